/*
 * Checks three kinds of row on the settings screen. Feedback falls back to a toast when no app
 * answers a mailto SENDTO query, and sends straight to the single mail app that a test registers
 * with Robolectric's package manager. The privacy and agreement rows start VIEW intents for their
 * pages. Each test builds its own SettingActivity and reads results from ShadowToast or from the
 * shadow's queue of started activities.
 */
package com.garreza.camera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.garreza.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The feedback address the screen is expected to put both in the toast and in EXTRA_EMAIL.
     */
    private static final String MAIL = "feedback@mail.example";

    @Test
    public void feedbackWithoutMailAppShowsTheAddress() {
        // No resolve info is registered here, so the package manager finds no mail app.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.feedback).performClick();
        // The expected toast is the error string followed directly by the address, with no
        // separator.
        assertEquals(setting.getString(R.string.feedback_error) + MAIL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackWithOneMailAppSendsToIt() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A minimal ResolveInfo that sets the package name on both the activity and its
        // application info, whichever of the two the screen reads.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.applicationInfo = new ApplicationInfo();
        mailApp.activityInfo.applicationInfo.packageName = "org.example.mail";
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "Compose";
        // Registered against a mailto SENDTO intent, which is the query the screen's lookup has to
        // match for this app to be found.
        shadowOf(setting.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);

        setting.findViewById(R.id.feedback).performClick();
        Intent sent = shadowOf(setting).getNextStartedActivity();
        // The lookup uses SENDTO, but the intent actually sent is SEND, pinned to the found
        // package.
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.mail", sent.getPackage());
        assertArrayEquals(new String[]{MAIL}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void privacyAndAgreementRowsOpenTheirLinks() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.privacy).performClick();
        // Each click's intent is taken from the queue before the next click, so the two intents
        // are read in click order.
        Intent privacy = shadowOf(setting).getNextStartedActivity();
        setting.findViewById(R.id.agreement).performClick();
        Intent agreement = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Compared as full strings, so any change to the configured pages must be mirrored here.
        assertEquals("https://docs.example/privacy", privacy.getDataString());
        assertEquals("https://docs.example/agreement", agreement.getDataString());
    }
}
