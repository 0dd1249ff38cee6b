/*
 * Checks how the menu and the game use Google services. It covers the leaderboard opened from the
 * cup and board buttons, a finished game's points being submitted, a failed connection going
 * through sign-in, and screens, installs and activity starts and stops reaching analytics. setUp
 * resets singletons and the static state of RealTimeMultiplayer, Leaderboards, GoogleAnalytics and
 * AppsFlyerLib, then turns the network on. Connection results arrive on the main looper, so tests
 * idle it before expecting connected behaviour. shownLeaderboard drains an activity's
 * started-for-result intents, and play reads the boards so that it can swipe correctly a chosen
 * number of times.
 */
package com.nortetec.higherlower.managers.google;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoogleServicesTest {

    /**
     * Request code the activity must use for the sign-in resolution and then receive its result
     * under.
     */
    private static final int RC_SIGN_IN = 9001;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        RealTimeMultiplayer.reset();
        Leaderboards.reset();
        GoogleAnalytics.reset();
        AppsFlyerLib.reset();
        // Most tests need a connection; the analytics test turns it off itself later.
        setNetwork(true);
    }

    @Test
    public void cupAndBoardButtonShowLeaderboard() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.cup_img).performClick();
        // Right after the first tap the client is not connected yet, so no leaderboard opens.
        assertNull(shownLeaderboard(menu));
        shadowOf(getMainLooper()).idle(); // the connection arrives after the tap
        // Once the connection arrives, the requested leaderboard opens without a second tap.
        assertEquals(app.getString(R.string.leaderboard_higherlower), shownLeaderboard(menu));
        menu.findViewById(R.id.cup_img).performClick(); // already connected
        assertEquals(app.getString(R.string.leaderboard_higherlower), shownLeaderboard(menu));

        GameActivity game = startGame();
        // The game's board button reacts to touches, so it gets raw events, then the looper runs
        // before the check.
        touch(game.findViewById(R.id.board_img));
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.leaderboard_higherlower), shownLeaderboard(game));
    }

    @Test
    public void finishedGameSubmitsItsPoints() {
        String board = app.getString(R.string.leaderboard_higherlower);
        GameActivity game = startGame();
        play(game, 0);
        assertEquals(-1, Games.Leaderboards.getBestScore(board));

        touch(game.findViewById(R.id.restart_img));
        play(game, 1); // the client connects only after this game
        // The client connects only after this game ends, yet its point reaches the board, so a
        // finished score is still submitted once a connection exists.
        assertEquals(1, Games.Leaderboards.getBestScore(board));

        touch(game.findViewById(R.id.restart_img));
        play(game, 2); // connected by now
        assertEquals(2, Games.Leaderboards.getBestScore(board));
    }

    @Test
    public void connectionFailureGoesThroughSignInHelper() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        String signInFailed = menu.getString(R.string.gamehelper_sign_in_failed);

        // A failure without a resolution intent shows the sign-in failed dialog.
        menu.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
        AlertDialog noResolution = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(signInFailed, shadowOf(noResolution).getMessage().toString());

        // With a PendingIntent, the activity instead starts its IntentSender for a result;
        // FLAG_IMMUTABLE is required when creating PendingIntents on recent platform levels.
        PendingIntent signIn = PendingIntent.getActivity(menu, 0, new Intent("sign_in"), PendingIntent.FLAG_IMMUTABLE);
        menu.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
        ShadowActivity.IntentSenderRequest request = shadowOf(menu).getLastIntentSenderRequest();
        assertEquals(signIn.getIntentSender(), request.intentSender);
        assertEquals(RC_SIGN_IN, request.requestCode);

        // A cancelled sign-in result shows a new failure dialog, distinct from the first one.
        shadowOf(menu).callOnActivityResult(RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(noResolution, cancelled);
        assertTrue(cancelled.isShowing());
        assertEquals(signInFailed, shadowOf(cancelled).getMessage().toString());
    }

    @Test
    public void menuAndGameReportScreensAndInstall() throws Exception {
        Robolectric.buildActivity(MenuActivity.class).setup();
        startGame();
        List<Tracker> trackers = GoogleAnalytics.getInstance(app).getTrackers();
        assertEquals(1, trackers.size());
        assertEquals(app.getString(R.string.ga_trackingId), trackers.get(0).getTrackingId());
        List<String> screens = new ArrayList<>();
        // The "&cd" entry of each hit holds its screen name; the menu and then the game report
        // theirs in order.
        for (Map<String, String> hit : trackers.get(0).getHits()) screens.add(hit.get("&cd"));
        assertEquals(Arrays.asList("MENU", "GAME"), screens);
        // AppsFlyer receives one tracking entry: the package name and the dev key joined by "|".
        assertEquals(Arrays.asList(app.getPackageName() + "|" + app.getString(R.string.app_flyer_dev_key)),
                AppsFlyerLib.getSentTrackings());

        // No network: no screen is reported.
        TestSupport.resetSingletons();
        GoogleAnalytics.reset();
        setNetwork(false);
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertTrue(GoogleAnalytics.getInstance(app).getTrackers().isEmpty());
    }

    @Test
    public void activityStartAndStopReachAnalytics() {
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, gameIntent()).setup();
        menu.pause().stop();
        game.pause().stop();
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(app);
        // Both activities report their start and stop to analytics, in the order they ran.
        assertEquals(Arrays.asList(menu.get(), game.get()), analytics.getStartedActivities());
        assertEquals(Arrays.asList(menu.get(), game.get()), analytics.getStoppedActivities());
    }

    private static void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo stands for up, and null, meaning no active network, for
        // down.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private Intent gameIntent() {
        return new Intent(app, GameActivity.class)
                .putExtra("mode", Game.GameMode.TIME_MODE.toString())
                .putExtra("FROM_MAIN_SCREEN", true);
    }

    private GameActivity startGame() {
        return Robolectric.buildActivity(GameActivity.class, gameIntent()).setup().get();
    }

    /**
     * The leaderboard id of the last screen the activity started, null if none.
     */
    private static String shownLeaderboard(Activity activity) {
        String id = null;
        ShadowActivity.IntentForResult started;
        // Drains every queued for-result start and keeps the id from the last one, so a later call
        // sees only starts made after this one.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            id = started.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID");
        }
        return id;
    }

    private static void touch(View view) {
        // Both events share down time 0 and land at (1,1) in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Taps Play, makes `points` right swipes (reading the numbers off the boards) and waits out
     * the 45 s of time mode.
     */
    private static void play(GameActivity game, int points) {
        game.findViewById(R.id.btn_game_play).performClick();
        ViewGroup boards = game.findViewById(R.id.game_screen_layout);
        for (int i = 0; i < points; i++) {
            int n = boards.getChildCount();
            // The last two children of the boards layout hold the current number and the one
            // before it.
            int shown = Integer.parseInt(((TextView) boards.getChildAt(n - 1)).getText().toString());
            int before = Integer.parseInt(((TextView) boards.getChildAt(n - 2)).getText().toString());
            // For example, 7 shown after 4 gives endY 300, a 200-pixel upward swipe, while 2 after
            // 4 or equal numbers give 700, a downward one.
            float endY = shown > before ? 300 : 700; // up or down from y=500
            long t = SystemClock.uptimeMillis();
            // The events go straight to the activity's onTouchEvent, bypassing view dispatch.
            game.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
            game.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, endY, 0));
            game.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, endY, 0));
        }
        // Forty-six seconds outlasts the round, so the game ends and its score goes to the
        // leaderboard.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(46));
    }
}
