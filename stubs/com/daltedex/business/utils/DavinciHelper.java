// Stand-in for the business SDK's server lookup (com.daltedex.business.utils.DavinciHelper): the business
// server's domain (host:port) comes from the JVM system property "davinci.domain", by default 127.0.0.1:8443
// on this machine.
package com.daltedex.business.utils;

public class DavinciHelper {
    public static String getDomain() {
        return System.getProperty("davinci.domain", "127.0.0.1:8443");
    }
}
