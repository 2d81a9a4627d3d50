/*
 * Stand-in for Google's ads SDK, which no registry here serves: an interstitial that never loads
 * an ad, so it is never shown and its listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false here; in the SDK it turns true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
