// Stand-in for the business SDK's launch-screen base (com.daltedex.business.base.BBaseLaunchActivity). It asks
// the subclass whether an entry ad is wanted and, as the stand-in serves none, reports that the request failed.
package com.daltedex.business.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BBaseLaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEnterMaterialMaterialEnable()) {
            enterMaterialRequestFail();
        }
    }

    public boolean isEnterMaterialMaterialEnable() {
        return false;
    }

    public void enterMaterialRequestSuccess() {
    }

    public void enterMaterialRequestFail() {
    }
}
