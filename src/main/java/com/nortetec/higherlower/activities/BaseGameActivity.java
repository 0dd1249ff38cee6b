/*
 * Base screen for the game activities, holding the shared views, preferences and game state that
 * subclasses assign, plus common animations, swipe handling and navigation. Vertical swipes reach
 * MyGestureListener through the detector fed in onTouchEvent and become calls to move, which
 * throws here unless overridden. AnimTask runs the play button and score board animations together
 * on the UI thread. Navigation starts the target activity with a slide transition and finishes
 * this one.
 */
package com.nortetec.higherlower.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nortetec.higherlower.R;
import com.nortetec.higherlower.entities.Board;
import com.nortetec.higherlower.entities.Game;

public class BaseGameActivity extends BaseActivity {

    private static final String DEBUG_TAG = "GAME ACTIVITY";

    protected enum Screen { GAME, SCORES };
    protected Screen currentScreen;

    protected SharedPreferences sharedPreferences;
    protected boolean soundsEnabled, vibrationEnabled;

    protected Fragment shareFragment;
    protected Vibrator vibrator;

    protected int currentDeviceBestScore;

    protected Game game;

    /**
     * Set to this activity in onCreate; the animation helpers load their animations through it, so
     * onCreate must have run first.
     */
    protected Context context;

    protected ViewFlipper flipper;

    protected Board activeBoard;
    protected Button btnPlay, btnHome;
    protected TextView btnHomeLabel;
    protected ImageView btnMenuQuickGame, btnMenuFindGame, btnMenuFindOpponent, btnInviteFriends, btnHomeOnScores, btnBoardOnScores, btnShareOnScores, btnRestartOnScores;

    protected boolean fromMainActivity, scoreMenuButtonsDisabled;

    protected FrameLayout boardLayout;

    /**
     * Never assigned here; it must be set before the first touch event, since onTouchEvent calls
     * it without a null check.
     */
    protected GestureDetector mDetector;

    protected ProgressBar countdownBar;
    protected ObjectAnimator countdownBarAnimator;
    protected final int COUNTDOWN_BAR_SMOOTH_MULTIPLIER = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

    }

    protected void btnPlayAnimate(final boolean hide) {

        // Enabled state changes at once so a hiding button stops taking taps, but visibility
        // changes only when the animation ends, so the button stays on screen while it animates.
        btnPlay.setEnabled(!hide);

        Animation hideBtn_Anim = AnimationUtils.loadAnimation(context, (hide) ? R.anim.btn_play_hide_anim : R.anim.btn_play_show_anim);
        hideBtn_Anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnPlay.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        btnPlay.startAnimation(hideBtn_Anim);

    }


    protected void btnHomeAnimate(final boolean hide) {

        // The enabled state follows the flag directly: true enables the button and fades it and
        // its label in, false disables it and hides both at once.
        btnHome.setEnabled(hide);

        if(hide) {
            Animation showHome_Anim = AnimationUtils.loadAnimation(context, R.anim.alpha_show);
            showHome_Anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    btnHome.setVisibility(View.VISIBLE);
                    btnHomeLabel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            btnHome.startAnimation(showHome_Anim);
            btnHomeLabel.startAnimation(showHome_Anim);
        } else {
            btnHome.setVisibility(View.INVISIBLE);
            btnHomeLabel.setVisibility(View.INVISIBLE);
        }
    }

    protected void textScoreAnimate() {
        Animation showBtn_Anim = AnimationUtils.loadAnimation(context, R.anim.score_label_show);
        showBtn_Anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Color is reset as the animation starts, so the board reappears in its default
                // color.
                activeBoard.setDefaultTextColor();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                activeBoard.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        activeBoard.startAnimation(showBtn_Anim);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // The detector sees every event first and may call into MyGestureListener; the return
        // value still comes from the default handling.
        mDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    protected class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * True when no swipe is pending: onDown clears it for each new gesture, and the first
         * qualifying scroll sets it, so one gesture triggers at most one move.
         */
        private boolean swipeFinished = true;

        @Override
        public boolean onDown(MotionEvent event) {
            swipeFinished = false;
            return super.onDown(event);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            boolean result = true;

            try {
                float abs = Math.abs(e1.getY() - e2.getY());
                float diffYPlus = e1.getY() - e2.getY();

                // With a press at y=400, a scroll to y=340 gives diffYPlus 60 and moves UP; a
                // scroll to y=430 gives abs 30 and returns false; a distance of exactly 50 passes
                // neither test and returns true without moving.
                if ((abs < 50)) { // Too short to count as a swipe
                    result = false;
                }
                else if (diffYPlus > 50) {

                    if(!swipeFinished) {
                        swipeFinished = true;
                        move(Game.MoveDirection.UP); // up
                    }

                } else if (-diffYPlus > 50) {

                    if(!swipeFinished) {
                        swipeFinished = true;
                        move(Game.MoveDirection.DOWN);
                    }

                }

            } catch (Exception e) {
                // Exceptions, including any from move, are logged and swallowed, and onScroll
                // returns result as set so far.
                Log.e(DEBUG_TAG, "Error on gestures", e);
            }
            return result;
        }
    }


    /**
     * A subclass using MyGestureListener must override this; otherwise each swipe ends in the
     * exception logged by onScroll.
     */
    protected void move(Game.MoveDirection direction) {
        throw new UnsupportedOperationException();
    }


    protected void gotoMainMenuScreen() {
        Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
        // Finishing removes this activity, so Back from the menu does not return to it.
        finish();
    }


    protected void gotoMultiPlayerMenuScreen() {
        Intent intent = new Intent(getApplicationContext(), GameMultiPlayerActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
        finish();
    }


    protected class AnimTask extends AsyncTask<String, String, String> {

        Activity act;


        AnimTask(Activity act) {
            this.act = act;
        }

        @Override
        protected String doInBackground(String... strings) {
            // The work is posted back to the UI thread because view animations must start there;
            // the background thread only schedules it and returns null.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    btnPlayAnimate(false);
                    textScoreAnimate();

                }
            });
            return null;
        }

    }

}
