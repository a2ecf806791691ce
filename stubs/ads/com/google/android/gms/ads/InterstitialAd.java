// Stand-in for the ad SDK's interstitial (the SDK is not served here and is not rebuilt): it logs
// each request under the tag "Ads" and never loads an ad, so the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("Ads", "interstitial requested for " + adUnitId);
    }

    public void show() {
    }
}
