/*
 * Holds one shared, mutable static protocol string that starts out empty.
 */
package ixveto.com.socksip.ui;

public class DataProxy {
    public static String Protocol = "";
}
