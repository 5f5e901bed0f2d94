/*
 * Stand-in for the ad SDK's AdSize (no ad service is reached here): only the size AdsMob asks for.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

}
