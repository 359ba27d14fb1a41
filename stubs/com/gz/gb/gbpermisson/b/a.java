// Stands in for the gbpermisson library's permission callback under its obfuscated name.
package com.gz.gb.gbpermisson.b;

import java.util.List;

public interface a {
    void a(List<String> permissions);
}
