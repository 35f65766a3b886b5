// Billing service stand-in for the in-app billing helper. It answers unpaid: setup succeeds, a
// purchase fails and no prices are known, unless a test's own call to a static setter says otherwise.
package com.inapp.billing.iab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IabHelper {
    /** The response of a purchase the user has not paid for. */
    public static final int UNPAID = 6;

    private static int nextPurchaseResponse = UNPAID;
    private static ArrayList<String> skuDetails;

    private final Map<String, Purchase> owned = new HashMap<String, Purchase>();

    /** Tests only: the next purchase answers this response (0 paid, 7 already owned). */
    public static void setNextPurchaseResponse(int response) {
        nextPurchaseResponse = response;
    }

    /** Tests only: the prices known, as pairs of SKU and price; none given means none known. */
    public static void setPrices(String... skuPricePairs) {
        skuDetails = null;
        if (skuPricePairs.length > 0) {
            skuDetails = new ArrayList<String>();
            for (int i = 0; i < skuPricePairs.length; i += 2) {
                Map<String, String> details = new HashMap<String, String>();
                details.put("productId", skuPricePairs[i]);
                details.put("price", skuPricePairs[i + 1]);
                skuDetails.add(new JSONObject(details).toString());
            }
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public class BillingService {
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus)
                throws RemoteException {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", skuDetails == null ? UNPAID : 0);
            if (skuDetails != null)
                answer.putStringArrayList("DETAILS_LIST", skuDetails);
            return answer;
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public BillingService getBillingService() {
        return new BillingService();
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String payload) {
        int response = nextPurchaseResponse;
        nextPurchaseResponse = UNPAID;
        if (response == 7)
            owned.put(sku, new Purchase(sku));
        if (response == 0)
            listener.onPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
        else
            listener.onPurchaseFinished(new IabResult(response, response == 7 ? "Item already owned" : "Not paid"), null);
    }

    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryListener listener) {
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."),
                new Inventory(owned));
    }

    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) {
        owned.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
    }

    /** No purchase screen is started here, so no result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
