/*
 * Sets the activity as the click listener for two buttons in its layout and routes each click to
 * the matching IntentLauncher start method; the activity keeps no state of its own.
 */
package com.garreza.camera.activity;

import android.os.Bundle;
import android.view.View;

import com.garreza.camera.R;
import com.garreza.camera.navigation.IntentLauncher;

/**
 * Hub of the fun section, opened from the camera's fun button: palm reading and baby predict.
 */
public class FunActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun);
        findViewById(R.id.btn_fun_palm).setOnClickListener(this);
        findViewById(R.id.btn_fun_baby_predict).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_fun_palm:
                IntentLauncher.startPalmActivity(this);
                break;
            case R.id.btn_fun_baby_predict:
                IntentLauncher.startBabyPredict(this);
                break;
        }
    }
}
