/*
 * Stand-in for the mobile ads SDK (stubs/, not the maker's code): the reward a video gives.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
