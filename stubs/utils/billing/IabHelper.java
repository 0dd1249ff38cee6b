// Stand-in for the in-app billing helper that talks to the app store. The store here sells
// nothing and nobody owns anything, unless a test lets it (letStoreSell, letStoreOwn). As with
// the store, answers come later on the main thread.
package utils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /** The store's side: prices of the items on sale, and the purchases owned. */
    private static final Map<String, String> forSale = new HashMap<>();
    private static final Map<String, Purchase> owned = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Context and key are ignored here; the real helper keeps the key to check purchase
     * signatures.
     */
    public IabHelper(Context context, String base64PublicKey) { }

    /** Test only: the store sells the item at the price. */
    public static void letStoreSell(String sku, String price) {
        forSale.put(sku, price);
    }

    /** Test only: the user owns the item, bought with the payload. */
    public static void letStoreOwn(String sku, String payload) {
        owned.put(sku, new Purchase(sku, payload));
    }

    /** Test only: an empty store again. */
    public static void reset() {
        forSale.clear();
        owned.clear();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                // Setup always succeeds here; the real helper binds to the store's billing service
                // and can fail.
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
            }
        });
    }

    /**
     * Does nothing here, as no async call is tracked; the real helper refuses a second call while
     * one runs.
     */
    public void flagEndAsync() { }

    /** Buys the item if it is on sale; the purchase keeps the payload and is owned from then on. */
    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, final String payload) {
        handler.post(new Runnable() {
            public void run() {
                if (!forSale.containsKey(sku)) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE), null);
                    return;
                }
                // An item already owned is bought again and replaced here; the real store answers
                // that it is already owned.
                Purchase purchase = new Purchase(sku, payload);
                owned.put(sku, purchase);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), purchase);
            }
        });
    }

    /** The purchase flow answers by itself, so no activity result is ever this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                Inventory inventory = new Inventory();
                for (Purchase purchase : owned.values()) {
                    inventory.addPurchase(purchase);
                }
                if (querySkuDetails && moreSkus != null) {
                    for (String sku : moreSkus) {
                        if (forSale.containsKey(sku)) {
                            inventory.addSkuDetails(new SkuDetails(sku, forSale.get(sku)));
                        }
                    }
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inventory);
            }
        });
    }
}
