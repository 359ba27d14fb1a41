// Stand-in for Fabric's kit initialisation task (io.fabric.sdk.android.g): on the given executor it runs the
// kit's work, f(), when its pre-step g_() allows, and hands the result to a(result); else it calls b(null).
package io.fabric.sdk.android;

import io.fabric.sdk.android.services.concurrency.i;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executor;

class g<Result> {
    private final h<Result> kit;
    private final Collection<i> dependencies = new ArrayList<>();

    g(h<Result> kit) {
        this.kit = kit;
    }

    void a(Executor executor, Void... params) {
        executor.execute(() -> {
            if (kit.g_()) {
                kit.a(kit.f());
            } else {
                kit.b(null);
            }
        });
    }

    Collection<i> c() {
        return dependencies;
    }
}
