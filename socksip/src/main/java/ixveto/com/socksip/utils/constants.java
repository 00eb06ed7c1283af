/*
 * Holds shared static codes: two alarm request numbers, an alarm action string, two bus message
 * values and a notification id.
 */
package ixveto.com.socksip.utils;

public class constants {

    public static int REQUEST_ALARM_FILE=202202;
    public static int REQUEST_ALARM_FREE=202204;

    public static String ALARM_ACTION="ntw.alarm";
    public static int BUS_CONNECTED = 9;
    public static int BUS_SHOW_BANNER = 10;
    public static int NOTIFICATION_EXPIRATION_ID=898;
}
