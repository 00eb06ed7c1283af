/*
 * Static holders shared across the app: the preferences name plus single ConfigSocksIP and Customs
 * instances.
 */
package ixveto.com.socksip.utils;

public class Configstatics {

    public static String NamePrefs = "SocksIP";
    public static ConfigSocksIP configSocksIP;

    public static Customs customs;
}
