/*
 * Stand-in for the ad SDK's banner view (no ad service is reached here): a plain text line that
 * shows the banner's unit id where an ad would be.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        setText(adUnitId);
    }

    public void loadAd(AdRequest request) {
    }

}
