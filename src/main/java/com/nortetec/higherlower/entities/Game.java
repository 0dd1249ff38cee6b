/*
 * Runs one higher-or-lower game: it draws three-digit numbers, judges each UP or DOWN guess
 * against the previous number, keeps the score and drives a per-second countdown whose rules
 * depend on the GameMode. timerTick runs on a Handler created with the Game and reposts itself on
 * every active run, so start, resume, reset, pause and finish first remove the pending tick to
 * keep a single chain alive. Callers construct the Game, which resets it, then call start and call
 * gameMove for each guess, with pause and resume around interruptions. The UI hears of ticks,
 * timer refills and game end only through Callbacks, and played seconds go to AdsManager on every
 * reset or finish.
 */
package com.nortetec.higherlower.entities;

import android.content.Context;
import android.os.Handler;

import com.nortetec.higherlower.Constants;
import com.nortetec.higherlower.managers.SoundManager;
import com.nortetec.higherlower.managers.ads.AdsManager;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class for general settings & parameters for game and for game logic.
 */

public final class Game
{
    private static final String DEBUG_TAG = "GAME";
    private final int SECOND = 1000;
    /**
     * Number of moves answered with plain digits before getCurrentNumberString starts mixing in
     * the sum and NumberToWords forms.
     */
    private final int TURNS_BEFORE_COMPLICATIONS = 10;

    // keys for preferences storage
    public static String SETTINGS_KEY = "settings";
    public static String SETTINGS_BEST_SCORE_PARAM = "best_score";
    public static String SETTINGS_LAST_SCORE_PARAM = "last_score";
    public static String SETTINGS_VIBRO_PARAM = "vibro";
    public static String SETTINGS_SOUND_PARAM = "sound";

    /**
     * Fallbacks used when the options arguments bundle lacks the vibration or sound flag.
     */
    public static boolean SETTINGS_DEFAULT_VIBRO = true;
    public static boolean SETTINGS_DEFAULT_SOUND = true;

    public static final String GAME_MODE_VAR_NAME = "mode";

    public enum MoveDirection
    {
        UP,
        DOWN
    }

    public enum GameMode
    {
        ARCADE_MODE(5),
        MULTIPLAYER_MODE(45),
        TIME_MODE(45);

        /**
         * Starting countdown in seconds; ARCADE refills it after every correct move, the other
         * modes count it down once.
         */
        public final int timer;

        private GameMode(int timer)
        {
            this.timer = timer;
        }
    }

    /**
     * generateNewNumber adds nextInt(999 - 100) to 100, which gives values from 100 to 998
     * inclusive.
     */
    private final int GENERATOR_TOP_RANGE = 999;
    private final int GENERATOR_BOTTOM_RANGE = 100;
    private final Random rand = new Random();

    /**
     * Handler() binds to the looper of the thread constructing the Game, so every tick runs on
     * that thread.
     */
    private final Handler timerHandler = new Handler();

    /**
     * Reposts itself before doing its work so ticking continues, and the finish path then removes
     * that queued repost. start posts the first tick at once, so in ARCADE the countdown of 5
     * reads 4, 3, 2, 1 and 0 after ticks one to five, and the sixth tick, about five seconds in,
     * takes it to -1 and ends the game.
     */
    private final Runnable timerTick = new Runnable()
    {
        public void run()
        {
            if (gameStarted && !gamePaused)
            {
                timerHandler.postDelayed(timerTick, SECOND);
                gameTime++;

                // In MULTIPLAYER the point gap is checked only here, once per second, not on each
                // move.
                if (countdown.decrementAndGet() < 0 || isGameOverByPoints())
                {
                    if (gameStarted)
                    {
                        SoundManager.getInstance(context).play(SoundManager.Sound.GAME_OVER);
                        finishGame();
                    }
                }
                else
                {
                    callbacks.TimerTickCallback();
                }
            }
        }
    };

