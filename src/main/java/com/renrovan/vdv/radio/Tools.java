/*
 * Reports whether an active network is connected or connecting. A null context or no active
 * network gives false.
 */
package com.renrovan.vdv.radio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Tools {
    public static boolean isOnline(Context ctx) {
        boolean isOnline = false;
        if (ctx != null) {
            ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if ((netInfo != null) && netInfo.isConnectedOrConnecting()) {
                isOnline = true;
            }
        }
        return isOnline;
    }
}
