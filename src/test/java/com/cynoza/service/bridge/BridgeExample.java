package com.cynoza.service.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The service bridge's example: `mvn -B test -Dtest=BridgeExample`. A BroadcastCompatService is started
 * through a launcher, sent two intents that its onGetIntent prints, and stopped. Robolectric runs no
 * services itself, so the host plays the system's part: it creates the service and hands its binder to the
 * launcher's binding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeExample {

    public static class EchoService extends BroadcastCompatService {
        @Override
        public void onGetIntent(Intent intent) {
            super.onGetIntent(intent);
            System.out.println("EchoService.onGetIntent: " + intent.getAction() + " " + intent.getStringExtra("text"));
        }
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, EchoService.class);
        ServiceController<EchoService> service = Robolectric.buildService(EchoService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(null));

        CompatLauncher launcher = new Api26CompatLauncher();
        launcher.startService(app, EchoService.class);
        shadowOf(Looper.getMainLooper()).idle();
        launcher.sendIntent(app, EchoService.class, new Intent("greet").setComponent(name).putExtra("text", "hello"));
        launcher.sendIntent(app, EchoService.class, new Intent("greet").setComponent(name).putExtra("text", "goodbye"));
        shadowOf(Looper.getMainLooper()).idle();
        launcher.stopService(app, EchoService.class);
        service.destroy();
    }
}
