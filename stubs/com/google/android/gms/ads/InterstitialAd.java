/*
 * Stand-in for the ad network's InterstitialAd, which is not in this tree. It fetches nothing:
 * a load completes on the main looper; show() starts the ad's screen and ends the ad at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        mHandler.post(() -> {
            mLoaded = true;
            if (mListener != null) {
                mListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        // This shows even when no load has finished, whereas the real InterstitialAd shows nothing
        // until it is loaded.
        mLoaded = false;
        mContext.startActivity(new Intent().setClassName(mContext, "com.google.android.gms.ads.AdActivity")
                .putExtra("adUnitId", mAdUnitId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        if (mListener != null) {
            mListener.onAdClosed();
        }
    }
}
