/*
 * Runs one session of the higher/lower game and its results screen inside a ViewFlipper. onCreate
 * looks up the views, then initLevel builds a Game with the callbacks object and shows its first
 * number on a Board view. Each move swaps in a new Board, and Game calls back on each timer tick,
 * on timer reset and at game end. At game end the flipper slides to the scores screen, which saves
 * scores to SharedPreferences, shows an interstitial and submits the points. Lifecycle calls are
 * forwarded to AdsManager and pause or resume the Game, and Google API callbacks are forwarded to
 * GoogleServiceManager.
 */
package com.nortetec.higherlower.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nortetec.higherlower.Constants;
import com.nortetec.higherlower.R;
import com.nortetec.higherlower.entities.Board;
import com.nortetec.higherlower.entities.Game;
import com.nortetec.higherlower.enums.ScreenType;
import com.nortetec.higherlower.fragments.ShareScreenFragment;
import com.nortetec.higherlower.managers.FontsManager;
import com.nortetec.higherlower.managers.SoundManager;
import com.nortetec.higherlower.managers.ads.AdsManager;
import com.nortetec.higherlower.managers.google.GoogleAnalyticsManager;
import com.nortetec.higherlower.managers.google.GoogleServiceManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles the in-game buttons through onClick and closes the share fragment through its listener.
 * The Google API connection callbacks are only forwarded to the GoogleServiceManager instance.
 */
