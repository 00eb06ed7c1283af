/*
 * Declares two no-argument callbacks, InForeground and InBackground, left to implementers.
 */
package ixveto.com.socksip.utils;

public interface AlertInterface {
    void InForeground();
    void InBackground();
}
