/*
 * Stand-in for the ad SDK's AdListener (no ad service is reached here): InterstitialAd calls
 * onAdClosed when its stand-in screen is closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

}
