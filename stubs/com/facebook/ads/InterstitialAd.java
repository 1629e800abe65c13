/*
 * Stand-in for the ad network's SDK (stubs/, not the maker's code): a full-screen ad; showing a
 * loaded one reports it displayed and uses it up.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends Ad {

    public InterstitialAd(Context context, String placementId) {
        super(context);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        ((InterstitialAdListener) listener).onInterstitialDisplayed(this);
        return true;
    }
}
