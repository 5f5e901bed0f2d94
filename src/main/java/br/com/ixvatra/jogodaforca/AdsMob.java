/*
 * Wraps the Mobile Ads SDK for one activity. initApp registers the app id. initBanner builds a
 * banner and appends it to the layout with id adView. initIntersticial creates an interstitial
 * that starts loading at once and reloads each time it is closed, so showIntersticial has a fresh
 * ad ready later. initIntersticial must run before showIntersticial, because until then the
 * interstitial field is null.
 */
package br.com.ixvatra.jogodaforca;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Classe auxiliar para tratar Ads do google
 */
public class AdsMob {

    private Activity contexto;
    /**
     * Created by initIntersticial and reused for every show; it stays null until then.
     */
    private InterstitialAd mInterstitialAd;

    public AdsMob(Activity contexto) {

        this.contexto = contexto;

    }

    public void initApp() {

        MobileAds.initialize(contexto,contexto.getString(R.string.ads_id_app));

    }

    public void initBanner() {

        initBanner(AdSize.SMART_BANNER);

    }

    /**
     * Expects the current layout to contain a LinearLayout with id adView. The new AdView is added
     * to it after its load request has started.
     */
    public void initBanner(AdSize tamanho) {

        LinearLayout layout =  contexto.findViewById(R.id.adView);

        AdView adView = new AdView(contexto);
        adView.setAdSize(tamanho);
        adView.setAdUnitId(contexto.getString(R.string.ads_id_banner));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        layout.addView(adView);

    }

    public void initIntersticial() {

        mInterstitialAd = new InterstitialAd(contexto);
        mInterstitialAd.setAdUnitId(contexto.getString(R.string.ads_id_intersticial));
        // Reloading when the ad is closed keeps one ready for the next showIntersticial call.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().
                build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void showIntersticial() {

        // If the ad has not finished loading, nothing is shown and the call has no effect.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

}
