/*
 * Checks the share screen reached from the scores screen after a game. It covers Facebook
 * publishing, sharing to the Twitter and mail apps, the not-found dialog when those apps are
 * missing, and closing the screen. setUp plays one time-mode game with a single swipe, reads the
 * score stored at its end and opens the share screen, so every test starts there. touch sends raw
 * down and up events to views that react to touches, tap uses clicks, and both then idle the
 * looper for a second. install registers an app for plain-text ACTION_SEND so that the package
 * manager can resolve a share target.
 */
package com.nortetec.higherlower.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.nortetec.higherlower.R;
import com.nortetec.higherlower.TestSupport;
import com.nortetec.higherlower.activities.GameActivity;
import com.nortetec.higherlower.entities.Game;
import com.sromku.simple.fb.SimpleFacebook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Context app;
    private GameActivity game;
    private int score;

    /** A time-mode game with one swipe, played to its end; then the scores screen's share. */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // published is a static list, so it is emptied to count only this test's posts.
        SimpleFacebook.published.clear();
        app = RuntimeEnvironment.getApplication();
        // The mode extra selects time mode, and FROM_MAIN_SCREEN marks the game as started from
        // the menu.
        Intent intent = new Intent(app, GameActivity.class)
                .putExtra("mode", Game.GameMode.TIME_MODE.toString())
                .putExtra("FROM_MAIN_SCREEN", true);
        game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // Play must start the round before the swipe counts.
        game.findViewById(R.id.btn_game_play).performClick();
        // A swipe up over the board, above the buttons: the score is then 1 or -1.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 300, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 160, 150, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 160, 150, 0));
        // Forty-six seconds outlasts the time-mode round, so the game ends, the last score is
        // stored and the scores screen with its share button appears.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(46));
        score = app.getSharedPreferences(Game.SETTINGS_KEY, Context.MODE_PRIVATE)
                .getInt(Game.SETTINGS_LAST_SCORE_PARAM, 0);
        assertNotEquals(0, score);
        touch(R.id.share_img);
    }

    private void touch(int id) {
        View view = game.findViewById(id);
        // The events go straight to the view, so point (0,0) is in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tap(int id) {
        game.findViewById(id).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void install(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // The activity name is only a label; the share assertions match on the package.
        info.activityInfo.name = packageName + ".Share";
        // The handler is registered against plain-text ACTION_SEND, so resolving that intent finds
        // the package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    private void assertSharedTo(String packageName) {
        // The share is expected to start an intent aimed at the app's package, carrying the record
        // title, message and an attached stream.
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(packageName, sent.getPackage());
        assertEquals(app.getString(R.string.score_share_new_record_title), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.score_share_new_record_message), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private void assertAppNotFound(int icon) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.native_app_not_found), dialog.getMessage().toString());
        // The dialog's icon shows which service's app was missing.
        assertEquals(icon, dialog.getIconId());
    }

    @Test
    public void facebookPublishesTheScoreFeed() {
        // Facebook goes through SimpleFacebook rather than an intent, so the check reads the
        // published feed's bundle.
        tap(R.id.facebook_btn);
        assertEquals(1, SimpleFacebook.published.size());
        Bundle feed = SimpleFacebook.published.get(0).getBundle();
        assertEquals(app.getString(R.string.score_share_new_record_title), feed.getString("caption"));
        assertEquals(app.getString(R.string.score_share_new_record_message), feed.getString("message"));
        assertEquals(app.getString(R.string.app_url), feed.getString("link"));
        String picture = feed.getString("picture");
        assertTrue(picture.startsWith(app.getString(R.string.score_image_request_url)));
        // The picture link carries the game's score as a query parameter; a score of -1 gives
        // score=-1.
        assertEquals(String.valueOf(score), Uri.parse(picture).getQueryParameter("score"));
    }

    @Test
    public void twitterAndMailShareToTheInstalledApp() {
        // Both apps are registered first, so each button resolves to its own package.
        install("com.twitter.android");
        install("com.google.android.gm");
        tap(R.id.twitter_btn);
        assertSharedTo("com.twitter.android");
        // A share closes the share screen: the player opens it again.
        touch(R.id.share_img);
        tap(R.id.mail_btn);
        assertSharedTo("com.google.android.gm");
    }

    @Test
    public void twitterOrMailWithoutTheAppShowsNotFound() {
        // With neither app installed, each button shows the not-found dialog with its own
        // service's icon.
        tap(R.id.twitter_btn);
        assertAppNotFound(R.drawable.twitter);
        touch(R.id.share_img);
        tap(R.id.mail_btn);
        assertAppNotFound(R.drawable.mail);
    }

    @Test
    public void closeHidesTheShareScreenAndTheScoresButtonsAnswerAgain() {
        ViewFlipper flipper = (ViewFlipper) game.findViewById(R.id.flipper);
        // While the share screen is open, restart does not bring the game back, and the flipper
        // stays on child 1.
        touch(R.id.restart_img);
        assertEquals(1, flipper.getDisplayedChild());

        tap(R.id.close_share_screen_btn);
        // Close removes the share screen, so its Facebook button is no longer found.
        assertNull(game.findViewById(R.id.facebook_btn));
        // With the share screen gone, restart answers and the flipper returns to child 0.
        touch(R.id.restart_img);
        assertEquals(0, flipper.getDisplayedChild());
    }
}
