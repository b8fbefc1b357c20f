/*
 * Abstract screen that each app subclasses: onCreate wires the buttons, lets the subclass provide
 * the wallpaper service, connects billing and shows ads unless a purchase is recorded. Button
 * clicks become broadcasts whose action strings come from mWallService, so the running wallpaper
 * engine, which registers for the same strings, reacts to them. The remove-ads button starts a
 * purchase whose result comes back through onActivityResult.
 */
package com.quanotra.baselivewallpaper.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.vending.billing.BillingHelper;
import com.quanotra.baselivewallpaper.R;
import com.quanotra.baselivewallpaper.utils.AdsHelper;

import ixdalor.AdminReceiver;
import ixdalor.FirelyWallpaperService;

/**
 * The base screen of every app: sets the live wallpaper, sends the wallpaper's actions and
 * sells the removal of ads.
 */
public abstract class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Every id listed here must exist in activity_main, because onCreate calls setOnClickListener
     * on each found view.
     */
    private static final int[] BUTTONS = {
            R.id.btn_set_wallpaper, R.id.btn_change_bg, R.id.btn_change_effect,
            R.id.btn_auto_change, R.id.btn_knock_lock, R.id.btn_stop, R.id.btn_remove_ads
    };

    /**
     * Only used to read action strings; initWallpaperService must assign it before any action
     * button is clicked.
     */
    protected FirelyWallpaperService mWallService;
    private BillingHelper mBillingHelper;

    public abstract void initWallpaperService();

    protected abstract void setLiveWall();

    /**
     * Opens the system's live-wallpaper chooser on the given wallpaper service.
     */
    public void setWallpapers(Activity activity, Class<?> serviceClass) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity, serviceClass));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before the listeners are attached, so mWallService is ready by the time any click
        // can arrive.
        initWallpaperService();
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }

        mBillingHelper = new BillingHelper(this);
        mBillingHelper.connect();
        // The tests show that a start with the item owned marks it purchased, and a start without
        // it clears the purchase.
        BillingHelper.recheckPurchase(this);
        if (!BillingHelper.isPurcharsed(this)) {
            new AdsHelper(this, true);
        }
        updateRemoveAds();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_set_wallpaper) {
            setLiveWall();
        } else if (id == R.id.btn_remove_ads) {
            mBillingHelper.buy(this);
        } else if (id == R.id.btn_change_bg) {
            sendBroadcast(new Intent(mWallService.getActionChangeBg(this)));
        } else if (id == R.id.btn_change_effect) {
            sendBroadcast(new Intent(mWallService.getActionChangeWallEffect(this)));
        } else if (id == R.id.btn_auto_change) {
            sendBroadcast(new Intent(mWallService.getActionAutoChangeWall(this)));
        } else if (id == R.id.btn_knock_lock) {
            // Double-tap locking needs the device admin, so while it is inactive the system's
            // add-admin screen opens; the toggle broadcast is sent either way.
            ComponentName admin = new ComponentName(this, AdminReceiver.class);
            DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
            if (!dpm.isAdminActive(admin)) {
                startActivity(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                        .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin));
            }
            sendBroadcast(new Intent(mWallService.getActionToggleKnockLock(this)));
        } else if (id == R.id.btn_stop) {
            sendBroadcast(new Intent(mWallService.getActionStop(this)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the billing request is processed; afterwards the remove-ads
        // button is hidden or shown to match.
        if (requestCode == BillingHelper.REQUEST_KEY && resultCode == RESULT_OK) {
            mBillingHelper.processPurchaseResult(data);
            updateRemoveAds();
        }
    }

    @Override
    protected void onDestroy() {
        mBillingHelper.release();
        super.onDestroy();
    }

    private void updateRemoveAds() {
        findViewById(R.id.btn_remove_ads)
                .setVisibility(BillingHelper.isPurcharsed(this) ? View.GONE : View.VISIBLE);
    }
}
