package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;

import java.io.File;
import java.util.Collection;

/**
 * Ordering rule: an instance sorts after any instance its annotation says it depends on.
 */
public abstract class h<Result> implements Comparable {

    c fabric;
    Context context;
    f<Result> initializationCallback;
    IdManager idManager;
    g<Result> initializationTask = new g<Result>(this);
    /**
     * This is null when the class has no annotation, and hasDependencies() reports that.
     */
    final io.fabric.sdk.android.services.concurrency.b dependsOnAnnotation = getClass()
            .getAnnotation(io.fabric.sdk.android.services.concurrency.b.class);

    public abstract String b();

    @Override
    public int compareTo(Object another) {
        return a((h) another);
    }

    void a(Context context, c fabric, f<Result> callback, IdManager idManager) {
        this.fabric = fabric;
        // b() and t() are called here before the callback and the id manager are set, so b() must not rely on them.
        this.context = new d(context, b(), t());
        this.initializationCallback = callback;
        this.idManager = idManager;
    }

    final void p() {
        // fabric must be set by a(...) first, or this throws NullPointerException.
        initializationTask.a(fabric.f(), new Void[]{null});
    }

    protected boolean g_() {
        return true;
    }

    protected abstract Result f();

    protected void a(Result result) {
    }

    protected void b(Result result) {

    }

    protected IdManager q() {
        return idManager;
    }

    public Context r() {
        return context;
    }

    public c s() {
        return fabric;
    }

    public abstract String a();

    /**
     * Returns the data path: ".Fabric" followed by b().
     */
    public String t() {
        // If b() returns "x", this gives ".Fabric/x" on Android.
        return ".Fabric" + File.separator + b();
    }

    public int a(h other) {
        // Depending on the other gives 1. Otherwise, having the annotation when the other lacks it
        // gives 1. Equal standing gives 0.
        if (dependsOn(other)) {
            return 1;
        } else if (other.dependsOn(this)) {
            return -1;
        } else if (hasDependencies() && !other.hasDependencies()) {
            return 1;
        } else if (!hasDependencies() && other.hasDependencies()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Returns true if the dependency annotation lists a class that the given instance is assignable to.
     */
    boolean dependsOn(h other) {
        // The guard keeps dependsOnAnnotation from being read when it is null.
        if (hasDependencies()) {
            for (Class<?> c : dependsOnAnnotation.a()) {
                if (c.isAssignableFrom(other.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean hasDependencies() {
        return (dependsOnAnnotation != null);
    }

    protected Collection<io.fabric.sdk.android.services.concurrency.i> v() {
        return initializationTask.c();
    }

}
