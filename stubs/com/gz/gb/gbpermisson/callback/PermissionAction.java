// Stands in for the gbpermisson library's PermissionAction (runtime-permission callback), the
// permissions(..) form's name for Action.
package com.gz.gb.gbpermisson.callback;

import com.gz.gb.gbpermisson.action.Action;

public interface PermissionAction extends Action {
}