    /**
     * Counted up by timerTick and zeroed by saveGameTime after being passed to AdsManager.
     */
    private int gameTime; // in seconds
    private int points;
    private int opponentPoints;
    private int validMoves;
    private int totalMoves;
    private int invalidMoves;
    private int timePlayed;
    /**
     * currentNumber is the freshly drawn value a guess is judged on, and previousNumber is the one
     * it is compared with. generateNewNumber never repeats currentNumber, so the two are never
     * equal and a guess cannot tie.
     */
    private int currentNumber;
    private int previousNumber;
    private boolean gameStarted;
    private boolean gamePaused;
    private final GameMode gameMode;
    private final Callbacks callbacks;
    /**
     * Remaining seconds, read by getTimer and changed by ticks, reset and resetTimer.
     */
    private AtomicInteger countdown;
    private Context context;

    /**
     * True only in MULTIPLAYER, once the gap between the two scores reaches
     * Constants.MULTIPLAYER_GAME_OVER_DIFF_POINTS in either direction.
     */
    private boolean isGameOverByPoints()
    {
        return gameMode.equals(GameMode.MULTIPLAYER_MODE) && Math.abs(points - opponentPoints) >= Constants.MULTIPLAYER_GAME_OVER_DIFF_POINTS;
    }

    public interface Callbacks
    {
        void TimerTickCallback();
        void ResetTimerCallback();
        void GameFinishedCallback();
    }

    public Game(Context context, GameMode gameMode, Callbacks callbacks)
    {
        this.context = context;
        // A null mode falls back to ARCADE, so gameMode is never null afterwards.
        this.gameMode = (gameMode == null) ? GameMode.ARCADE_MODE : gameMode;
        this.callbacks = callbacks;
        countdown = new AtomicInteger();

        // reset also draws the first number; currentNumber is still 0 here, so any draw is
        // accepted.
        reset();
    }

    public synchronized void reset()
    {
        // Removes any queued tick so a reset game stops counting down until start is called.
        timerHandler.removeCallbacks(timerTick);

        gameStarted = false;
        points = 0;
        totalMoves = 0;
        currentNumber = generateNewNumber();
        countdown.set(gameMode.timer);

        // Flushes the seconds played so far and zeroes gameTime.
        saveGameTime();
    }

    public void start()
    {
        gameStarted = true;
        timerHandler.removeCallbacks(timerTick);
        // post rather than postDelayed: the first tick runs right away and takes one second off
        // the countdown.
        timerHandler.post(timerTick);

        // Moves the number drawn by reset into previousNumber and draws a different one, so the
        // first guess is judged on this pair.
        previousNumber = currentNumber;
        currentNumber = generateNewNumber();
    }

    public void pause()
    {
        gamePaused = true;
        // Removing the tick is what stops the clock; timerTick also does nothing while gamePaused
        // is set.
        timerHandler.removeCallbacks(timerTick);
    }

    public void resume()
    {
        gamePaused = false;

        if (gameStarted)
        {
            timerHandler.removeCallbacks(timerTick);
            // Waits a full second before the next tick; a game that has not started or has
            // finished stays idle.
            timerHandler.postDelayed(timerTick, SECOND);
        }
    }

    public String getCurrentNumberString()
    {
        String result;

        if (totalMoves < TURNS_BEFORE_COMPLICATIONS)
        {
            result = String.valueOf(currentNumber);
        }
        else
        {
            // rand.nextInt(100) gives 0 to 99: 0 to 33 (34 values) shows a sum, 34 to 66 the
            // NumberToWords form, and 67 to 99 plain digits.
            int choice = rand.nextInt(100);

            if (choice <= 33)
            {
                // show the number as a sum of two random parts
                int thirdPiece = currentNumber / 3;
                // currentNumber is at least 100, so thirdPiece is at least 33 and nextInt gets a
                // positive bound. partA spans thirdPiece to 3*thirdPiece-1, which stays below
                // currentNumber, so partB is at least 1; for example, 300 gives thirdPiece 100,
                // partA from 100 to 299 and partB from 1 to 200.
                int partA = thirdPiece + rand.nextInt(2 * thirdPiece);
                int partB = currentNumber - partA;
                result = partA + "+" + partB;
            }
            else if (choice > 33 && choice <= 66)
            {
                result = NumberToWords.convert(currentNumber);
            }
            else
            {
                result = String.valueOf(currentNumber);
            }
        }

        return result;
    }

