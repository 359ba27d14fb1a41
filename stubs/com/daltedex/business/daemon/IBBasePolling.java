// Stand-in for the business SDK's polling hook (com.daltedex.business.daemon.IBBasePolling).
package com.daltedex.business.daemon;

public interface IBBasePolling {
    void pollingAction();

    void pollingActionByDay(boolean isFrequency);
}
