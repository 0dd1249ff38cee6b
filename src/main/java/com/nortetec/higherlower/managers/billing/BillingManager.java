/*
 * Runs the in-app purchase that turns off ads, through IabHelper. The constructor starts setup
 * asynchronously. buy and restorePurchases act only once setupDone is true; otherwise they just
 * restart setup, so the caller must try again. A busy flag blocks a second purchase or inventory
 * query until the matching listener clears it. The owning activity must pass its results to
 * handleActivityResult so the purchase listener runs. A successful purchase or restore with a
 * matching payload is saved through PreferencesHelper and announced with a popup.
 */
package com.nortetec.higherlower.managers.billing;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nortetec.higherlower.R;

import java.util.ArrayList;
import java.util.List;

import utils.billing.IabHelper;
import utils.billing.IabResult;
import utils.billing.Inventory;
import utils.billing.Purchase;
import utils.preference.PreferencesHelper;
import utils.ui.DialogHelper;

public class BillingManager {

    /**
     * Sent as the developer payload with each purchase, and compared again by
     * verifyDeveloperPayload.
     */
    private static final String payload_key = "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ";
    private IabHelper mHelper;
    private Activity activity;
    /**
     * True while a purchase flow or inventory query is pending; cleared by their listeners or by
     * setBusy.
     */
    private boolean busy;
    private boolean setupDone;
    private static final int RC_REQUEST = 10001; // request code associated with the purchase dialog


    public BillingManager(Activity activity) {
        this.activity = activity;
        init();
    }

    public void init() {
        String base64EncodedPublicKey = activity.getString(R.string.base_64_public_key);
        // Removing spaces means a key resource written with spaces still reaches IabHelper as one
        // unbroken string.
        base64EncodedPublicKey = base64EncodedPublicKey.replace(" ", "");
        mHelper = new IabHelper(activity, base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // A failed setup leaves busy as it was; a later buy or restorePurchases call
                    // retries init.
                    setupDone = false;
                } else {
                    setupDone = true;
                    // IAB is fully set up
                    busy = false;
                }
            }
        });
    }

    public void setBusy(boolean busy){
        this.busy = busy;
    }

    public void buy() {
        if (setupDone) {
            // Skips the purchase when ads are already disabled or another request is still
            // pending.
            if (!PreferencesHelper.isAdsDisabled() && !busy) {

                String purchase_id = activity.getString(R.string.ads_disable_purchase_id);

                // Clears IabHelper's in-progress marker first, because the helper refuses to start
                // an operation while another is flagged.
                mHelper.flagEndAsync();
                mHelper.launchPurchaseFlow(activity, purchase_id, RC_REQUEST, mPurchaseFinishedListener, payload_key);
                busy = true;
            }
        } else {
            // Not set up yet: this call only retries setup and does not buy.
            init();
        }
    }

    public void restorePurchases() {
        if (setupDone) {
            if (mHelper != null && !busy) {
                mHelper.flagEndAsync();
                mHelper.queryInventoryAsync(mGotInventoryListener);
                busy = true;
            }
        } else {
            init();
        }
    }

    public void updateRemoveAdsPrice(){
        List<String> additionalSkuList = new ArrayList<>();
        additionalSkuList.add(activity.getString(R.string.ads_disable_purchase_id));
        mHelper.queryInventoryAsync(true, additionalSkuList, mQueryFinishedListener);
    }

    /**
     * Returns true when the result belonged to IabHelper's purchase flow, so the activity can skip
     * its own handling.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
            result = mHelper.handleActivityResult(requestCode, resultCode, data);
        return result;
    }

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Cleared before any early return, so a failed or cancelled purchase does not block
            // later ones.
            busy = false;
            String purchase_id = activity.getString(R.string.ads_disable_purchase_id);
            if (result.isFailure()) {
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                return;
            }

            if (purchase.getSku().equals(purchase_id)) {
                PreferencesHelper.savePurchase(activity, PreferencesHelper.Purchase.DISABLE_ADS,true);
                DialogHelper.showMessagePopup(activity, R.string.disable_ads_successfully);
            }
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            busy = false;
            String purchase_id = activity.getString(R.string.ads_disable_purchase_id);

            if (result.isFailure()) {
                return;
            } else {
                // does the user own the remove-ads purchase?
                Purchase premiumPurchase = inventory.getPurchase(purchase_id);
                // Owning the item is not enough; its stored payload must also match payload_key.
                boolean isRemoveAdsPurchased = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
                // Only ever sets the flag; when the item is not owned, the saved setting stays as
                // it was.
                if (isRemoveAdsPurchased) {
                    PreferencesHelper.savePurchase(activity, PreferencesHelper.Purchase.DISABLE_ADS, isRemoveAdsPurchased);
                    DialogHelper.showMessagePopup(activity, R.string.disable_ads_successfully);
                }
            }
        }
    };

    private IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (result.isFailure()) {
                return;
            } else {
                String purchase_id = activity.getString(R.string.ads_disable_purchase_id);
                String price = inv.getSkuDetails(purchase_id).getPrice();
                // The view exists only when the current layout contains it; otherwise the price is
                // fetched but not shown.
                TextView buyButton = (TextView) activity.findViewById(R.id.remove_ads_left_panel_title);
                if (buyButton != null) {
                    buyButton.setText("$"+price);
                }
            }
        }
    };

    private boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        return payload_key.equals(payload);
    }
}
