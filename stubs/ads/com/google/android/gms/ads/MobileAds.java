/*
 * Stand-in for the ad SDK's MobileAds (no ad service is reached here): initialize does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }

}
