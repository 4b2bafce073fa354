/*
 * Scales a dp length to pixels by the display's density factor.
 */
package com.obneno.ring.funsport2.view;

import android.content.Context;

public class DensityUtil {
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
