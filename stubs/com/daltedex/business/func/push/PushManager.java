// Stand-in for the business SDK's push manager: no pushes are received; it keeps the notification icon.
package com.daltedex.business.func.push;

public class PushManager {
    private int notificationIcon;

    public void setNotificationIcon(int resId) {
        notificationIcon = resId;
    }
}
