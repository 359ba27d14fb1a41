// Stand-in for the business SDK's Application base (com.daltedex.business.base.BBaseDaemonApplication).
package com.daltedex.business.base;

import android.app.Application;

public class BBaseDaemonApplication extends Application {
}
