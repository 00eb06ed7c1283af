/*
 * Builds color state lists that map four state specs to one color each: green for presionado and
 * white for Nopresionado.
 */
package ixveto.com.socksip.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;

public class statiColors {
    /**
     * A ColorStateList uses the first spec that matches, so order matters only when the colors
     * differ; here every entry in each array is the same.
     */
    private static int[][] states = new int[][] {
            new int[] { android.R.attr.state_enabled}, // enabled
            new int[] {-android.R.attr.state_enabled}, // disabled
            new int[] {-android.R.attr.state_checked}, // unchecked
            new int[] { android.R.attr.state_pressed}  // pressed
    };

    /**
     * Must have as many entries as states, one color per spec.
     */
    static private int[] colorsPress = new int[] {
            Color.parseColor("#00d843"),
            Color.parseColor("#00d843"),
            Color.parseColor("#00d843"),
            Color.parseColor("#00d843")
    };

    static private int[] colorsDefault = new int[] {
            Color.WHITE,
            Color.WHITE,
            Color.WHITE,
            Color.WHITE
    };

    static public ColorStateList presionado(){
        return new ColorStateList(states, colorsPress);
    }

    static public ColorStateList Nopresionado(){
        return new ColorStateList(states, colorsDefault);
    }
}
