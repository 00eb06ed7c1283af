/*
 * Callback that ExpireAlarm runs when a file expiry alarm arrives.
 */
package ixveto.com.socksip.receivers;

public interface ExpireCallBackX {
    public void run();
}
