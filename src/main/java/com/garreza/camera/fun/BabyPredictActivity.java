/*
 * Sets its layout and wires the start button to IntentLauncher, which receives the prediction
 * page's address from the string resources.
 */
package com.garreza.camera.fun;

import android.os.Bundle;
import android.view.View;

import com.garreza.camera.R;
import com.garreza.camera.activity.BaseActivity;
import com.garreza.camera.navigation.IntentLauncher;

/**
 * Baby predict: its start button opens the prediction page.
 */
public class BabyPredictActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_predict);
        findViewById(R.id.btn_baby_predict_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BabyPredictActivity.this is needed here because plain this refers to the click
                // listener; the address is read from resources when the button is clicked.
                IntentLauncher.startBabyPredictWeb(BabyPredictActivity.this, getString(R.string.baby_predict_url));
            }
        });
    }
}
