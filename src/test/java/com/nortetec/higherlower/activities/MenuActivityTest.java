/*
 * Drives MenuActivity under Robolectric and checks what each control changes: the help screen on a
 * first launch, the sound and vibration switches in the options screen, the store link, the
 * multiplayer start that needs a network, and the back key. Every test starts from reset
 * singletons. Most tests build the menu through menuAfterFirstLaunch so that the help screen does
 * not cover it. Delayed UI work runs only when idle advances the main looper. tap sends raw touch
 * events to views that react to touches rather than clicks.
 */
package com.nortetec.higherlower.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortetec.higherlower.R;
import com.nortetec.higherlower.TestSupport;
import com.nortetec.higherlower.entities.Game;
import com.nortetec.higherlower.managers.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears shared singletons so state such as the sound flag in SoundManager does not carry
        // over from one test to the next.
        TestSupport.resetSingletons();
    }

    /** Touches a view as a finger does: down, then up. */
    static void tap(View view) {
        // Both events share one down time so the view sees a single gesture; the up comes 50 ms
        // later at point (1,1) inside the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void idle(long millis) {
        // The main looper is paused, so posted and delayed tasks such as fragment transitions run
        // only when its clock is advanced by the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static MenuActivity menuAfterFirstLaunch() {
        SharedPreferences settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences(Game.SETTINGS_KEY, Context.MODE_PRIVATE);
        // Marks the first-launch help as already shown; commit writes synchronously, so the
        // activity built next reads the value when it is created.
        settings.edit().putBoolean("show_help_on_start", false).commit();
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    @Test
    public void helpOpensByItselfOnFirstLaunchOnlyAndFromItsButton() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The help close button exists in the hierarchy only while help is open, so its presence
        // tells whether help is showing.
        idle(10);
        assertNotNull(menu.findViewById(R.id.btn_help_fragment_close));
        // While help is open its own button is disabled, so a second help cannot be opened on top.
        assertFalse(menu.findViewById(R.id.btn_help).isEnabled());

        menu.findViewById(R.id.btn_help_fragment_close).performClick();
        // 300 ms lets the closing transition finish before the test checks that the menu buttons
        // are enabled again.
        idle(300);
        assertNull(menu.findViewById(R.id.btn_help_fragment_close));
        assertTrue(menu.findViewById(R.id.btn_help).isEnabled());
        assertTrue(menu.findViewById(R.id.cup_img).isEnabled());

        // A second menu in the same run reads the flag the first launch cleared, so help does not
        // open by itself.
        MenuActivity second = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle(10);
        assertNull(second.findViewById(R.id.btn_help_fragment_close));

        second.findViewById(R.id.btn_help).performClick();
        idle(10);
        assertNotNull(second.findViewById(R.id.btn_help_fragment_close));
    }

    @Test
    public void optionsPanelsFlipSoundAndVibration() throws Exception {
        MenuActivity menu = menuAfterFirstLaunch();
        menu.findViewById(R.id.settings_img).performClick();
        idle(10);
        SharedPreferences settings = menu.getSharedPreferences(Game.SETTINGS_KEY, Context.MODE_PRIVATE);
        ToggleButton sound = menu.findViewById(R.id.options_sound_toggle);
        assertTrue(sound.isChecked());

        // A tap on the panel, not on the toggle, flips sound; the toggle, its on/off label, the
        // stored setting and the manager's own flag must all follow.
        tap(menu.findViewById(R.id.options_left_panel));
        assertFalse(sound.isChecked());
        assertEquals(menu.getString(R.string.off), ((TextView) menu.findViewById(R.id.sound_state_text)).getText().toString());
        assertFalse(settings.getBoolean(Game.SETTINGS_SOUND_PARAM, true));
        // enableSound is private, so reflection reads it to confirm that the SoundManager instance
        // switched, not only the stored preference.
        Field enableSound = SoundManager.class.getDeclaredField("enableSound");
        enableSound.setAccessible(true);
        assertFalse(enableSound.getBoolean(SoundManager.getInstance(menu)));

        // A tap on the state label flips the setting back on, just as the panel does.
        tap(menu.findViewById(R.id.sound_state_text));
        assertTrue(sound.isChecked());
        assertEquals(menu.getString(R.string.on), ((TextView) menu.findViewById(R.id.sound_state_text)).getText().toString());
        assertTrue(enableSound.getBoolean(SoundManager.getInstance(menu)));

        ToggleButton vibration = menu.findViewById(R.id.options_vibration_toggle);
        tap(menu.findViewById(R.id.options_right_panel));
        assertFalse(vibration.isChecked());
        assertEquals(menu.getString(R.string.off), ((TextView) menu.findViewById(R.id.vibration_state_text)).getText().toString());
        assertFalse(settings.getBoolean(Game.SETTINGS_VIBRO_PARAM, true));
    }

    @Test
    public void rateAppOpensTheStorePage() {
        MenuActivity menu = menuAfterFirstLaunch();
        menu.findViewById(R.id.rate_app_text).performClick();

        // The shadow records the started intent instead of launching it, so the action and store
        // URI can be read back.
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.nortetec.higherlower"), started.getData());
    }

    @Test
    public void multiplayerStartsOnlyWithANetwork() {
        MenuActivity menu = menuAfterFirstLaunch();
        ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the multiplayer tap must start nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(menu.findViewById(R.id.multiplayer_mode_img));
        assertNull(shadowOf(menu).getNextStartedActivity());

        // With a connected Wi-Fi network the same tap starts GameMultiPlayerActivity, with the
        // mode passed as its string form.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tap(menu.findViewById(R.id.multiplayer_mode_img));
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameMultiPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Game.GameMode.MULTIPLAYER_MODE.toString(), started.getStringExtra(Game.GAME_MODE_VAR_NAME));
    }

    @Test
    public void backMovesTheTaskToTheBack() {
        MenuActivity menu = menuAfterFirstLaunch();
        // Back must send the task to the background while leaving the activity alive rather than
        // finishing it.
        menu.onBackPressed();
        assertTrue(shadowOf(menu).isTaskMovedToBack());
        assertFalse(menu.isFinishing());
    }
}
