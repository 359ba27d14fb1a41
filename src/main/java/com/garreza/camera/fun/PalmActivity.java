package com.garreza.camera.fun;

import android.os.Bundle;
import android.view.View;

import com.garreza.camera.R;
import com.garreza.camera.activity.BaseActivity;
import com.garreza.camera.navigation.IntentLauncher;

/**
 * Palm reading: the gender is picked first, since the hand mask and the result images depend on it.
 */
public class PalmActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palm);
        findViewById(R.id.btn_palm_female).setOnClickListener(this);
        findViewById(R.id.btn_palm_male).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        IntentLauncher.startPalmScan(this, v.getId() == R.id.btn_palm_male);
    }
}
