/*
 * Stand-in for Google's ads SDK, which no registry here serves: the listener of an ad. The ad
 * stand-in never loads an ad, so it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
