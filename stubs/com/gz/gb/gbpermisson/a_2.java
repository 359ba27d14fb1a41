// Stands in for the gbpermisson library's request builder under its obfuscated name:
// a_2.a(activity).a(permissions).a(granted).b(denied).a().
package com.gz.gb.gbpermisson;

import android.app.Activity;

import java.util.List;

public class a_2 {
    private final PermissionRequest request;

    private a_2(Activity activity) {
        request = new PermissionRequest(activity);
    }

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    public a_2 a(String... permissions) {
        request.setPermissions(permissions);
        return this;
    }

    public a_2 a(final com.gz.gb.gbpermisson.b.a granted) {
        request.setGranted(new PermissionRequest.Callback() {
            @Override
            public void onResult(List<String> permissions) {
                granted.a(permissions);
            }
        });
        return this;
    }

    public a_2 b(final com.gz.gb.gbpermisson.b.a denied) {
        request.setDenied(new PermissionRequest.Callback() {
            @Override
            public void onResult(List<String> permissions) {
                denied.a(permissions);
            }
        });
        return this;
    }

    public void a() {
        request.start();
    }
}
