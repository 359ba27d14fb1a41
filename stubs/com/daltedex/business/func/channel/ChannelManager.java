// Stand-in for the business SDK's channel manager: the channel is the store that installed the app, or
// "default" when none did.
package com.daltedex.business.func.channel;

import com.daltedex.business.bbase;

public class ChannelManager {
    public String getChannel() {
        String installer = bbase.app().getPackageManager().getInstallerPackageName(bbase.app().getPackageName());
        return installer == null ? "default" : installer;
    }
}
