/*
 * Stores purchase flags as booleans in a private SharedPreferences file, each keyed by its
 * Purchase constant's name. The only flag read back, DISABLE_ADS, is mirrored in a static field.
 * savePurchase writes synchronously with commit and then reloads, so isAdsDisabled reflects the
 * write at once in this process.
 */
package utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the in-app purchases in SharedPreferences, so that they last across restarts, and holds
 * them in memory once loadSettings has read them.
 */
public class PreferencesHelper {

    private static final String PURCHASES_PREFERENCES = "PURCHASES_PREFERENCES";

    public enum Purchase {
        DISABLE_ADS
    }

    /**
     * Assigned only by loadSettings; it stays false until that runs.
     */
    private static boolean adsDisabled;

    public static void loadSettings(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PURCHASES_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key reads as false, so a fresh install counts as not having bought the
        // purchase.
        adsDisabled = preferences.getBoolean(Purchase.DISABLE_ADS.toString(), false);
    }

    /**
     * Answers from memory: false until loadSettings has read a stored purchase.
     */
    public static boolean isAdsDisabled() {
        return adsDisabled;
    }

    public static void savePurchase(Context context, Purchase purchase, boolean purchased) {
        SharedPreferences preferences = context.getSharedPreferences(PURCHASES_PREFERENCES, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(purchase.toString(), purchased).commit();
        loadSettings(context);
    }
}
