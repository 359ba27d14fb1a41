// Stands in for the gbpermisson library's Action (runtime-permission callback).
package com.gz.gb.gbpermisson.action;

import java.util.List;

public interface Action {
    void onAction(List<String> permissions);
}
