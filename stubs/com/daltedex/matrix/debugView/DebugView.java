// Stand-in for the maker's debug overlay (com.daltedex.matrix.debugView.DebugView): it keeps its modules and
// settings; no overlay is drawn.
package com.daltedex.matrix.debugView;

import android.content.Context;

import com.daltedex.matrix.debugView.module.DebugModule;

import java.util.List;

public class DebugView {

    public static class Config {
        final int color;
        final int bufferSize;
        final int maxRecords;
        final boolean showOnStart;

        public Config(int color, int bufferSize, int maxRecords, boolean showOnStart) {
            this.color = color;
            this.bufferSize = bufferSize;
            this.maxRecords = maxRecords;
            this.showOnStart = showOnStart;
        }
    }

    private final List<DebugModule<?>> modules;
    private final Config config;
    private boolean shown;

    public DebugView(Context context, List<DebugModule<?>> modules, Config config) {
        this.modules = modules;
        this.config = config;
        this.shown = config.showOnStart;
    }

    public void dismiss() {
        shown = false;
    }
}
