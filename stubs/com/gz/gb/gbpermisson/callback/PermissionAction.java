// Stands in for the gbpermisson library's PermissionAction (runtime-permission callback).
package com.gz.gb.gbpermisson.callback;

import java.util.List;

public interface PermissionAction {
    void onAction(List<String> permissions);
}
