/*
 * Stand-in for the store's billing service, which is not in this tree. It answers unpaid: it
 * owns only the SKUs that a test's own call adds, and makes no purchase. It is not in the
 * manifest; the start and the tests register it for BillingHelper.BINDING_ACTION.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class InAppBillingService extends Service {
    private final ArrayList<String> mOwnedSkus = new ArrayList<>();

    /** For tests only: the user owns this SKU from now on. */
    public void addOwnedSku(String sku) {
        mOwnedSkus.add(sku);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type,
                    String continuationToken) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 0);
                // Only the SKU list comes back, and type and continuationToken are ignored; the
                // real service also returns purchase data and signature lists.
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(mOwnedSkus));
                return bundle;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku,
                    String type, String developerPayload) {
                Intent buy = new Intent("com.android.vending.billing.PURCHASE")
                        .putExtra("sku", sku);
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 0);
                bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(
                        InAppBillingService.this, 0, buy, PendingIntent.FLAG_IMMUTABLE));
                return bundle;
            }
        };
    }
}
