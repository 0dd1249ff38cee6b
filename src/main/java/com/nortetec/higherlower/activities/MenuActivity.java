/*
 * Runs the game's main menu. Touching any part of the time, arcade or multiplayer tiles starts the
 * matching game activity, and the help, options and remove-ads screens open as overlay fragments;
 * while an overlay is open the menu buttons are disabled and mode touches are ignored. Lifecycle
 * callbacks are passed to the AdsManager singleton, and Google API callbacks go to
 * GoogleServiceManager. An interstitial is shown on the first resume after creation and on any
 * resume where the FROM_GAME_SCREEN preference is true, and onResume then clears that preference.
 * Help opens by itself on the first launch only, which is recorded in the settings preferences.
 */
package com.nortetec.higherlower.activities;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nortetec.higherlower.Constants;
import com.nortetec.higherlower.R;
import com.nortetec.higherlower.entities.Game;
import com.nortetec.higherlower.enums.ScreenType;
import com.nortetec.higherlower.fragments.HelpScreenFragment;
import com.nortetec.higherlower.fragments.OptionsScreenFragment;
import com.nortetec.higherlower.fragments.RemoveAdsFragment;
import com.nortetec.higherlower.managers.AppFlyerManager;
import com.nortetec.higherlower.managers.FontsManager;
import com.nortetec.higherlower.managers.NetworkManager;
import com.nortetec.higherlower.managers.SoundManager;
import com.nortetec.higherlower.managers.ads.AdsManager;
import com.nortetec.higherlower.managers.google.GoogleAnalyticsManager;
import com.nortetec.higherlower.managers.google.GoogleServiceManager;

import utils.preference.PreferencesHelper;

