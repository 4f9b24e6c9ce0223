// Stand-in for Play's billing service: unpaid, but for the SKUs a test puts in Stub.owned.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import java.util.ArrayList;

public interface IInAppBillingService {
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    class Stub implements IInAppBillingService {
        public static final ArrayList<String> owned = new ArrayList<String>();

        public static IInAppBillingService asInterface(IBinder service) {
            return new Stub();
        }

        /**
         * Only a response code comes back, chosen by whether the SKU is in owned; Play's service
         * also returns a BUY_INTENT PendingIntent when a purchase can start.
         */
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", owned.contains(sku) ? 7 : 3);
            return b;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> data = new ArrayList<String>();
            for (String sku : owned) {
                data.add("{\"productId\": \"" + sku + "\"}");
            }
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            return b;
        }
    }
}
