/*
 * Checks that TestActivity is declared for the action_camera_test intent and stays open only when
 * started through it. Resolving the action must find the class, an explicit intent that carries
 * the action keeps it running, and a bare build finishes it.
 */
package com.garreza.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestActivityTest {

    @Test
    public void opensThroughItsActionOnly() {
        Intent intent = new Intent("action_camera_test");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(TestActivity.class.getName(), target.activityInfo.name);

        // Setting the class name makes Robolectric build the resolved component while the action
        // stays on the intent.
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        assertFalse(Robolectric.buildActivity(TestActivity.class, intent).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(TestActivity.class).setup().get().isFinishing());
    }
}
