/*
 * Checks that each launcher starts ExampleService, gets intents to its onGetIntent and stops it.
 * The default launcher works through started-service intents, which the test turns into start
 * commands itself. The API 26 launcher binds to the service and broadcasts each intent, so the
 * test registers the service's binder for binding and idles the main looper to deliver the
 * broadcasts. Both tests read the static received list, which records the action of every intent
 * that reached onGetIntent.
 */
package com.cynoza.service.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * The example of the bridge: a service that takes intents, started, sent one and stopped through each
 * launcher. Robolectric runs no services itself, so the test plays the system's part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompatLauncherTest {

    public static class ExampleService extends BroadcastCompatService {
        /**
         * Static, so it outlives each service instance and must be cleared at the start of every
         * test.
         */
        static final List<String> received = new ArrayList<>();

        @Override
        public void onGetIntent(Intent intent) {
            super.onGetIntent(intent);
            received.add(intent.getAction());
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent hello() {
        return new Intent("hello").setComponent(new ComponentName(app, ExampleService.class));
    }

    @Test
    public void defaultLauncherStartsTheServiceWithTheIntent() {
        ExampleService.received.clear();
        CompatLauncher launcher = new DefaultCompatLauncher();

        launcher.startService(app, ExampleService.class);
        // Robolectric runs no service, so the test builds it from the intent the launcher queued
        // and delivers start id 1 itself.
        ServiceController<ExampleService> service = Robolectric.buildService(ExampleService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        launcher.sendIntent(app, ExampleService.class, hello());
        // The sent intent arrives as one more queued start, delivered here as start id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        // The first entry is null because the plain start intent has no action, yet it still
        // passed through onGetIntent.
        assertEquals(Arrays.asList(null, "hello"), ExampleService.received);

        // An intent for another service is dropped.
        launcher.sendIntent(app, ExampleService.class, new Intent("hello"));
        // getNextStartedService returns null only if nothing was queued since the last take.
        assertNull(shadowOf(app).getNextStartedService());

        launcher.stopService(app, ExampleService.class);
        // The stop is recorded against the service's own class name.
        assertEquals(ExampleService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void api26LauncherBindsAndBroadcastsTheIntent() {
        ExampleService.received.clear();
        // The service is created first so that its binder can be registered; the launcher's bind
        // then connects to it.
        ServiceController<ExampleService> service = Robolectric.buildService(ExampleService.class).create();
        ComponentName name = new ComponentName(app, ExampleService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(null));
        // Only the service's creation has run so far, so the first registered receiver is the one
        // it set up, and it must not be exported.
        ShadowApplication.Wrapper receiver = shadowOf(app).getRegisteredReceivers().get(0);
        assertTrue((receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
        CompatLauncher launcher = new Api26CompatLauncher();

        launcher.startService(app, ExampleService.class);
        launcher.sendIntent(app, ExampleService.class, hello());
        // Broadcasts are delivered on the main looper, so it is idled before each check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ExampleService.received.size());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast is limited to the app's own package.
        assertEquals(app.getPackageName(), broadcasts.get(broadcasts.size() - 1).getPackage());
        launcher.sendIntent(app, ExampleService.class, hello());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ExampleService.received.size());
        assertEquals("hello", ExampleService.received.get(1));

        launcher.stopService(app, ExampleService.class);
        assertEquals(name, shadowOf(app).getNextStoppedService().getComponent());
        // Stopping also unbinds the one connection made at start.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        service.destroy();
    }
}
