/*
 * Robolectric tests of the single-player game screen, driven the way a player drives it. A test
 * opens the menu, touches a mode, and starts the game with the intent the menu sent. The play
 * button then starts the round, and swipes over the board answer higher or lower. previousNumber
 * links play and swipe: play records the first number, and each swipe compares the current number
 * with it to choose up or down, so play must come before any swipe. Time moves only through the
 * main looper, and results are read from labels and from the stored settings file.
 */
package com.nortetec.higherlower.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nortetec.higherlower.R;
import com.nortetec.higherlower.TestSupport;
import com.nortetec.higherlower.entities.Game;
import com.nortetec.higherlower.entities.NumberToWords;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * The game activity that the latest openFromMenu started; the other helpers all act on it.
     */
    private GameActivity activity;
    /** The number shown before the current one: a right move says whether the current one is higher. */
    private int previousNumber;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /** Opens the menu and touches a game mode, then opens the game with the intent the menu sent. */
    private void openFromMenu(int modeView) {
        // Uses MenuActivityTest's helpers, so the menu comes up as it does after a first launch.
        MenuActivity menu = MenuActivityTest.menuAfterFirstLaunch();
        MenuActivityTest.tap(menu.findViewById(modeView));
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    private void play() {
        previousNumber = activity.game.getCurrentNumber();
        activity.findViewById(R.id.btn_game_play).performClick();
    }

    /** Swipes up or down across the board, in the right or the wrong direction. */
    private void swipe(boolean right) {
        int current = activity.game.getCurrentNumber();
        // The swipe goes up exactly when "the current number is higher" agrees with the wanted
        // rightness. For example, with a previous 40 and a current 70, a right swipe goes up and a
        // wrong one goes down.
        boolean up = (current > previousNumber) == right;
        previousNumber = current;
        // Starting from y=300, a target of 150 moves 150 pixels up and a target of 450 moves 150
        // pixels down, well past the threshold the tests probe.
        drag(up ? 150 : 450);
    }

    /** One touch over the board: down at y=300, through each of the ys, up at the last. */
    private void drag(float... ys) {
        // Every event in one touch shares the same down time; each move is stamped 30 ms after the
        // one before.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 300, 0));
        for (float y : ys) {
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now += 30, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        // The touch is released at the last y, 30 ms after the final move.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 160, ys[ys.length - 1], 0));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Game.SETTINGS_KEY, Context.MODE_PRIVATE);
    }

    @Test
    public void timeModeScoresSwipesAndShowsTheScoresAfter45Seconds() {
        openFromMenu(R.id.time_mode_layout);
        // Time mode starts its countdown at 45 seconds.
        assertEquals("45", text(R.id.label_countdown));
        play();
        swipe(true);
        swipe(true);
        // Each right swipe adds a point, so two make 2; a wrong swipe takes one away, leaving 1.
        assertEquals("2", text(R.id.label_points));
        swipe(false);
        assertEquals("1", text(R.id.label_points));

        // At 44 seconds the flipper still shows the board as child 0; two more seconds pass the 45
        // and it shows the scores as child 1.
        idle(Duration.ofSeconds(44));
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild());
        idle(Duration.ofSeconds(2));
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild());
        // With no best score stored before, a score of 1 is rated awesome and is saved as both the
        // last and the best score.
        assertEquals("1", text(R.id.label_scores));
        assertEquals(activity.getString(R.string.game_scores_screen_result_text_awesome),
                text(R.id.label_game_scores_screen_result_text));
        assertEquals(1, settings().getInt(Game.SETTINGS_LAST_SCORE_PARAM, -1));
        assertEquals(1, settings().getInt(Game.SETTINGS_BEST_SCORE_PARAM, -1));
    }

    @Test
    public void aSwipeCountsOnceStartedFromFiftyPixelsAndOnceATouch() {
        openFromMenu(R.id.time_mode_layout);
        // Before play is pressed, a swipe counts no move.
        drag(150);
        assertEquals(0, activity.game.getTotalMoves());
        play();
        // From 300 down to 260 is only 40 pixels, under the fifty that the test name gives, so no
        // move is counted.
        drag(260);
        assertEquals(0, activity.game.getTotalMoves());
        // One touch that travels 300 pixels through several moves still counts as a single move.
        drag(200, 100, 0);
        assertEquals(1, activity.game.getTotalMoves());
    }

    @Test
    public void ratingComparesWithTheBestScore() {
        // A best score of 4 is stored before the game opens, so the ratings below are measured
        // against it.
        settings().edit().putInt(Game.SETTINGS_BEST_SCORE_PARAM, 4).commit();
        openFromMenu(R.id.time_mode_layout);
        play();
        // Three right swipes against a best of 4 rate as not bad; after the restart, 1 against 4
        // rates as train more, and the best stays at 4 because 1 does not beat it.
        for (int i = 0; i < 3; i++) swipe(true);
        idle(Duration.ofSeconds(46));
        assertEquals(activity.getString(R.string.game_scores_screen_result_text_not_bad),
                text(R.id.label_game_scores_screen_result_text));

        MenuActivityTest.tap(activity.findViewById(R.id.restart_img));
        play();
        swipe(true);
        idle(Duration.ofSeconds(46));
        assertEquals(activity.getString(R.string.game_scores_screen_result_text_train_more),
                text(R.id.label_game_scores_screen_result_text));
        assertEquals(1, settings().getInt(Game.SETTINGS_LAST_SCORE_PARAM, -1));
        assertEquals(4, settings().getInt(Game.SETTINGS_BEST_SCORE_PARAM, -1));
    }

    @Test
    public void arcadeRightSwipeRestartsTheCountdownAndAWrongOneEndsTheGame() {
        openFromMenu(R.id.arcade_mode_layout);
        play();
        idle(Duration.ofSeconds(3));
        // After 3 seconds the arcade countdown has dropped below its starting 5.
        assertTrue(Integer.parseInt(text(R.id.label_countdown)) < 5);
        swipe(true);
        // A right swipe sets the countdown back to 5.
        assertEquals("5", text(R.id.label_countdown));
        idle(Duration.ofSeconds(3));
        // Three more seconds still leave time on the reset countdown, so the board is still shown.
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild());

        // In arcade mode a wrong swipe ends the game at once, and the scores screen shows the
        // single point earned.
        swipe(false);
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild());
        assertEquals("1", text(R.id.label_scores));
    }

    @Test
    public void afterTenMovesSomeNumbersShowAsASumOrInWords() {
        openFromMenu(R.id.time_mode_layout);
        play();
        boolean sum = false, words = false;
        // Sixty moves are enough to meet both the sum form and the words form after the first ten
        // moves.
        for (int move = 0; move < 60; move++) {
            String shown = activity.activeBoard.getText().toString();
            int number = activity.game.getCurrentNumber();
            // For the first ten moves, the number is always shown as plain digits.
            if (move < 10) {
                assertEquals(String.valueOf(number), shown);
            } else if (shown.contains("+")) {
                // The sum form "a+b" is split at the plus, and its two parts must add up to the
                // current number.
                String[] parts = shown.split("\\+");
                assertEquals(number, Integer.parseInt(parts[0]) + Integer.parseInt(parts[1]));
                sum = true;
            } else if (!shown.equals(String.valueOf(number))) {
                assertEquals(NumberToWords.convert(number), shown);
                words = true;
            }
            swipe(true);
        }
        assertTrue(sum && words);
    }

    @Test
    public void numbersAreSpelledInEnglish() {
        // Spelled with no "and" and no hyphens, and a trailing zero adds no word, as 100 and 790
        // show.
        assertEquals("three hundred forty two", NumberToWords.convert(342));
        assertEquals("one hundred", NumberToWords.convert(100));
        assertEquals("nine hundred eighteen", NumberToWords.convert(918));
        assertEquals("seven hundred ninety", NumberToWords.convert(790));
    }

    @Test
    public void scoresScreenRestartsOrGoesHomeAndBackGoesToTheMenu() {
        openFromMenu(R.id.time_mode_layout);
        play();
        swipe(true);
        idle(Duration.ofSeconds(46));

        // Restart returns to the board with 0 points and a full 45-second countdown, and the game
        // stays stopped until play is pressed.
        MenuActivityTest.tap(activity.findViewById(R.id.restart_img));
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild());
        assertEquals("0", text(R.id.label_points));
        assertEquals("45", text(R.id.label_countdown));
        assertFalse(activity.game.isGameStarted());
        play();
        swipe(true);
        assertEquals("1", text(R.id.label_points));

        idle(Duration.ofSeconds(46));
        // Home starts the menu and finishes the game activity.
        MenuActivityTest.tap(activity.findViewById(R.id.home_img));
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        openFromMenu(R.id.arcade_mode_layout);
        // Back from a fresh game also starts the menu and finishes the activity.
        activity.onBackPressed();
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
