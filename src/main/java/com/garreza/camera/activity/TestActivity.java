/*
 * Shows activity_test and closes unless launched with the action action_camera_test.
 */
package com.garreza.camera.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garreza.camera.R;

import java.util.ArrayList;

public class TestActivity extends AppCompatActivity {
    private ArrayList<Integer> integerList = new ArrayList<Integer>() {
        {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        String action = getIntent().getAction();
        if (!"action_camera_test".equals(action)) {
            // finish does not stop onCreate, so the click listener and setTestMode still run
            // before the activity closes.
            finish();
        }

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        setTestMode(1);
    }

    private void setTestMode(int testLevel) {
    }
}