    /**
     * direction must be non-null, since equals is called on it. A guess is right when the new
     * number is above the previous one for UP or below it for DOWN.
     */
    public boolean gameMove(MoveDirection direction)
    {
        boolean result = ((currentNumber > previousNumber && direction.equals(MoveDirection.UP)) || (currentNumber < previousNumber && direction.equals(MoveDirection.DOWN)));

        if (result)
        {
            SoundManager.getInstance(context).play(SoundManager.Sound.RIGHT);

            points++;

            // ARCADE refills the countdown after each right answer.
            if (gameMode.equals(GameMode.ARCADE_MODE))
            {
                resetTimer();
            }
        }
        else
        {
            SoundManager.getInstance(context).play(SoundManager.Sound.WRONG);

            if (gameMode.equals(GameMode.ARCADE_MODE))
            {
                // ARCADE ends on the first wrong answer, and the method still goes on to draw a
                // number and count the move.
                finishGame();
            }
            else if (gameMode.equals(GameMode.TIME_MODE) || gameMode.equals(GameMode.MULTIPLAYER_MODE))
            {
                // TIME and MULTIPLAYER take off a point for a wrong answer, so points can go below
                // zero.
                points--;
            }
        }

        // Rolls the pair forward: the number just judged becomes the comparison base for the next
        // guess.
        previousNumber = currentNumber;
        currentNumber = generateNewNumber();

        totalMoves++;

        return result;
    }

    private int generateNewNumber()
    {
        int result;
        do
        {
            result = (GENERATOR_BOTTOM_RANGE + rand.nextInt(GENERATOR_TOP_RANGE-GENERATOR_BOTTOM_RANGE));
        }
        while (result == currentNumber);
        return result;
    }

    /**
     * The state is cleared and the timer stopped before the callback runs, so the listener already
     * sees isGameStarted() as false.
     */
    public void finishGame()
    {
        finishGameWithOutCallback();
        callbacks.GameFinishedCallback();
    }

    /**
     * Stops the game without notifying Callbacks: it clears gameStarted, saves the played seconds
     * and removes the queued tick.
     */
    public void finishGameWithOutCallback()
    {
        gameStarted = false;
        saveGameTime();
        timerHandler.removeCallbacks(timerTick);
    }

    /**
     * Drops the queued tick, restores the full countdown and lets the UI redraw it, then ticks
     * again after 300 ms rather than a full second.
     */
    private void resetTimer()
    {
        timerHandler.removeCallbacks(timerTick);
        countdown.set(gameMode.timer);
        callbacks.ResetTimerCallback();
        timerHandler.postDelayed(timerTick, 300);
    }

    private void saveGameTime()
    {
        AdsManager.getInstance(context).saveGameTimeToPreferences(gameTime);
        gameTime = 0;
    }

    /*---------------------------------- GETTERS / SETTERS -----------------------------------*/

    public boolean isGamePaused()
    {
        return gamePaused;
    }

    public boolean isGameStarted()
    {
        return gameStarted;
    }

    public void setGameStarted(boolean gameStarted)
    {
        this.gameStarted = gameStarted;
    }

    public int getCurrentNumber()
    {
        return currentNumber;
    }

    public int getPoints()
    {
        return points;
    }

    public int getOpponentPoints()
    {
        return opponentPoints;
    }

    public void setOpponentPoints(int opponentPoints)
    {
        this.opponentPoints = opponentPoints;
    }

    public int getTotalMoves()
    {
        return totalMoves;
    }

    public synchronized int getTimer()
    {
        return countdown.get();
    }

    public synchronized int getMaxTimer()
    {
        return gameMode.timer;
    }
}
