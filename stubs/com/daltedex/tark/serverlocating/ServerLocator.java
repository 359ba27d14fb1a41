// Stand-in for the maker's server locator (com.daltedex.tark.serverlocating.ServerLocator): the CDN host
// (host:port) comes from the JVM system property "cdn.server", by default 127.0.0.1:8000 on this machine.
package com.daltedex.tark.serverlocating;

public class ServerLocator {
    public static String getCDNServerAddress() {
        return System.getProperty("cdn.server", "127.0.0.1:8000");
    }
}
