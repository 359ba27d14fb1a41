/*
 * Loads the address passed by its caller into the layout's WebView once, when the activity is
 * created, without changing any WebView settings.
 */
package com.garreza.camera.fun;

import android.os.Bundle;
import android.webkit.WebView;

import com.garreza.camera.R;
import com.garreza.camera.activity.BaseActivity;

/**
 * Shows the page of the "url" extra.
 */
public class BabyPredictWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_predict_web);
        WebView webView = findViewById(R.id.web_view);
        // getStringExtra gives null when the caller passed no url extra.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
