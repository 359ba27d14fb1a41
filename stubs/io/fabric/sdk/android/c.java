// Stand-in for the Fabric kit host's core (io.fabric.sdk.android.c): it owns the executor that kits initialise on.
package io.fabric.sdk.android;

import java.util.concurrent.ExecutorService;

public class c {
    private final ExecutorService executor;

    public c(ExecutorService executor) {
        this.executor = executor;
    }

    public ExecutorService f() {
        return executor;
    }
}
