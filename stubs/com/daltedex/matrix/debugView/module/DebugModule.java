// Stand-in for the maker's debug overlay module (com.daltedex.matrix.debugView.module.DebugModule): a named
// source of debug records.
package com.daltedex.matrix.debugView.module;

public abstract class DebugModule<T> {
    private final String name;

    protected DebugModule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
