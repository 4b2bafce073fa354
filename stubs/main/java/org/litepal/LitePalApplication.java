/*
 * Stand-in for LitePal's LitePalApplication (LitePal is not served by any reachable registry).
 * It only keeps the application context that DataSupport opens its database with.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
