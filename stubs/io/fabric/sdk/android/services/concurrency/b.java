// Stand-in for Fabric's dependency annotation (io.fabric.sdk.android.services.concurrency.b): a() lists the kit
// classes the annotated kit depends on.
package io.fabric.sdk.android.services.concurrency;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface b {
    Class<?>[] a();
}
