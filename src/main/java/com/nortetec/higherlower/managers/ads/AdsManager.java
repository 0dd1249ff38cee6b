/*
 * Decides when to show a full-screen interstitial ad and passes lifecycle events to two ad
 * providers. saveGameTimeToPreferences and incrementGameCountPreferences add up played time and
 * finished games in a private SharedPreferences file. showInterstitial reads those counters and
 * acts only once more than 200 units of time have built up. It then picks a provider and falls
 * back to the others if that one has nothing ready; each show resets the time counter. The game
 * counter is never reset here, so the menu-screen chance only grows.
 */
package com.nortetec.higherlower.managers.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortetec.higherlower.managers.ads.contract.IActivity;
import com.nortetec.higherlower.managers.ads.contract.IAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import utils.preference.PreferencesHelper;

public class AdsManager implements IActivity {

    /**
     * Single shared instance, replaced whenever getInstance receives a different Context object.
     */
    private static AdsManager instance = null;
    public static String ADS_MANAGER_SETTINGS = "ADS_MANAGER_SETTINGS";
    public static String GAME_TIME_TO_SHOW_INTERSTITIAL_KEY = "GAME_TIME_TO_SHOW_INTERSTITIAL_KEY";
    public static String GAME_COUNT_TO_SHOW_INTERSTITIAL_KEY = "GAME_COUNT_TO_SHOW_INTERSTITIAL_KEY";
    /**
     * The stored game time must be above this threshold before any interstitial is considered.
     */
    private final int GAME_TIME_TO_SHOW_INTERSTITIAL = 200;
    public enum Screen {
        MENU_SCREEN,
        GAME_OVER_SCREEN
    }

    private Context context;

    private IAds chartBoostManager;
    private IAds adMobManager;
    private List<IAds> ads;

    private AdsManager(Context context) {
        this.context = context;
    }

    public static AdsManager getInstance(Context context) {
        // Compares by identity, so a new Context, such as a recreated activity, gets a fresh
        // manager and freshly fetched providers.
        if (instance == null || instance.context != context) {
            instance = new AdsManager(context).init();
        }
        return instance;
    }

    private AdsManager init(){
        chartBoostManager = ChartBoostManager.getInstance(context);
        adMobManager = AdMobManager.getInstance(context);
        // Order matters: ChartBoost is index 0 and AdMob index 1, and showInterstitial picks
        // providers by index.
        ads = new ArrayList<IAds>(){{
            add(chartBoostManager);
            add(adMobManager);
        }};
        return this;
    }

    private boolean isNeedShowInterstitial(){
        int showInterPercent = 0;
        int gamesCount = getPreferencesIntValue(GAME_COUNT_TO_SHOW_INTERSTITIAL_KEY);
        // Tiers by games played: up to 5 gives 0 percent, 6 to 10 gives 25, 11 to 25 gives 70, and
        // above 25 gives 85.
        if (gamesCount > 5) {
            if (gamesCount <= 10) {
                showInterPercent = 25;
            } else if (gamesCount > 10 && gamesCount <= 25) {
                showInterPercent = 70;
            } else {
                showInterPercent = 85;
            }
        }
        int randomNumber = new Random().nextInt(100);
        // nextInt(100) yields 0 to 99, so at 25 percent the ad is chosen for the 25 values 0 to
        // 24; at 0 percent it is never chosen.
        return (showInterPercent > randomNumber);
    }

    private void showOneOfInterstitial(int startInterstitialIndex) {
        IAds oneOfAds = ads.get(startInterstitialIndex);
        // Works on a copy so that removing the preferred provider leaves the shared ads list
        // untouched.
        List<IAds> lastAds = new ArrayList<IAds>(ads);
        lastAds.remove(startInterstitialIndex);
        if (oneOfAds.isReadyInterstitial()) {
            oneOfAds.showInterstitial();
            resetGameTimePreferences();
        } else {
            // The preferred provider is not ready, so the remaining providers are tried in list
            // order.
            for (IAds ads : lastAds){
                if (ads.isReadyInterstitial()){
                    ads.showInterstitial();
                    resetGameTimePreferences();
                }
            }
        }
    }

    private int getPreferencesIntValue(String key){
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADS_MANAGER_SETTINGS, Context.MODE_PRIVATE);
        return sharedpreferences.getInt(key, 0);
    }

    private void resetGameTimePreferences(){
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADS_MANAGER_SETTINGS, Context.MODE_PRIVATE);
        sharedpreferences.edit().putInt(
                GAME_TIME_TO_SHOW_INTERSTITIAL_KEY, 0
        ).commit();
    }

    public void saveGameTimeToPreferences(int gameTimeToAdd){
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADS_MANAGER_SETTINGS, Context.MODE_PRIVATE);
        int gameTime = sharedpreferences.getInt(GAME_TIME_TO_SHOW_INTERSTITIAL_KEY, 0);
        sharedpreferences.edit().putInt(
                GAME_TIME_TO_SHOW_INTERSTITIAL_KEY, gameTime + gameTimeToAdd
        ).commit();
    }

    public void incrementGameCountPreferences(){
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADS_MANAGER_SETTINGS, Context.MODE_PRIVATE);
        int count = sharedpreferences.getInt(GAME_COUNT_TO_SHOW_INTERSTITIAL_KEY, 0);
        sharedpreferences.edit().putInt(
                GAME_COUNT_TO_SHOW_INTERSTITIAL_KEY, ++count
        ).commit();
    }

    public void showInterstitial(Screen screen) {
        try {
            PreferencesHelper.loadSettings(context);
            if (PreferencesHelper.isAdsDisabled() == false) {
                // The test is strictly greater, so a stored time of exactly 200 still shows
                // nothing.
                if (getPreferencesIntValue(GAME_TIME_TO_SHOW_INTERSTITIAL_KEY) > GAME_TIME_TO_SHOW_INTERSTITIAL) {
                    if (Screen.MENU_SCREEN == screen) {
                        if (isNeedShowInterstitial()) {
                            // On the menu screen an ad shows only with the tiered chance, and
                            // AdMob is tried first.
                            int adMobIndex = ads.indexOf(adMobManager);
                            showOneOfInterstitial(adMobIndex);
                        }
                    } else if (Screen.GAME_OVER_SCREEN == screen) {
                        // On the game-over screen there is no chance roll: each of the two
                        // providers has a one in two chance of being tried first.
                        int index = new Random().nextInt(ads.size());
                        showOneOfInterstitial(index);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showMoreApps(){
        try {
            chartBoostManager.showMoreApps();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        try {
            // Every provider must also implement IActivity; an exception from one skips the
            // providers after it in the list.
            for (IAds ad : ads) {
                ((IActivity) ad).onStart();
            }
        } catch (Exception e){
        }
    }

    @Override
    public void onResume() {
        try {
            for (IAds ad : ads) {
                ((IActivity) ad).onResume();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            for (IAds ad : ads) {
                ((IActivity) ad).onPause();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            for (IAds ad : ads) {
                ((IActivity) ad).onStop();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            for (IAds ad : ads) {
                ((IActivity) ad).onDestroy();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
