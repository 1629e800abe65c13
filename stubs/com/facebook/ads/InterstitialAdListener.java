/*
 * Stand-in for the ad network's SDK (stubs/, not the maker's code): what an interstitial reports.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
