/*
 * Stand-in for the ad network's SDK (stubs/, not the maker's code): an ad answers its load later
 * on the main looper, loaded when the device has a connected network and failing otherwise.
 */
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public abstract class Ad {

    private final Context context;
    AdListener listener;
    boolean loaded;

    Ad(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                loaded = network != null && network.isConnected();
                if (loaded) {
                    listener.onAdLoaded(Ad.this);
                } else {
                    listener.onError(Ad.this, new AdError("Network Error"));
                }
            }
        });
    }

    public void destroy() {
        loaded = false;
    }
}
