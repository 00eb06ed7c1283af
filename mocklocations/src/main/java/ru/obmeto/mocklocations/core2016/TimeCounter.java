/*
 * Measures wall-clock milliseconds from begin to end; getdTime returns the last measurement, or 0
 * before any end.
 */
package ru.obmeto.mocklocations.core2016;

public class TimeCounter {


    private long dTime;

    private long time1;

    public void begin() {
        time1 = System.currentTimeMillis();
    }

    public void end() {
        dTime = System.currentTimeMillis() - time1;
    }

    public long getdTime() {
        return dTime;
    }
}
