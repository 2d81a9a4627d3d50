/*
 * Stand-in for Google's ads SDK, which no registry here serves: a plain request that the ad
 * stand-in never fills.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
