/*
 * Stand-in for the ad network's AdListener, which is not in this tree: the callbacks that
 * AdsHelper overrides, each doing nothing here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
