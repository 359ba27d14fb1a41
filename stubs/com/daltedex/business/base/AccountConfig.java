// Stand-in for the business SDK's account configuration (com.daltedex.business.base.AccountConfig): the ad
// slots ("materials") of the account, an exit slot and five other slots, each with its own davinci id.
package com.daltedex.business.base;

import java.util.ArrayList;
import java.util.List;

public class AccountConfig {

    private final Material material = new Material();

    public Material getMaterial() {
        return material;
    }

    public static class Material {
        private final MaterialBean exit = new MaterialBean(100);
        private final List<MaterialBean> others = new ArrayList<>();

        Material() {
            for (int id = 101; id <= 105; id++) {
                others.add(new MaterialBean(id));
            }
        }

        public MaterialBean getExit() {
            return exit;
        }

        public List<MaterialBean> getOthers() {
            return others;
        }
    }

    public static class MaterialBean {
        private final int davinciId;

        public MaterialBean(int davinciId) {
            this.davinciId = davinciId;
        }

        public int getDavinciId() {
            return davinciId;
        }
    }
}
