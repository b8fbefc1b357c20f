/*
 * Loads one interstitial ad and shows it no more than once per six seconds. It reloads after each
 * close or failed load, so an ad can be ready for the next displayInterstitial call. Being a
 * ContextWrapper lets it pass itself as the Context for the ad and for string lookup.
 */
package com.quanotra.baselivewallpaper.utils;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quanotra.baselivewallpaper.R;

public class AdsHelper extends ContextWrapper {
    private boolean isShowedAds = false;
    private long mTriggerTime = 0;
    private InterstitialAd interstitial;
    static final long DEFAULT_TRIGGER_TIME = 6000;

    public AdsHelper(Context base, boolean isDisplayAdsImmediately) {
        super(base);
        initAds(isDisplayAdsImmediately);
    }

    public void initAds(boolean isDisplayAdsImmediately) {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Only the first ad is shown automatically; once isShowedAds is true, ads loaded
                // after a close wait for an explicit displayInterstitial call.
                if (isDisplayAdsImmediately && !isShowedAds) {
                    displayInterstitial();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interstitial.loadAd(adRequest);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitial.loadAd(adRequest);
            }
        });
    }

    public void displayInterstitial() {
        if (interstitial != null && interstitial.isLoaded()
                && System.currentTimeMillis() - mTriggerTime >= DEFAULT_TRIGGER_TIME) {
            interstitial.show();
            isShowedAds = true;
            mTriggerTime = System.currentTimeMillis();
        }
    }
}
