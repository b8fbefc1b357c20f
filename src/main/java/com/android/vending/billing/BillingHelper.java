/*
 * Tracks in-app purchase state through the Play billing service, caching each owned product ID as
 * an integer preference keyed by that ID. Static methods read the cache, and recheckPurchase
 * rebuilds it over a one-off connection. An instance must call connect and wait for mServiceConn
 * to set mService before buy does anything. processPurchaseResult then records the bought product
 * from the returned intent, and release unbinds.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.quanotra.baselivewallpaper.Config;
import com.quanotra.baselivewallpaper.R;
import com.quanotra.baselivewallpaper.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for in app billing
 */
public class BillingHelper extends ContextWrapper {
    /**
     * Action of the billing service, bound directly up to KitKat; on later versions it is only
     * used to look up the service's explicit component.
     */
    public static String BINDING_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * Request code the single-argument buy passes to startIntentSenderForResult, so the caller's
     * onActivityResult can recognise the purchase result.
     */
    public static int REQUEST_KEY = 10;

    public static int STATE_UNKNOWN = -1;
    /**
     * Values cached per product ID; a product never written reads as STATE_NON_PURCHASED, the
     * default in getPurchaseState.
     */
    public static int STATE_NON_PURCHASED = 0;
    public static int STATE_PURCHASED = 1;

    private static final String INAPP = "inapp";

    /**
     * Set and cleared only by mServiceConn; while null, buy returns at once.
     */
    private IInAppBillingService mService;
    private boolean mIsConnected = false;

    public static String getPurchaseSKU(Context c) {
        return c.getString(R.string.sku);
    }

    /**
     * Either the configured SKU cached as purchased or the redeem-code flag in Config is enough.
     */
    public static boolean isPurcharsed(Context c) {
        return getPurchaseState(c, c.getString(R.string.sku)) == STATE_PURCHASED || Config.isPremiumRedeemCode(c);
    }

    public static int getPurchaseState(Context c, String skuName) {
        return PrefUtils.getIntPreference(c, skuName, STATE_NON_PURCHASED);
    }

    public static void recheckPurchase(final Context c) {
        recheckPurchase(c, null);
    }

    /**
     * Binds a throwaway connection that asks the service for owned items, rewrites the cache from
     * them and unbinds itself.
     */
    public static void recheckPurchase(final Context c, final Runnable callback) {
        ServiceConnection sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IInAppBillingService mService = IInAppBillingService.Stub.asInterface(service);

                Bundle ownedItems = null;
                // On a remote failure the cache is left as it was and the callback is not run from
                // here.
                try {
                    ownedItems = mService.getPurchases(3, c.getPackageName(), INAPP, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }

                int response = ownedItems.getInt("RESPONSE_CODE");
                // 0 is the success code, and only then is the cache rebuilt; the configured SKU is
                // cleared first so that, if it is absent from the owned list, it falls back to
                // non-purchased.
                if (response == 0) {
                    PrefUtils.clearPref(c, getPurchaseSKU(c));

                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    for (int i = 0; i < ownedSkus.size(); ++i) {
                        updateCachePurchasePreference(c, ownedSkus.get(i), STATE_PURCHASED);
                    }
                }

                if (null != callback) {
                    callback.run();
                }
                // Unbinding inside onServiceConnected ends this one-off connection once the query
                // is done.
                c.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // do nothing
            }

        };

        // Up to KitKat an implicit intent can bind the service; later versions reject implicit
        // service intents, so the component is resolved first and any exception from binding is
        // only logged.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            c.bindService(new Intent(BINDING_ACTION), sc, Context.BIND_AUTO_CREATE);
        } else {
            try {
                c.bindService(getExplicitIapIntent(c), sc, Context.BIND_AUTO_CREATE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (null != callback) {
            callback.run();
        }
    }

    private static void updateCachePurchasePreference(Context c, String itemId, int state) {
        PrefUtils.setIntPreference(c, itemId, state);
    }

    public BillingHelper(Context base) {
        super(base);
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    /**
     * Returns null unless exactly one installed service answers the action, so none or two
     * candidates both give null.
     */
    static Intent getExplicitIapIntent(Context c) {
        PackageManager pm = c.getPackageManager();
        Intent implicitIntent = new Intent(BINDING_ACTION);
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(implicitIntent, 0);
        Intent iapIntent = null;

        if (resolveInfos != null && resolveInfos.size() == 1) {
            ResolveInfo serviceInfo = resolveInfos.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);
            iapIntent = new Intent();
            iapIntent.setComponent(component);
        }

        return iapIntent;
    }

    public void connect() {
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            bindService(new Intent(BINDING_ACTION), mServiceConn, BIND_AUTO_CREATE);
        } else
        {
            Intent in = getExplicitIapIntent(getApplicationContext());
            bindService(in,   mServiceConn, BIND_AUTO_CREATE);
        }
    }

    /**
     * Does nothing if the service never connected or has since disconnected.
     */
    public void release() {
        if (mIsConnected)
            unbindService(mServiceConn);
    }

    public void buy(final Activity caller) {
        buy(caller.getString(R.string.sku), caller, REQUEST_KEY);
    }

    /**
     * Requests a purchase intent, passing itemId also as the payload, and launches it so the
     * result returns to caller with requestKey; failures are only logged.
     */
    public void buy(String itemId, final Activity caller, int requestKey) {
        if (null == mService)
            return;

        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), itemId, INAPP, itemId);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            if (null != pendingIntent && null != pendingIntent.getIntentSender()) {
                caller.startIntentSenderForResult(
                        pendingIntent.getIntentSender(),
                        requestKey,
                        new Intent(),
                        0,
                        0,
                        0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the productId from the result's purchase JSON as purchased; malformed JSON returns
     * false and leaves the cache unchanged.
     */
    public boolean processPurchaseResult(Intent data) {
        String jsonData = data.getStringExtra("INAPP_PURCHASE_DATA");
        boolean result = false;
        try {
            String itemId = new JSONObject(jsonData).getString("productId");
            updateCachePurchasePreference(this, itemId, STATE_PURCHASED);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * In App Billing Service connection
     */
    private final ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mIsConnected = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            mIsConnected = true;
        }
    };

}
