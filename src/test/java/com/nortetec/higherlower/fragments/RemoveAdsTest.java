/*
 * Checks the remove-ads screen opened from the menu's cart button: closing it, buying the ad
 * removal, and restoring an earlier purchase. IabHelper is reset before each test. Each test then
 * tells it whether the store sells the item, or whether the player owns it and with which payload.
 * PreferencesHelper holds the resulting ads-disabled flag, and a dialog reports success. setUp
 * loads the settings, builds the menu and opens the screen, so every test starts on it.
 */
package com.nortetec.higherlower.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.nortetec.higherlower.R;
import com.nortetec.higherlower.TestSupport;
import com.nortetec.higherlower.activities.MenuActivity;
import com.nortetec.higherlower.entities.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import utils.billing.IabHelper;
import utils.preference.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    /** The developer payload BillingManager buys with and checks. */
    private static final String PAYLOAD = "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ";

    private Context app;
    private String sku;
    private MenuActivity menu;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // IabHelper keeps store state between tests, so it is cleared along with the app
        // singletons.
        IabHelper.reset();
        app = RuntimeEnvironment.getApplication();
        // A returning player: the help screen does not open over the menu.
        app.getSharedPreferences(Game.SETTINGS_KEY, Context.MODE_PRIVATE).edit()
                .putBoolean("show_help_on_start", false).commit();
        // The menu reads settings through PreferencesHelper, so they are loaded before it is
        // built.
        PreferencesHelper.loadSettings(app);
        // The product id comes from resources, so the store setup and the app refer to the same
        // item.
        sku = app.getString(R.string.ads_disable_purchase_id);
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        tap(R.id.btn_cart);
    }

    private void tap(int id) {
        menu.findViewById(id).performClick();
        // One second of looper time lets the fragment transaction and any billing callbacks finish
        // before anything is asserted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int cartVisibility(MenuActivity activity) {
        return activity.findViewById(R.id.btn_cart).getVisibility();
    }

    private void assertAdsRemovedWithMessage() {
        assertTrue(PreferencesHelper.isAdsDisabled());
        assertEquals(app.getString(R.string.disable_ads_successfully),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void cartOpensTheScreenAndCloseReturnsWithTheCart() {
        assertNotNull(menu.findViewById(R.id.remove_ads_right_panel));
        tap(R.id.btn_remove_ads_fragment_close);
        assertNull(menu.findViewById(R.id.remove_ads_right_panel));
        assertEquals(View.VISIBLE, cartVisibility(menu));
    }

    @Test
    public void buyRemovesAdsOnlyWhenTheStoreSells() {
        // Before the store offers the item, buying changes nothing and shows no dialog.
        tap(R.id.remove_ads_right_panel);
        assertFalse(PreferencesHelper.isAdsDisabled());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once the store sells the sku at a price, the same tap disables ads and shows the success
        // message.
        IabHelper.letStoreSell(sku, "0.99");
        tap(R.id.remove_ads_right_panel);
        assertAdsRemovedWithMessage();
        tap(R.id.btn_remove_ads_fragment_close);
        assertEquals(View.GONE, cartVisibility(menu));

        // A restart of the app: the splash loads the stored settings before the menu.
        PreferencesHelper.loadSettings(app);
        // A fresh menu built after the settings reload still hides the cart, so the purchase was
        // written to the stored settings.
        MenuActivity restarted = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(View.GONE, cartVisibility(restarted));
    }

    @Test
    public void restoreRemovesAdsOnlyForAnItemOwnedWithThePayload() {
        tap(R.id.remove_ads_left_panel);
        assertFalse(PreferencesHelper.isAdsDisabled());

        // An owned item with a different payload is rejected: ads stay on and no dialog appears.
        IabHelper.letStoreOwn(sku, "another payload");
        tap(R.id.remove_ads_left_panel);
        assertFalse(PreferencesHelper.isAdsDisabled());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Only the payload BillingManager expects makes the restore disable ads.
        IabHelper.letStoreOwn(sku, PAYLOAD);
        tap(R.id.remove_ads_left_panel);
        assertAdsRemovedWithMessage();
    }
}
