/*
 * Stand-in for the ad network's SDK (stubs/, not the maker's code): a native ad whose texts,
 * once loaded, are plain placeholders.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAd extends Ad {

    public NativeAd(Context context, String placementId) {
        super(context);
    }

    public String getAdTitle() {
        return loaded ? "Sponsored app" : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Placeholder ad" : null;
    }

    public String getAdBody() {
        return loaded ? "An ad would show here." : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Install" : null;
    }

    /** No ad network here: the view is not tracked. */
    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }
}
