// Stand-in for Fabric's per-kit context (io.fabric.sdk.android.d): the app context, named after the kit and its
// data path.
package io.fabric.sdk.android;

import android.content.Context;
import android.content.ContextWrapper;

class d extends ContextWrapper {
    final String componentName;
    final String componentPath;

    d(Context base, String componentName, String componentPath) {
        super(base);
        this.componentName = componentName;
        this.componentPath = componentPath;
    }
}
