/*
 * Checks when interstitial ads appear: at game over once the stored game time passes a threshold,
 * and on menu visits once game time and game count pass theirs. They never appear after the
 * remove-ads purchase. The test also checks the more-apps link. Shown ads are read from static
 * counters on Chartboost and InterstitialAd, which setUp zeroes. AdsManager keeps the accumulated
 * game time and game count in its own preferences file, which the tests preset and read back.
 */
package com.nortetec.higherlower.managers.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.InterstitialAd;
import com.nortetec.higherlower.R;
import com.nortetec.higherlower.TestSupport;
import com.nortetec.higherlower.activities.GameActivity;
import com.nortetec.higherlower.activities.MenuActivity;
import com.nortetec.higherlower.entities.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import utils.preference.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Context app;
    private SharedPreferences adsSettings;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // These static counters survive between tests, so each test starts them at zero.
        Chartboost.interstitialsShown = 0;
        Chartboost.moreAppsShown = 0;
        InterstitialAd.shown = 0;
        app = RuntimeEnvironment.getApplication();
        // A returning player: the help screen does not open over the menu.
        app.getSharedPreferences(Game.SETTINGS_KEY, Context.MODE_PRIVATE).edit()
                .putBoolean("show_help_on_start", false).commit();
        PreferencesHelper.loadSettings(app);
        adsSettings = app.getSharedPreferences(AdsManager.ADS_MANAGER_SETTINGS, Context.MODE_PRIVATE);
    }

    private int interstitialsShown() {
        // An interstitial from either network counts toward the total.
        return Chartboost.interstitialsShown + InterstitialAd.shown;
    }

    private int storedGameTime() {
        return adsSettings.getInt(AdsManager.GAME_TIME_TO_SHOW_INTERSTITIAL_KEY, 0);
    }

    /** Plays a whole time-mode game (45 s), as started from the menu. */
    private void playGame() {
        Intent intent = new Intent(app, GameActivity.class)
                .putExtra("mode", Game.GameMode.TIME_MODE.toString())
                .putExtra("FROM_MAIN_SCREEN", true);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        game.findViewById(R.id.btn_game_play).performClick();
        // Idling past the round runs game over, where the ad logic adds this game's time and
        // decides on an ad.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(46));
    }

    /** Opens the menu up to 30 times until it shows an interstitial. */
    private void visitMenu() {
        // The menu shows an ad on only part of its visits, so it is opened repeatedly; the cap of
        // 30 bounds the loop when no ad comes.
        for (int i = 0; i < 30 && interstitialsShown() == 0; i++) {
            // Each setup runs the menu's create and resume, where it decides whether to show an
            // interstitial.
            Robolectric.buildActivity(MenuActivity.class).setup();
        }
    }

    @Test
    public void gameOverPastTheGameTimeShowsOneInterstitialUnlessAdsAreRemoved() {
        // A stored time of 190 plus one full game passes the threshold, so game over shows one ad
        // and resets the stored time to 0.
        adsSettings.edit().putInt(AdsManager.GAME_TIME_TO_SHOW_INTERSTITIAL_KEY, 190).commit();
        playGame();
        assertEquals(1, interstitialsShown());
        assertEquals(0, storedGameTime());

        PreferencesHelper.savePurchase(app, PreferencesHelper.Purchase.DISABLE_ADS, true);
        adsSettings.edit().putInt(AdsManager.GAME_TIME_TO_SHOW_INTERSTITIAL_KEY, 190).commit();
        playGame();
        assertEquals(1, interstitialsShown());
        // With ads removed the count stays at 1, and the stored time keeps growing past 200
        // instead of being reset.
        assertTrue(storedGameTime() > 200);
    }

    @Test
    public void menuPastTheGameTimeAsksAdMobFirstUnlessAdsAreRemoved() {
        // After 30 games the menu shows an interstitial on 85 % of the visits.
        adsSettings.edit().putInt(AdsManager.GAME_TIME_TO_SHOW_INTERSTITIAL_KEY, 300)
                .putInt(AdsManager.GAME_COUNT_TO_SHOW_INTERSTITIAL_KEY, 30).commit();
        visitMenu();
        // The menu shows AdMob's InterstitialAd rather than Chartboost's, then resets the stored
        // time.
        assertEquals(1, InterstitialAd.shown);
        assertEquals(0, Chartboost.interstitialsShown);
        assertEquals(0, storedGameTime());

        PreferencesHelper.savePurchase(app, PreferencesHelper.Purchase.DISABLE_ADS, true);
        adsSettings.edit().putInt(AdsManager.GAME_TIME_TO_SHOW_INTERSTITIAL_KEY, 300).commit();
        // Zeroes the AdMob counter so that only the second round of visits is counted.
        InterstitialAd.shown = 0;
        visitMenu();
        // After the purchase, up to 30 visits show no interstitial from either network.
        assertEquals(0, interstitialsShown());
    }

    @Test
    public void moreAppsShowsChartboostPage() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.more_apps_text).performClick();
        // The link opens Chartboost's more-apps page exactly once.
        assertEquals(1, Chartboost.moreAppsShown);
    }
}
