// Stand-in for the business SDK's upgrade check: no upgrade service exists, so it finds no update.
package com.daltedex.business.func.upgrade;

import android.util.Log;

public class UpgradeManager {
    public void checkUpdate() {
        Log.i("upgrade", "checkUpdate: no update service, no update");
    }
}
