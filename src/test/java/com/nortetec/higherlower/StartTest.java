/*
 * Robolectric tests of app start-up and of the generated resource ids. The first test stores an
 * ad-free purchase while clearing its in-memory copy, launches the splash through the package's
 * launcher intent, and checks that the flag is read back during start-up. It then advances the
 * main looper by the splash time and expects the menu to be started and the splash to finish. The
 * second test walks every inner class of R and checks that each name the resource table defines
 * maps to R's number and back. setUp resets the singletons so that each test begins like a new
 * process.
 */
package com.nortetec.higherlower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nortetec.higherlower.activities.MenuActivity;
import com.nortetec.higherlower.activities.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import utils.preference.PreferencesHelper;

/**
 * The app as a player starts it: the launcher's splash, then the menu. `mvn test -Dtest=StartTest`
 * starts the app in its host.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void launcherShowsTheSplashLoadsTheSettingsAndOpensTheMenu() throws Exception {
        // "Remove ads" bought in an earlier run: stored, but not yet in this process's memory.
        PreferencesHelper.savePurchase(app, PreferencesHelper.Purchase.DISABLE_ADS, true);
        // Reflection clears only the static field, not the stored value, so the later true can
        // come only from the preferences being reread during start-up.
        Field adsDisabled = PreferencesHelper.class.getDeclaredField("adsDisabled");
        adsDisabled.setAccessible(true);
        adsDisabled.setBoolean(null, false);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        ImageView logo = splash.findViewById(R.id.imageView);
        assertEquals(R.drawable.splash_screen_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertTrue(PreferencesHelper.isAdsDisabled());

        // Nothing has been started yet, so the splash waits on the main looper for its show time
        // instead of opening the menu in onCreate.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Advances the paused looper's clock by exactly the show time, which runs the delayed task
        // that opens the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_SCREE_SHOW_TIME));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        // A short idle lets work posted during the menu's start-up run before its views are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertNotNull(menu.findViewById(R.id.btn_help_fragment_close));
        // The test expects the cart button to be hidden once the ad-free purchase has been loaded.
        assertEquals(View.GONE, menu.findViewById(R.id.btn_cart).getVisibility());
    }

    @Test
    public void everyDefinedResourceCarriesRJavasNumber() throws Exception {
        Resources resources = app.getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // styleable fields hold attribute arrays and indexes rather than resource ids, so
            // getIdentifier has nothing to match them against.
            if (type.getSimpleName().equals("styleable")) continue;
            for (Field field : type.getFields()) {
                // getIdentifier returns 0 for a name the table does not define; such fields are
                // skipped rather than failed.
                int defined = resources.getIdentifier(field.getName(), type.getSimpleName(), app.getPackageName());
                if (defined != 0) {
                    assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), defined);
                    // The reverse lookup must give back the same entry name, which catches two
                    // names that share one number.
                    assertEquals(field.getName(), resources.getResourceEntryName(field.getInt(null)));
                    checked++;
                }
            }
        }
        // Guards against a vacuous pass in which the lookups stop matching and nearly every field
        // is skipped.
        assertTrue(checked > 200);
    }
}