public class MenuActivity extends BaseActivity implements View.OnClickListener,
        HelpScreenFragment.OnHelpFragmentInteractionListener,
        RemoveAdsFragment.OnRemoveAdsFragmentInteractionListener,
        OptionsScreenFragment.OnOptionsFragmentInteractionListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Preference key in the settings file. A missing value reads as true, so help opens
     * automatically until the delayed task in onCreate writes false.
     */
    private final String SHOW_HELP_ON_START_PARAM_NAME = "show_help_on_start";

    private RelativeLayout layoutTimeMode, layoutArcadeMode, layoutMultiplayer;
    private ImageView btnTimeMode, btnArcadeMode, btnMultiplayerMode, btnSettings, btnCup;
    private Button btnHelp, btnCart;
    private TextView btnRateApp, btnMoreApp;
    /**
     * True while an overlay fragment is shown. setMenuButtonsEnabled sets it, and the mode touch
     * listener ignores every touch while it is set.
     */
    private boolean scoreMenuButtonsDisabled;

    /**
     * Each fragment is built once in onCreate and reused each time it is shown. The options
     * fragment therefore starts from the sound and vibration values read at creation time.
     */
    private Fragment helpFragment, optionsFragment, removeAdsFragment;

    private SharedPreferences sharedPreferences;

    /**
     * Starts true in onCreate so the first onResume shows an interstitial. After that only the
     * FROM_GAME_SCREEN preference can set it again.
     */
    private boolean needShowInterstitial;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);

        initUI();

        // Container that holds the overlay fragments; it is made visible once here.
        fragmentWrapper = (FrameLayout) findViewById(R.id.fragment_wrapper);
        fragmentWrapper.setVisibility(View.VISIBLE);

        helpFragment = HelpScreenFragment.newInstance();
        sharedPreferences = getSharedPreferences(Game.SETTINGS_KEY, MODE_PRIVATE);
        optionsFragment = OptionsScreenFragment.newInstance(
                sharedPreferences.getBoolean(Game.SETTINGS_SOUND_PARAM, Game.SETTINGS_DEFAULT_SOUND),
                sharedPreferences.getBoolean(Game.SETTINGS_VIBRO_PARAM, Game.SETTINGS_DEFAULT_VIBRO));
        removeAdsFragment = RemoveAdsFragment.newInstance();

        // The help screen is posted rather than shown directly, so it runs after onCreate has
        // returned. The flag is then written false, so later launches skip it.
        if (sharedPreferences.getBoolean(SHOW_HELP_ON_START_PARAM_NAME, true)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFragment(helpFragment);
                    sharedPreferences.edit().putBoolean(SHOW_HELP_ON_START_PARAM_NAME, false).apply();
                }
            }, 10);
        }

        // Called only for the effect of getInstance with this activity; the returned instances are
        // not kept here.
        GoogleServiceManager.getInstance(this);
        GoogleAnalyticsManager.getInstance(this).reportActivityCreate(ScreenType.MENU);

        AdsManager.getInstance(this);

        AppFlyerManager.init(this);
        AppFlyerManager.start(this);

        needShowInterstitial = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showMenuButtons();
        AdsManager.getInstance(this).onResume();
        SharedPreferences sharedPreferences = getSharedPreferences(Game.SETTINGS_KEY, MODE_PRIVATE);
        // Trace: on the first resume after onCreate the field is true, so the preference is not
        // read and the interstitial shows. On a later resume the field is false, so the stored
        // flag decides; it shows only if the flag is true.
        if (!needShowInterstitial) {
            needShowInterstitial = sharedPreferences.getBoolean(Constants.FROM_GAME_SCREEN, false);
        }
        if (needShowInterstitial) {
            needShowInterstitial = false;
            AdsManager.getInstance(this).showInterstitial(AdsManager.Screen.MENU_SCREEN);
        }
        needShowInterstitial = false;
        // Clears the flag with a synchronous commit. A later resume that does not come from a game
        // will then find false and show no interstitial.
        sharedPreferences.edit().putBoolean(Constants.FROM_GAME_SCREEN, false).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        AdsManager.getInstance(this).onStart();
    }

    @Override
    public void onPause() {
        // The ads manager is paused before the framework's onPause runs. The same order is used
        // for stop and destroy.
        AdsManager.getInstance(this).onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        AdsManager.getInstance(this).onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        AdsManager.getInstance(this).onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity, so the
        // menu stays alive.
        this.moveTaskToBack(true);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The Google API connection callbacks do nothing here except pass their arguments to the
        // GoogleServiceManager singleton.
        GoogleServiceManager.getInstance(context).onConnected(bundle);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        GoogleServiceManager.getInstance(context).onConnectionFailed(connectionResult);

    }

    @Override
    public void onConnectionSuspended(int i) {
        GoogleServiceManager.getInstance(context).onConnectionSuspended(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any exception from the manager's result handling is caught and printed, so a failure
        // there does not end the activity.
        try {
            GoogleServiceManager.getInstance(context).onActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Init all UI components
    private void initUI() {
        // Each mode has a layout, a text and an image, all sharing gameModeTouchListener. A touch
        // on any of the three is handled as the same mode, using the cases grouped by view id.
        layoutTimeMode = (RelativeLayout)findViewById(R.id.time_mode_layout);
        layoutTimeMode.setOnTouchListener(gameModeTouchListener);
        TextView textTimeMode = (TextView) findViewById(R.id.time_mode_text);
        textTimeMode.setOnTouchListener(gameModeTouchListener);
        btnTimeMode = (ImageView)findViewById(R.id.time_mode_img);
        btnTimeMode.setOnTouchListener(gameModeTouchListener);
        layoutArcadeMode = (RelativeLayout)findViewById(R.id.arcade_mode_layout);
        layoutArcadeMode.setOnTouchListener(gameModeTouchListener);
        TextView textArcadeMode = (TextView) findViewById(R.id.arcade_mode_text);
        textArcadeMode.setOnTouchListener(gameModeTouchListener);
        btnArcadeMode = (ImageView)findViewById(R.id.arcade_mode_img);
        btnArcadeMode.setOnTouchListener(gameModeTouchListener);
        layoutMultiplayer = (RelativeLayout)findViewById(R.id.multiplayer_mode_layout);
        layoutMultiplayer.setOnTouchListener(gameModeTouchListener);
        TextView textMultiplayer = (TextView) findViewById(R.id.multiplayer_mode_text);
        textMultiplayer.setOnTouchListener(gameModeTouchListener);
        btnMultiplayerMode = (ImageView)findViewById(R.id.multiplayer_mode_img);
        btnMultiplayerMode.setOnTouchListener(gameModeTouchListener);

        btnCart = (Button) findViewById(R.id.btn_cart);
        // When ads are already disabled the cart is hidden and gets no click listener. Closing the
        // remove-ads fragment checks this again.
        if (PreferencesHelper.isAdsDisabled()) {
            btnCart.setVisibility(View.GONE);
        } else {
            btnCart.setOnClickListener(this);
        }
        btnHelp = (Button)findViewById(R.id.btn_help);
        btnHelp.setOnClickListener(this);
        btnRateApp = (TextView)findViewById(R.id.rate_app_text);
        btnRateApp.setOnClickListener(this);
        btnMoreApp = (TextView) findViewById(R.id.more_apps_text);
        btnMoreApp.setOnClickListener(this);
        btnSettings = (ImageView)findViewById(R.id.settings_img);
        btnSettings.setOnClickListener(this);
        btnCup = (ImageView)findViewById(R.id.cup_img);
        btnCup.setOnClickListener(this);

        FontsManager.setFontToViews(this, ScreenType.MENU);
    }

    //Show score screen menu buttons
    private void showMenuButtons() {
        // The touch handler hides the tapped tile before launching a game. Calling this from
        // onResume makes the tile visible again when the user returns.
        layoutTimeMode.setVisibility(View.VISIBLE);
        layoutArcadeMode.setVisibility(View.VISIBLE);
        layoutMultiplayer.setVisibility(View.VISIBLE);
    }

    //Set enabled or disabled score screen menu buttons
    private void setMenuButtonsEnabled(boolean state) {
        btnHelp.setEnabled(state);
        btnSettings.setEnabled(state);
        btnCup.setEnabled(state);
        btnRateApp.setEnabled(state);
        btnMoreApp.setEnabled(state);
        scoreMenuButtonsDisabled = !state;
    }

    private void startGame(Game.GameMode gameMode) {
        // Multiplayer opens GameMultiPlayerActivity and every other mode opens GameActivity. The
        // mode travels as the enum's string form, together with a FROM_MAIN_SCREEN extra set to
        // true.
        Class activityClass = (gameMode == Game.GameMode.MULTIPLAYER_MODE) ?
                GameMultiPlayerActivity.class : GameActivity.class;
        Intent intent = new Intent(getApplicationContext(), activityClass);
        intent.putExtra(Game.GAME_MODE_VAR_NAME, gameMode.toString());
        intent.putExtra(Constants.FROM_MAIN_SCREEN, true);
        startActivity(intent);
    }

    /**
     * Every action other than ACTION_UP (down, move, cancel) shows the pressed image. ACTION_UP
     * plays a sound and sleeps on the UI thread for BUTTON_ANIMATION_DELAY. It then restores the
     * normal image, animates and hides the tile, and starts the game.
     */
    View.OnTouchListener gameModeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            try {
                if (!scoreMenuButtonsDisabled) {
                    switch (view.getId()) {
                        case R.id.time_mode_layout:
                        case R.id.time_mode_img:
                        case R.id.time_mode_text:
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                SoundManager.getInstance(context).play(SoundManager.Sound.GAME_MODE);
                                Thread.sleep(Constants.BUTTON_ANIMATION_DELAY);
                                btnTimeMode.setImageResource(R.drawable.timemode);
                                layoutTimeMode.startAnimation(AnimationUtils.loadAnimation(
                                        context, R.anim.scale_menu_item));
                                layoutTimeMode.setVisibility(RelativeLayout.INVISIBLE);
                                startGame(Game.GameMode.TIME_MODE);

                            } else {
                                btnTimeMode.setImageResource(R.drawable.timemode_press);
                            }
                            break;
                        case R.id.arcade_mode_layout:
                        case R.id.arcade_mode_img:
                        case R.id.arcade_mode_text:
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                SoundManager.getInstance(context).play(SoundManager.Sound.GAME_MODE);
                                Thread.sleep(Constants.BUTTON_ANIMATION_DELAY);
                                btnArcadeMode.setImageResource(R.drawable.arcademode);
                                layoutArcadeMode.startAnimation(AnimationUtils.loadAnimation(
                                        context, R.anim.scale_menu_item));
                                layoutArcadeMode.setVisibility(RelativeLayout.INVISIBLE);
                                startGame(Game.GameMode.ARCADE_MODE);

                            } else {
                                btnArcadeMode.setImageResource(R.drawable.arcademode_press);
                            }
                            break;
                        case R.id.multiplayer_mode_layout:
                        case R.id.multiplayer_mode_img:
                        case R.id.multiplayer_mode_text:
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                SoundManager.getInstance(context).play(SoundManager.Sound.GAME_MODE);
                                Thread.sleep(Constants.BUTTON_ANIMATION_DELAY);
                                btnMultiplayerMode.setImageResource(R.drawable.multiplayermode);
                                // Without a network connection the tap only restores the normal
                                // image. The tile stays visible and no game starts.
                                if (NetworkManager.isConnected(context)) {
                                    layoutMultiplayer.startAnimation(AnimationUtils.loadAnimation(
                                            context, R.anim.scale_menu_item));
                                    layoutMultiplayer.setVisibility(RelativeLayout.INVISIBLE);
                                    startGame(Game.GameMode.MULTIPLAYER_MODE);
                                }

                            } else {
                                btnMultiplayerMode.setImageResource(R.drawable.multiplayermode_press);
                            }
                            break;
                    }
                }
            } catch (InterruptedException e) {
                // An interrupted sleep is printed and the touch is still consumed below. In that
                // case the image may stay in its pressed state.
                e.printStackTrace();
            }

            // Returns true in every case, including while an overlay is open. Touches are always
            // consumed, so parent views never receive them.
            return true;
        }
    };

    @Override
    public void onClick(View view) {
        // Handles both the menu's own buttons and the close buttons inside the fragments. The
        // fragments reach this method through their interaction callbacks further down.
        switch (view.getId()) {

            case R.id.btn_help:
                SoundManager.getInstance(this).play(SoundManager.Sound.CLICK);
                showFragment(helpFragment);
                break;

            case R.id.btn_cart:
                SoundManager.getInstance(this).play(SoundManager.Sound.CLICK);
                showFragment(removeAdsFragment);
                break;

            case R.id.rate_app_text:
                SoundManager.getInstance(this).play(SoundManager.Sound.CLICK);
                gotoHomeMarketPage();
                break;

            case R.id.more_apps_text:
                SoundManager.getInstance(this).play(SoundManager.Sound.CLICK);
                AdsManager.getInstance(this).showMoreApps();
                break;

            case R.id.cup_img:
                SoundManager.getInstance(this).play(SoundManager.Sound.CLICK);
                GoogleServiceManager.getInstance(this).showLeaderBoard();
                break;

            case R.id.settings_img:
                SoundManager.getInstance(this).play(SoundManager.Sound.CLICK);
                showFragment(optionsFragment);
                break;

            // The close buttons play no click sound, unlike the menu buttons above.
            case R.id.btn_help_fragment_close:
                hideFragment(helpFragment);
                break;

            case R.id.btn_options_fragment_close:
                hideFragment(optionsFragment);
                break;

            case R.id.btn_remove_ads_fragment_close:
                hideFragment(removeAdsFragment);
                // Closing the remove-ads screen checks the ads state again. If a purchase has
                // disabled ads in the meantime, the cart disappears.
                if (PreferencesHelper.isAdsDisabled()) {
                    btnCart.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void showFragment(Fragment fragment) {
        // Buttons are disabled before the overlay appears and re-enabled in hideFragment. Showing
        // and hiding must stay paired, or the menu stays locked.
        setMenuButtonsEnabled(false);
        super.showFragment(fragment);
    }

    @Override
    protected void hideFragment(Fragment fragment) {
        setMenuButtonsEnabled(true);
        super.hideFragment(fragment);
    }

    @Override
    public void onOptionsFragmentBtnClick(View view) {
        // The options fragment's buttons, such as its close button, go to the shared onClick
        // switch.
        onClick(view);
    }

    @Override
    public void onOptionsFragmentToggleSwitch(CompoundButton toggleButton, boolean isChecked) {
        // Saves the toggled setting to the same preferences file that onCreate reads. It also
        // updates the fragment's state label, found through the activity's view tree and worded by
        // boolean2String. A toggle with any other id applies an empty edit.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (toggleButton.getId()) {
            case R.id.options_sound_toggle:
                editor.putBoolean(Game.SETTINGS_SOUND_PARAM, isChecked);
                TextView textSoundLabel = (TextView)findViewById(R.id.sound_state_text);
                textSoundLabel.setText(((OptionsScreenFragment)optionsFragment).boolean2String(isChecked));
                break;
            case R.id.options_vibration_toggle:
                editor.putBoolean(Game.SETTINGS_VIBRO_PARAM, isChecked);
                TextView textVibroLabel = (TextView)findViewById(R.id.vibration_state_text);
                textVibroLabel.setText(((OptionsScreenFragment)optionsFragment).boolean2String(isChecked));
                break;
        }
        editor.apply();
    }

    @Override
    public void onHelpFragmentBtnClick(View view) {
        // The help fragment's close button goes to the shared onClick switch.
        onClick(view);
    }

    @Override
    public void onRemoveAdsFragmentInteraction(View view) {
        // The remove-ads fragment's close button goes to onClick, which also checks again whether
        // the cart should be hidden.
        onClick(view);
    }

}
