// Stand-in for the business SDK's material (ad slot) manager: only the exit slot is used.
package com.daltedex.business.func.material;

import com.daltedex.business.func.material.exit.ExitMaterial;

public class MaterialManager {
    private final ExitMaterial exit = new ExitMaterial();

    public ExitMaterial exit() {
        return exit;
    }
}