public class GameActivity extends BaseGameActivity implements View.OnClickListener,
        ShareScreenFragment.OnShareFragmentInteractionListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    private TextView pointsLabel;
    private TextView gameOverLabel;
    private TextView countdownLabel;
    private TextView scoresScreenPointsLabel;
    private ProgressBar countdownBar;

    private Button btnReplay;
    private TextView btnReplayLabel;

    private Fragment shareFragment;
    private SharedPreferences sharedPreferences;

    /**
     * Loaded from preferences in initLevel and raised in showScoresScreen when beaten, so the
     * result text of later games in this activity compares against the new best.
     */
    private int currentDeviceBestScore;

    /**
     * Read once in initLevel, so a change made elsewhere while this activity lives is not seen.
     */
    private boolean vibrationEnabled;
    /**
     * True while the share fragment is shown (set in showFragment, cleared in hideFragment); while
     * true, the score-screen touch listener ignores every touch.
     */
    private boolean scoreMenuButtonsDisabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.alpha_activity_show, R.anim.alpha_activity_hide);
        setContentView(R.layout.activity_game);
        GoogleServiceManager.getInstance(this);
        GoogleAnalyticsManager.getInstance(this).reportActivityCreate(ScreenType.GAME);

        // Defaults to false when the extra is absent; onResume uses it to run the entry animation
        // once.
        fromMainActivity = getIntent().getBooleanExtra(Constants.FROM_MAIN_SCREEN, false);

        // initUI must run first, because initLevel writes to labels, the bar, the board layout and
        // btnReplay that initUI looks up.
        initUI();
        initLevel();
    }

    private void initUI() {
        fragmentWrapper = (FrameLayout) findViewById(R.id.fragment_wrapper);

        flipper = (ViewFlipper) this.findViewById(R.id.flipper);

        // The detector is fed every activity touch by onTouchEvent.
        mDetector = new GestureDetector(this, new MyGestureListener());
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        initGameScreenUI();
        initScoreScreenUI();

        // Runs after both init methods so every view of the game screen already exists.
        FontsManager.setFontToViews(this, ScreenType.GAME);
    }

    /**
     * The play, home and replay buttons and their labels start invisible; setButtonState later
     * toggles them together.
     */
    private void initGameScreenUI() {
        btnPlay = (Button) findViewById(R.id.btn_game_play);
        btnPlay.setOnClickListener(this);
        btnPlay.setVisibility(View.INVISIBLE);

        btnHome = (Button) findViewById(R.id.btn_game_home);
        btnHome.setOnClickListener(this);
        btnHome.setVisibility(View.INVISIBLE);

        btnHomeLabel = (TextView) findViewById(R.id.btn_game_home_label);
        btnHomeLabel.setVisibility(View.INVISIBLE);

        btnReplay = (Button) findViewById(R.id.btn_game_replay);
        btnReplay.setOnClickListener(this);
        btnReplay.setVisibility(View.INVISIBLE);

        btnReplayLabel = (TextView) findViewById(R.id.btn_game_replay_label);
        btnReplayLabel.setVisibility(View.INVISIBLE);

        boardLayout = (FrameLayout)findViewById(R.id.game_screen_layout);
        pointsLabel = (TextView) findViewById(R.id.label_points);

        gameOverLabel = (TextView) findViewById(R.id.label_game_scores_screen_result_text);
        countdownLabel = (TextView) findViewById(R.id.label_countdown);
        countdownBar = (ProgressBar) findViewById(R.id.countdown_bar);
        scoresScreenPointsLabel = (TextView) findViewById(R.id.label_scores);
    }

    /**
     * Each of the four score-screen buttons is a layout, a text and an image sharing one listener,
     * so a touch on any part counts as the button while the image shows the pressed state.
     */
    private void initScoreScreenUI() {
        RelativeLayout layoutShareBtn = (RelativeLayout)findViewById(R.id.share_btn_layout);
        layoutShareBtn.setOnTouchListener(scoreScreenTouchListener);
        TextView textShareBtn = (TextView)findViewById(R.id.share_btn_text);
        textShareBtn.setOnTouchListener(scoreScreenTouchListener);
        btnShareOnScores = (ImageView)findViewById(R.id.share_img);
        btnShareOnScores.setOnTouchListener(scoreScreenTouchListener);

        RelativeLayout layoutRestartBtn = (RelativeLayout)findViewById(R.id.restart_btn_layout);
        layoutRestartBtn.setOnTouchListener(scoreScreenTouchListener);
        TextView textRestartBtn = (TextView)findViewById(R.id.restart_btn_text);
        textRestartBtn.setOnTouchListener(scoreScreenTouchListener);
        btnRestartOnScores = (ImageView)findViewById(R.id.restart_img);
        btnRestartOnScores.setOnTouchListener(scoreScreenTouchListener);

        RelativeLayout layoutHomeBtn = (RelativeLayout)findViewById(R.id.home_btn_layout);
        layoutHomeBtn.setOnTouchListener(scoreScreenTouchListener);
        TextView textHomeBtn = (TextView)findViewById(R.id.home_btn_text);
        textHomeBtn.setOnTouchListener(scoreScreenTouchListener);
        btnHomeOnScores = (ImageView)findViewById(R.id.home_img);
        btnHomeOnScores.setOnTouchListener(scoreScreenTouchListener);

        RelativeLayout layoutBoardBtn = (RelativeLayout)findViewById(R.id.board_btn_layout);
        layoutBoardBtn.setOnTouchListener(scoreScreenTouchListener);
        TextView textBoardBtn = (TextView)findViewById(R.id.board_btn_text);
        textBoardBtn.setOnTouchListener(scoreScreenTouchListener);
        btnBoardOnScores = (ImageView)findViewById(R.id.board_img);
        btnBoardOnScores.setOnTouchListener(scoreScreenTouchListener);
    }

    /**
     * Any action other than ACTION_UP, such as down or move, swaps in the pressed image; ACTION_UP
     * plays the click, waits BUTTON_ANIMATION_DELAY, restores the normal image and then performs
     * the action.
     */
    View.OnTouchListener scoreScreenTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (!scoreMenuButtonsDisabled) {
                    switch (v.getId()) {
                        case R.id.restart_btn_layout:
                        case R.id.restart_img:
                        case R.id.restart_btn_text:
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                SoundManager.getInstance(context).play(SoundManager.Sound.CLICK);
                                Thread.sleep(Constants.BUTTON_ANIMATION_DELAY);
                                btnRestartOnScores.setImageResource(R.drawable.restart);
                                restartLevel();
                            } else {
                                btnRestartOnScores.setImageResource(R.drawable.restart_press);
                            }
                            break;
                        case R.id.home_btn_layout:
                        case R.id.home_img:
                        case R.id.home_btn_text:
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                SoundManager.getInstance(context).play(SoundManager.Sound.CLICK);
                                Thread.sleep(Constants.BUTTON_ANIMATION_DELAY);
                                btnHomeOnScores.setImageResource(R.drawable.home);
                                gotoMainMenuScreen();
                            } else {
                                btnHomeOnScores.setImageResource(R.drawable.home_press);
                            }
                            break;
                        case R.id.share_img:
                        case R.id.share_btn_layout:
                        case R.id.share_btn_text:
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                SoundManager.getInstance(context).play(SoundManager.Sound.CLICK);
                                Thread.sleep(Constants.BUTTON_ANIMATION_DELAY);
                                btnShareOnScores.setImageResource(R.drawable.share);

                                // A new fragment is made on each tap and kept in shareFragment, so
                                // onShareFragmentBtnClick hides that same instance.
                                shareFragment = ShareScreenFragment.newInstance();
                                // The wrapper is made visible before the fragment is shown; the
                                // showFragment override then sets scoreMenuButtonsDisabled.
                                fragmentWrapper.setVisibility(RelativeLayout.VISIBLE);
                                showFragment(shareFragment);
                            } else {
                                btnShareOnScores.setImageResource(R.drawable.share_press);
                            }
                            break;
                        case R.id.board_btn_layout:
                        case R.id.board_img:
                        case R.id.board_btn_text:
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                SoundManager.getInstance(context).play(SoundManager.Sound.CLICK);
                                Thread.sleep(Constants.BUTTON_ANIMATION_DELAY);
                                btnBoardOnScores.setImageResource(R.drawable.red_cup);
                                GoogleServiceManager.getInstance(context).showLeaderBoard();
                            } else {
                                btnBoardOnScores.setImageResource(R.drawable.red_cup_press);
                            }
                            break;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Returning true consumes the touch, which keeps the later events of the gesture,
            // including ACTION_UP, coming to this listener.
            return true;
        }
    };

    private void initLevel() {
        // With no mode extra the game runs in ARCADE_MODE; a string that matches no GameMode
        // constant makes valueOf throw IllegalArgumentException.
        final String mode = getIntent().getStringExtra(Game.GAME_MODE_VAR_NAME);
        Game.GameMode gm = Game.GameMode.ARCADE_MODE;
        if (mode != null) gm = Game.GameMode.valueOf(mode);

        // callbacks is a field initializer, so it is already set when onCreate runs, even though
        // it is declared below.
        game = new Game(context, gm, callbacks);

        // The first board shows the starting number but stays invisible until Play is pressed.
        activeBoard = new Board(getApplicationContext(), game.getCurrentNumberString());

        countdownLabel.setText(String.valueOf(game.getTimer()));
        // Max and progress are scaled by the same multiplier so the bar moves in finer steps than
        // whole seconds; for example, with a multiplier of 100 and a timer of 5, progress is 500.
        countdownBar.setMax(game.getMaxTimer() * COUNTDOWN_BAR_SMOOTH_MULTIPLIER);
        countdownBar.setProgress(game.getTimer() * COUNTDOWN_BAR_SMOOTH_MULTIPLIER);

        boardLayout.addView(activeBoard);
        activeBoard.setVisibility(View.INVISIBLE);
        btnReplay.setEnabled(false);
        btnReplay.setVisibility(View.INVISIBLE);
        btnHome.setEnabled(false);
        btnHome.setVisibility(View.INVISIBLE);

        // Starting on GAME makes the first showGameScreen call from restartLevel do nothing.
        currentScreen = Screen.GAME;

        sharedPreferences = getSharedPreferences(Game.SETTINGS_KEY, Context.MODE_PRIVATE);
        vibrationEnabled = sharedPreferences.getBoolean(Game.SETTINGS_VIBRO_PARAM, Game.SETTINGS_DEFAULT_VIBRO);
        soundsEnabled = sharedPreferences.getBoolean(Game.SETTINGS_SOUND_PARAM, Game.SETTINGS_DEFAULT_SOUND);
        // Defaults to 0 on the first run, so any positive score counts as a new best.
        currentDeviceBestScore = sharedPreferences.getInt(Game.SETTINGS_BEST_SCORE_PARAM, 0);
    }

    /**
     * Game calls these methods; the activity uses them to keep the label and bar in step with its
     * timer.
     */
    private Game.Callbacks callbacks = new Game.Callbacks() {
        @Override
        public void TimerTickCallback() {
            // The label shows getTimer() + 1 while the bar slides linearly to the new value over
            // 1000 ms; with a timer of 4 the label reads 5 as the bar moves to 4 times the
            // multiplier.
            int newValue = game.getTimer() * COUNTDOWN_BAR_SMOOTH_MULTIPLIER;
            countdownLabel.setText(String.valueOf(game.getTimer() + 1));
            // A new animator is made on each tick and kept in countdownBarAnimator so that a reset
            // or restart can cancel the one running.
            countdownBarAnimator = ObjectAnimator.ofInt(countdownBar, "progress", newValue);
            countdownBarAnimator.setDuration(1000);
            countdownBarAnimator.setInterpolator(new LinearInterpolator());
            countdownBarAnimator.start();
        }

        @Override
        public void GameFinishedCallback() {
            showScoresScreen();
        }

        @Override
        public void ResetTimerCallback() {
            // The running animation is cancelled first; otherwise it would keep writing progress
            // and overwrite the reset value set next.
            final int newValue = game.getTimer() * COUNTDOWN_BAR_SMOOTH_MULTIPLIER;
            countdownBarAnimator.cancel();
            countdownBar.setProgress(newValue);
            countdownLabel.setText(String.valueOf(game.getTimer()));
        }
    };

    @Override
    protected void move(Game.MoveDirection moveDirection) {
        // Moves are ignored until the game is started by Play or restart.
        if (game.isGameStarted()) {
            final boolean correctMove = game.gameMove(moveDirection);

            // Vibrates only on a wrong guess and only when the setting is on.
            if (!correctMove && vibrationEnabled) vibrator.vibrate(Constants.VIBRATION_TIME);

            // The old board animates out in the swipe direction, and a new Board with Game's
            // current number is added on top and shown with the move's result.
            activeBoard.hide(moveDirection);

            activeBoard = new Board(getApplicationContext(), game.getCurrentNumberString());

            activeBoard.setDefaultTextColor();

            boardLayout.addView(activeBoard);

            activeBoard.show(correctMove);

            pointsLabel.setText(String.valueOf(game.getPoints()));
        }
    }

    private void showScoresScreen() {
        // The guard makes a repeated game-end call harmless: scores are not saved, counted for ads
        // or submitted twice.
        if (!currentScreen.equals(Screen.SCORES)) {
            currentScreen = Screen.SCORES;
            scoresScreenPointsLabel.setText(String.valueOf(game.getPoints()));

            // The last score is saved for every game; the best score is saved only when it is
            // beaten.
            sharedPreferences.edit().putInt(Game.SETTINGS_LAST_SCORE_PARAM, game.getPoints()).apply();

            // For example, with a best of 20: 25 shows the awesome text and becomes the new best,
            // 15 shows not bad because 15 > 10, and 10 shows train more because 20 / 2 is 10. With
            // a best of 0, a score of 0 shows train more.
            if (game.getPoints() > currentDeviceBestScore) {
                sharedPreferences.edit().putInt(Game.SETTINGS_BEST_SCORE_PARAM, game.getPoints()).apply();
                currentDeviceBestScore = game.getPoints();
                gameOverLabel.setText(R.string.game_scores_screen_result_text_awesome);
            } else if (game.getPoints() > (currentDeviceBestScore / 2)) {
                gameOverLabel.setText(R.string.game_scores_screen_result_text_not_bad);
            } else {
                gameOverLabel.setText(R.string.game_scores_screen_result_text_train_more);
            }

            // The right slide with showNext reaches the scores screen, and showGameScreen reverses
            // it with showPrevious; both rely on the scores view being the child after the game
            // view.
            flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_slide_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_slide_out));
            flipper.showNext();

            // The game count is raised before the interstitial is requested for the game-over
            // screen.
            AdsManager.getInstance(context).incrementGameCountPreferences();
            AdsManager.getInstance(context).showInterstitial(AdsManager.Screen.GAME_OVER_SCREEN);

            // Every finished game's points are submitted, not only new device bests.
            GoogleServiceManager.getInstance(context).submitScore(game.getPoints());
        }
    }

    private void showGameScreen() {
        if (!currentScreen.equals(Screen.GAME)) {
            currentScreen = Screen.GAME;

            flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_slide_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_slide_out));
            flipper.showPrevious();
        }
    }

    private void btnPlayClick() {
        // Runs the button toggle with true before the game starts, then replaces the hidden
        // initial board with a Board for the number Game reports after start.
        setButtonState(true);

        game.start();
        activeBoard.hide();

        activeBoard = new Board(getApplicationContext(), game.getCurrentNumberString());

        activeBoard.setDefaultTextColor();
        boardLayout.addView(activeBoard);

        activeBoard.show(true);
        // Only the label is set here; the bar keeps the progress set in initLevel until the first
        // tick.
        countdownLabel.setText(String.valueOf(game.getTimer()));
    }

    /**
     * Reached from the score-screen restart and the replay button. It goes back to the game
     * screen, resets the game, swaps the board and refreshes the points, label and bar.
     */
    private void restartLevel() {
        showGameScreen();

        setButtonState(false);
        game.reset();
        activeBoard.hide();

        activeBoard = new Board(getApplicationContext(), game.getCurrentNumberString());

        activeBoard.setDefaultTextColor();
        boardLayout.addView(activeBoard);

        activeBoard.show(true);

        pointsLabel.setText(String.valueOf(game.getPoints()));
        countdownLabel.setText(String.valueOf(game.getTimer()));
        // The tick animation is cancelled before setProgress so it cannot overwrite the reset
        // value.
        countdownBarAnimator.cancel();
        countdownBar.setProgress(game.getTimer() * COUNTDOWN_BAR_SMOOTH_MULTIPLIER);
    }

    /**
     * The same flag goes to all three button animations.
     */
    private void setButtonState(boolean state) {
        btnPlayAnimate(state);
        btnReplayAnimate(state);
        btnHomeAnimate(state);
    }

    /**
     * With true the replay button is enabled and fades in, and it and its label turn VISIBLE only
     * when the fade ends; with false it is disabled and hidden at once, with no animation.
     */
    private void btnReplayAnimate(final boolean hide) {
        btnReplay.setEnabled(hide);

        if (hide) {
            final Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.alpha_show);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    btnReplay.setVisibility(View.VISIBLE);
                    btnReplayLabel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // One Animation object drives both views, so the button and its label fade together.
            btnReplay.startAnimation(animation);
            btnReplayLabel.startAnimation(animation);
        } else {
            btnReplay.setVisibility(View.INVISIBLE);
            btnReplayLabel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // The detector's result is ignored, and the default handling decides the return value.
        mDetector.onTouchEvent(me);
        return super.onTouchEvent(me);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_game_play:
                SoundManager.getInstance(context).play(SoundManager.Sound.CLICK);
                btnPlayClick();
                break;
            case R.id.btn_game_home:
                SoundManager.getInstance(context).play(SoundManager.Sound.CLICK);
                gotoMainMenuScreen();
                break;
            case R.id.btn_game_replay:
                SoundManager.getInstance(context).play(SoundManager.Sound.CLICK);
                restartLevel();
                break;
        }
    }

    @Override
    protected void showFragment(Fragment fragment) {
        // The flag is set before the fragment shows, so score-screen buttons stay inert while it
        // is open.
        scoreMenuButtonsDisabled = true;

        super.showFragment(fragment);
    }

    @Override
    protected void hideFragment(Fragment fragment) {
        scoreMenuButtonsDisabled = false;

        super.hideFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the main menu instead of the default finish.
        gotoMainMenuScreen();
    }

    @Override
    public void onStart() {
        super.onStart();
        AdsManager.getInstance(this).onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AdsManager.getInstance(this).onResume();
        // Runs on every resume, including the first, since onCreate has already built the game.
        game.resume();

        if (fromMainActivity) {
            // Start the entry animation on the UI thread after a short delay
            final Handler handler = new Handler();
            // The Timer runs the task once on its own thread after 200 ms, and the Handler made
            // here posts the animation back to the thread that ran onResume.
            final Timer timer = new Timer();
            final TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // Any exception from starting AnimTask is caught and ignored.
                                new AnimTask((Activity) context).execute();
                            } catch (Exception e) {}
                        }
                    });
                    // The single task is done, so the Timer's thread ends too.
                    timer.cancel();
                }
            };

            timer.schedule(doAsynchronousTask, 200);
        }

        // Cleared so that a later resume after a pause does not run the entry animation again.
        fromMainActivity = false;
    }

    @Override
    protected void onPause() {
        // Ads and the game are paused before the system pause.
        AdsManager.getInstance(this).onPause();

        game.pause();

        super.onPause();
    }

    @Override
    public void onStop() {
        AdsManager.getInstance(this).onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AdsManager.getInstance(this).onDestroy();

        final SharedPreferences preferences = getSharedPreferences(
                Game.SETTINGS_KEY, Context.MODE_PRIVATE);

        // commit writes the flag to disk synchronously before the activity is destroyed, unlike
        // the apply calls in showScoresScreen.
        preferences.edit().putBoolean(Constants.FROM_GAME_SCREEN, true).commit();

        super.onDestroy();
    }

    @Override
    public void onShareFragmentBtnClick(View v) {
        // Any button click in the share fragment closes it, and hideFragment clears the flag so
        // score-screen buttons work again.
        hideFragment(shareFragment);
    }

    @Override
    public void onConnected(Bundle bundle) {
        GoogleServiceManager.getInstance(this).onConnected(bundle);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        GoogleServiceManager.getInstance(this).onConnectionFailed(connectionResult);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        GoogleServiceManager.getInstance(this).onConnectionSuspended(cause);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Every activity result is passed to GoogleServiceManager, whatever its request code.
        GoogleServiceManager.getInstance(this).onActivityResult(requestCode, responseCode, intent);
    }

}
