/*
 * Formats a millisecond duration as days, hours, minutes and seconds, with unit labels taken from
 * the resources of the Context given to the constructor. Both methods split the value the same way
 * and differ only in when seconds are shown.
 */
package ru.obmeto.mocklocations;

import android.content.Context;

public class TimeHelper {
    private Context cont;
    TimeHelper(Context context) {
    cont= context;
    }

    //Перевод числа миллисекунд во время строку - час минута секунда
    public String TimeToString(long miliseconds)
    {
        // Example: 90061000 ms is 90061 s, which splits into 1 s, 1 min, 1 hr and 1 day; parts
        // equal to zero are left out.
        long miliseconds2=miliseconds;
        miliseconds2/=1000;
        long seconds=miliseconds2%60;
        miliseconds2/=60;
        long minutes=miliseconds2%60;
        miliseconds2/=60;
        long hours=miliseconds2%24;
        miliseconds2/=24;
        long days=miliseconds2;


        String rez = "";
            if (days != 0) rez = "" + days + " " + cont.getResources().getString(R.string.d) + " ";
            if (hours != 0) rez = rez + "" + hours + " " + cont.getResources().getString(R.string.hr) + " ";
            if (minutes != 0) rez = rez + "" + minutes + " " + cont.getResources().getString(R.string.min);

            // Seconds appear only when days, hours and minutes are all zero: 45000 gives " 45"
            // plus the seconds label, with a leading space, and 0 gives " 0" plus the label.
            boolean flag=(days==0)&(hours==0)&(minutes==0);
            if (flag) rez = rez + " " + seconds + " " + cont.getResources().getString(R.string.sec);


        return rez;
    }

    /**
     * Same split as TimeToString, but the seconds part is always appended after a space, even when
     * other parts are present.
     */
    public String TimeToStringSeconds(long miliseconds)
    {
        long miliseconds2=miliseconds;
        miliseconds2/=1000;
        long seconds=miliseconds2%60;
        miliseconds2/=60;
        long minutes=miliseconds2%60;
        miliseconds2/=60;
        long hours=miliseconds2%24;
        miliseconds2/=24;
        long days=miliseconds2;


        String rez = "";
        if (days != 0) rez = "" + days + " " + cont.getResources().getString(R.string.d) + " ";
        if (hours != 0) rez = rez + "" + hours + " " + cont.getResources().getString(R.string.hr) + " ";
        if (minutes != 0) rez = rez + "" + minutes + " " + cont.getResources().getString(R.string.min);
        rez = rez   + " " + seconds + " "+ cont.getResources().getString(R.string.sec);

        return rez;
    }
}
