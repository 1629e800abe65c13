/*
 * Stand-in for the mobile ads SDK (stubs/, not the maker's code): a banner that, once loaded,
 * shows as a plain grey bar.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        request.send(getContext(), new Runnable() {
            @Override
            public void run() {
                setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
                setBackgroundColor(Color.LTGRAY);
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
