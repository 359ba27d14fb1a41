package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;

import java.io.File;
import java.util.Collection;

/**
 * Ordering rule: an instance sorts after any instance its annotation says it depends on.
 */
public abstract class h<Result> implements Comparable {

    c e;
    Context g;
    f<Result> h_2;
    IdManager i;
    g<Result> f = new g<Result>(this);
    /**
     * This is null when the class has no annotation, and u() reports that.
     */
    final io.fabric.sdk.android.services.concurrency.b j = getClass()
            .getAnnotation(io.fabric.sdk.android.services.concurrency.b.class);

    public abstract String b();

    @Override
    public int compareTo(Object another) {
        return a((h) another);
    }

    void a(Context context, c fabric, f<Result> callback, IdManager idManager) {
        this.e = fabric;
        // b() and t() are called here before h_2 and i are assigned, so b() must not rely on them.
        this.g = new d(context, b(), t());
        this.h_2 = callback;
        this.i = idManager;
    }

    final void p() {
        // e must be set by a(...) first, or this throws NullPointerException.
        f.a(e.f(), new Void[]{(Void) null});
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
        return i;
    }

    public Context r() {
        return g;
    }

    public c s() {
        return e;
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
        if (b(other)) {
            return 1;
        } else if (other.b(this)) {
            return -1;
        } else if (u() && !other.u()) {
            return 1;
        } else if (!u() && other.u()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Returns true if the dependency annotation lists a class that the given instance is assignable to.
     */
    boolean b(h other) {
        // The guard keeps j from being read when it is null.
        if (u()) {
            for (Class<?> c : j.a()) {
                if (c.isAssignableFrom(other.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean u() {
        return (j != null);
    }

    protected Collection<io.fabric.sdk.android.services.concurrency.i> v() {
        return f.c();
    }

}
