// Stands in for the gbpermisson library's entry point: GbPermission.with(context) and its two
// request forms, permission(..) with Action callbacks and permissions(..) with PermissionAction ones (an Action).
package com.gz.gb.gbpermisson;

import android.content.Context;

import com.gz.gb.gbpermisson.action.Action;

import java.util.List;

public class GbPermission {
    private final Context context;

    private GbPermission(Context context) {
        this.context = context;
    }

    public static GbPermission with(Context context) {
        return new GbPermission(context);
    }

    public ActionRequest permission(String... permissions) {
        return new ActionRequest(context, permissions);
    }

    public ActionRequest permissions(String... permissions) {
        return new ActionRequest(context, permissions);
    }

    public static class ActionRequest {
        private final PermissionRequest request;

        ActionRequest(Context context, String[] permissions) {
            request = new PermissionRequest(context);
            request.setPermissions(permissions);
        }

        public ActionRequest onGranted(final Action action) {
            request.setGranted(new PermissionRequest.Callback() {
                @Override
                public void onResult(List<String> permissions) {
                    action.onAction(permissions);
                }
            });
            return this;
        }

        public ActionRequest onDenied(final Action action) {
            request.setDenied(new PermissionRequest.Callback() {
                @Override
                public void onResult(List<String> permissions) {
                    action.onAction(permissions);
                }
            });
            return this;
        }

        public void start() {
            request.start();
        }
    }
}
