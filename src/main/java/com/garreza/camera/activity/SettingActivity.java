/*
 * Settings screen that shows the media folder path from MediaFiles and routes taps on four rows:
 * feedback opens an email chooser, privacy policy and license agreement each open a link, and the
 * privacy-settings row opens the bbase settings page. Feedback, privacy policy and license
 * agreement record a usage event before leaving; the privacy-settings row records none. Home in
 * the toolbar goes back, and launching the screen records one usage event.
 */
package com.garreza.camera.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.navigation.IntentLauncher;
import com.garreza.camera.util.FeedbackUtils;
import com.daltedex.business.bbase;
import com.evrelia.camera.media.MediaFiles;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView storagePathText;
    private LinearLayout personalDataLayout;
    private CheckBox personalDataCheckbox;
    private LinearLayout eraseDataLayout;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Toolbar setup matches the other screens: a blank title, with the up arrow replaced by
        // the back icon.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back);
        storagePathText = findViewById(R.id.storage_path);
        storagePathText.setText(MediaFiles.getRelativeFolderPath());
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.about_privacy).setOnClickListener(this);
        personalDataLayout = findViewById(R.id.send_personal_data);
        personalDataCheckbox = findViewById(R.id.send_personal_data_checkbox);
        eraseDataLayout = findViewById(R.id.erase_personal_data);
        trackLaunch();
    }

    protected void trackLaunch() {
        UsageRecorder.recordUsage("/APP/SETTING_LAUNCH_PV");
    }

    /**
     * Home goes back, but the superclass result is still returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ids that match none of the four rows are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback) {
            UsageRecorder.recordUsage("/APP/SETTING_FEEDBACK_PV");
            FeedbackUtils.showEmailChooser(this, "feedback@mail.example");
        } else if (v.getId() == R.id.privacy) {
            UsageRecorder.recordUsage("/APP/SETTING_PRIVACY_POLICY_PV");
            IntentLauncher.openUrl(this, "https://docs.example/privacy");
        } else if (v.getId() == R.id.agreement) {
            UsageRecorder.recordUsage("/APP/SETTING_END_USER_LICENSE_AGREEMENT");
            IntentLauncher.openUrl(this, "https://docs.example/agreement");
        } else if (v.getId() == R.id.about_privacy) {
          bbase.gdprV2().startToSettingPage(this);
        }
    }
}
