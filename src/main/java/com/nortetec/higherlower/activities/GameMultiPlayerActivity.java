/*
 * Runs a two-player match over a Google Play Games real-time room. A menu button or an accepted
 * invitation creates or joins a room. onRoomConnected then stores the room and the opponent's id,
 * prepares a Game and sends this player's info, and the match starts only when the opponent's info
 * arrives. During play each move sends the running score, and the bar shows the lead over the
 * opponent; a game-over message from either side stops both games and opens the scores screen. The
 * touch handlers, the Game callbacks and the message handler all share room, opponentId, game and
 * currentScreen, and sendMessage does nothing until room and opponentId are both set.
 */
package com.nortetec.higherlower.activities;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.nortetec.higherlower.Constants;
import com.nortetec.higherlower.R;
import com.nortetec.higherlower.entities.Board;
import com.nortetec.higherlower.entities.Game;
import com.nortetec.higherlower.enums.ScreenType;
import com.nortetec.higherlower.fragments.ShareScreenFragment;
import com.nortetec.higherlower.managers.FontsManager;
import com.nortetec.higherlower.managers.ImageManager;
import com.nortetec.higherlower.managers.SoundManager;
import com.nortetec.higherlower.managers.google.GoogleAnalyticsManager;
import com.nortetec.higherlower.managers.google.GoogleServiceManager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Two-player mode. One ViewFlipper holds the menu, the wait screen, the game and the scores. The
 * two sides of a room tell each other their state with one-byte tagged messages (see Constants).
 */
public class GameMultiPlayerActivity extends BaseGameActivity implements
        ShareScreenFragment.OnShareFragmentInteractionListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        RoomUpdateListener, RoomStatusUpdateListener, RealTimeMessageReceivedListener,
        OnInvitationReceivedListener {

    // Request codes of the service's own screens
    private static final int RC_SELECT_PLAYERS = 10000;
    /**
     * onActivityResult handles these two codes itself and passes every other request code on to
     * GoogleServiceManager, so a new code here must differ from the codes that reach it.
     */
    private static final int RC_INVITATION_INBOX = 10001;

    // Children of the flipper, in layout order
    private static final int SCREEN_MENU = 0;
    /**
     * These are the indexes given to flipper.setDisplayedChild; onInvitationReceived compares the
     * displayed child with SCREEN_MENU to decide whether to ask the player at all.
     */
    private static final int SCREEN_WAIT = 1;
    private static final int SCREEN_GAME = 2;
    private static final int SCREEN_SCORES = 3;

    /**
     * Both sides encode and decode with UTF-8, so the payload bytes written by sendMessage turn
     * back into the same string in onRealTimeMessageReceived.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Every Games call in this activity goes through this client; onDestroy checks isConnected
     * before it unregisters the invitation listener.
     */
    private GoogleApiClient client;
    /**
     * Set on a successful create, join or connect and cleared by leaveRoom; while it is null,
     * sendMessage and leaveRoom do nothing.
     */
    private Room room;
    /**
     * The participant id of the other player, found in onRoomConnected and cleared by
     * opponentLeft; while it is null, nothing is sent and showScoresScreen leaves the revenge
     * button disabled.
     */
    private String opponentId;

    private TextView countdownLabel, player1Score, player2Score, finalScore1, finalScore2, statusLabel;
    private Button btnRevenge;
    private ImageView btnNewOpponent;
    /**
     * Holds the last invitation dialog so that a newer invitation can replace it and showScreen
     * can dismiss it on any screen change.
     */
    private Dialog invitePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.alpha_activity_show, R.anim.alpha_activity_hide);
        setContentView(R.layout.activity_game_multiplayer);
        GoogleAnalyticsManager.getInstance(this).reportActivityCreate(ScreenType.MULTIPLAYER);

        initUI();

        // vibrationEnabled is read once here, so a change to the setting made elsewhere takes
        // effect the next time this activity is created.
        sharedPreferences = getSharedPreferences(Game.SETTINGS_KEY, Context.MODE_PRIVATE);
        vibrationEnabled = sharedPreferences.getBoolean(Game.SETTINGS_VIBRO_PARAM, Game.SETTINGS_DEFAULT_VIBRO);

        // Kept in a field: the manager is rebuilt for whichever activity asks next.
        client = GoogleServiceManager.getInstance(this).connect().getClient();
    }

    /**
     * Every findViewById here reads the layout set just before, so this must run after
     * setContentView and before any screen is shown.
     */
    private void initUI() {
        fragmentWrapper = (FrameLayout) findViewById(R.id.fragment_wrapper);
        flipper = (ViewFlipper) findViewById(R.id.flipper);

        mDetector = new GestureDetector(this, new MyGestureListener());
        // move() uses this to vibrate on a wrong answer when vibration is on.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        btnMenuQuickGame = (ImageView) findViewById(R.id.quick_game_img);
        btnMenuFindOpponent = (ImageView) findViewById(R.id.find_opponent_img);
        btnMenuFindGame = (ImageView) findViewById(R.id.find_game_img);
        btnShareOnScores = (ImageView) findViewById(R.id.share_img);
        btnHomeOnScores = (ImageView) findViewById(R.id.home_img);
        btnBoardOnScores = (ImageView) findViewById(R.id.board_img);
        btnNewOpponent = (ImageView) findViewById(R.id.new_opponent_img);

        // Each button answers through its layout, image and text alike
        int[] buttons = {
                R.id.quick_game_layout, R.id.quick_game_img, R.id.quick_game_text,
                R.id.find_opponent_layout, R.id.find_opponent_img, R.id.find_opponent_text,
                R.id.find_game_layout, R.id.find_game_img, R.id.find_game_text,
                R.id.new_opponent_btn_layout, R.id.new_opponent_img, R.id.new_opponent_btn_text,
                R.id.share_btn_layout, R.id.share_img, R.id.share_btn_text,
                R.id.home_btn_layout, R.id.home_img, R.id.home_btn_text,
                R.id.board_btn_layout, R.id.board_img, R.id.board_btn_text };
        // All three views of a button share one listener; the switch maps any of the three ids to
        // the same image and the same action.
        for (int id : buttons) {
            findViewById(id).setOnTouchListener(buttonsTouchListener);
        }

        btnRevenge = (Button) findViewById(R.id.revenge_btn);
        // This only asks. The opponent's yes comes back as REVENGE_ANSWER_YES; this side then
        // sends REVENGE_CALLBACK and restarts, and the opponent restarts when the callback
        // arrives.
        btnRevenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(context).play(SoundManager.Sound.CLICK);
                sendMessage(Constants.MULTIPLAYER_REVENGE_REQUEST, "");
            }
        });

        boardLayout = (FrameLayout) findViewById(R.id.game_screen_layout);
        countdownLabel = (TextView) findViewById(R.id.label_countdown);
        countdownBar = (ProgressBar) findViewById(R.id.countdown_bar);
        // The bar runs from 0 to twice the start value, so the start value sits in the middle and
        // updateCountdownBar moves it either way; the multiplier gives the animation finer steps.
        countdownBar.setMax(2 * Constants.MULTI_PLAYER_PROGRESS_BAR_START_VALUE * COUNTDOWN_BAR_SMOOTH_MULTIPLIER);
        player1Score = (TextView) findViewById(R.id.player1_score);
        player2Score = (TextView) findViewById(R.id.player2_score);

        statusLabel = (TextView) findViewById(R.id.label_game_scores_screen_status);
        finalScore1 = (TextView) findViewById(R.id.multiplayer_game_over_player1_score);
        finalScore2 = (TextView) findViewById(R.id.multiplayer_game_over_player2_score);

        FontsManager.setFontToViews(this, ScreenType.MULTIPLAYER);
    }

    /**
     * Any action but ACTION_UP shows the pressed image; ACTION_UP restores it and acts.
     */
    View.OnTouchListener buttonsTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the share fragment is shown every touch is consumed here, so the buttons
            // underneath neither change their image nor act.
            if (scoreMenuButtonsDisabled) return true;
            boolean up = event.getAction() == MotionEvent.ACTION_UP;
            if (up) SoundManager.getInstance(context).play(SoundManager.Sound.CLICK);

            switch (v.getId()) {
                case R.id.quick_game_layout:
                case R.id.quick_game_img:
                case R.id.quick_game_text:
                    btnMenuQuickGame.setImageResource(up ? R.drawable.quick_game : R.drawable.quick_game_press);
                    if (up) {
                        showScreen(SCREEN_WAIT, null);
                        // Asks for exactly one auto-matched opponent (minimum 1, maximum 1) with
                        // no exclusive role bits; the room arrives later through onRoomCreated and
                        // onRoomConnected.
                        Bundle criteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);
                        Games.RealTimeMultiplayer.create(client, roomConfigBuilder().setAutoMatchCriteria(criteria).build());
                    }
                    break;
                case R.id.find_opponent_layout:
                case R.id.find_opponent_img:
                case R.id.find_opponent_text:
                    btnMenuFindOpponent.setImageResource(up ? R.drawable.find_opponent : R.drawable.find_opponent_press);
                    if (up) {
                        showScreen(SCREEN_WAIT, null);
                        // The select-opponents screen allows exactly one invitee; the choice comes
                        // back in onActivityResult under RC_SELECT_PLAYERS.
                        startActivityForResult(Games.RealTimeMultiplayer.getSelectOpponentsIntent(client, 1, 1), RC_SELECT_PLAYERS);
                    }
                    break;
                case R.id.find_game_layout:
                case R.id.find_game_img:
                case R.id.find_game_text:
                    btnMenuFindGame.setImageResource(up ? R.drawable.find_game : R.drawable.find_game_press);
                    if (up) {
                        showScreen(SCREEN_WAIT, null);
                        // The chosen invitation comes back in onActivityResult under
                        // RC_INVITATION_INBOX, and it is accepted there.
                        startActivityForResult(Games.Invitations.getInvitationInboxIntent(client), RC_INVITATION_INBOX);
                    }
                    break;
                case R.id.new_opponent_btn_layout:
                case R.id.new_opponent_img:
                case R.id.new_opponent_btn_text:
                    btnNewOpponent.setImageResource(up ? R.drawable.new_opponent : R.drawable.new_opponent_press);
                    if (up) {
                        // leaveRoom runs before the menu is shown because it needs room and
                        // opponentId to send LEAVE_ROOM.
                        leaveRoom();
                        gotoMultiPlayerMenuScreen();
                    }
                    break;
                case R.id.home_btn_layout:
                case R.id.home_img:
                case R.id.home_btn_text:
                    btnHomeOnScores.setImageResource(up ? R.drawable.home : R.drawable.home_press);
                    if (up) {
                        leaveRoom();
                        gotoMainMenuScreen();
                    }
                    break;
                case R.id.share_btn_layout:
                case R.id.share_img:
                case R.id.share_btn_text:
                    btnShareOnScores.setImageResource(up ? R.drawable.share : R.drawable.share_press);
                    if (up) {
                        // The score buttons stay blocked until the fragment's button reaches
                        // onShareFragmentBtnClick, because the override of showFragment here sets
                        // scoreMenuButtonsDisabled.
                        shareFragment = ShareScreenFragment.newInstance();
                        fragmentWrapper.setVisibility(View.VISIBLE);
                        showFragment(shareFragment);
                    }
                    break;
                case R.id.board_btn_layout:
                case R.id.board_img:
                case R.id.board_btn_text:
                    btnBoardOnScores.setImageResource(up ? R.drawable.red_cup : R.drawable.red_cup_press);
                    if (up) GoogleServiceManager.getInstance(context).showLeaderBoard();
                    break;
            }
            // The event is always consumed, so these views never get a click of their own.
            return true;
        }
    };

    /**
     * RoomConfig.builder(this) registers this activity for room updates, and the two setters add
     * messages and status changes, so created and joined rooms report to the same handlers.
     */
    private RoomConfig.Builder roomConfigBuilder() {
        return RoomConfig.builder(this).setMessageReceivedListener(this).setRoomStatusUpdateListener(this);
    }

    private void acceptInvitation(String invitationId) {
        showScreen(SCREEN_WAIT, null);
        // A joined room then reports through onJoinedRoom and onRoomConnected, just as a created
        // room does.
        Games.RealTimeMultiplayer.join(client, roomConfigBuilder().setInvitationIdToAccept(invitationId).build());
    }

    /**
     * Tells the opponent, then leaves the room; the running match, if any, stops.
     */
    private void leaveRoom() {
        // The game stops without its callback so that GameFinishedCallback neither sends GAME_OVER
        // nor opens the scores screen while leaving.
        if (game != null) game.finishGameWithOutCallback();
        if (room != null) {
            // This is sent before leave because sendMessage needs room to be set; the opponent's
            // handler turns it into opponentLeft.
            sendMessage(Constants.MULTIPLAYER_LEAVE_ROOM, "");
            Games.RealTimeMultiplayer.leave(client, this, room.getRoomId());
            // Clearing room makes a second call send and leave nothing, for example onDestroy
            // after the back button has already left.
            room = null;
        }
    }

    /**
     * The frame is one tag byte followed by the UTF-8 payload; an empty payload sends the tag
     * alone, and GAME_ACTIVE with "12" gives three bytes: the tag, '1' and '2'.
     */
    private void sendMessage(byte tag, String payload) {
        if (room == null || opponentId == null) return;
        byte[] text = payload.getBytes(UTF8);
        byte[] data = new byte[text.length + 1];
        data[0] = tag;
        System.arraycopy(text, 0, data, 1, text.length);
        // The message goes out reliably to the opponent only, and no sent-callback is registered.
        Games.RealTimeMultiplayer.sendReliableMessage(client, null, data, room.getRoomId(), opponentId);
    }

    /**
     * A null or empty url leaves the default photo.
     */
    private void setPlayerViews(String name, String iconUrl, int nameId, int scoreNameId, int fotoId, int scoreFotoId) {
        ((TextView) findViewById(nameId)).setText(name);
        ((TextView) findViewById(scoreNameId)).setText(name);
        ImageView foto = (ImageView) findViewById(fotoId);
        ImageView scoreFoto = (ImageView) findViewById(scoreFotoId);
        // The default photo is set first, so the previous player's photo does not linger while a
        // new one loads or when there is no url.
        foto.setImageResource(R.drawable.player);
        scoreFoto.setImageResource(R.drawable.player);
        if (iconUrl != null && iconUrl.length() > 0) {
            new ImageManager().setImageFromUri(iconUrl, foto, scoreFoto);
        }
    }

    /**
     * Handlers check currentScreen to decide what to do, and the menu and wait screens pass null,
     * so they count as no screen.
     */
    private void showScreen(int screenIndex, Screen screen) {
        if (invitePopup != null) invitePopup.dismiss();
        currentScreen = screen;
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_slide_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_slide_out));
        flipper.setDisplayedChild(screenIndex);
    }

    /**
     * Game screen with a fresh, not yet started Game; its first number shows until the match
     * starts.
     */
    private void prepareMatch() {
        showScreen(SCREEN_GAME, Screen.GAME);
        // An old game is stopped without its callback so that, once replaced, it neither sends
        // GAME_OVER nor shows scores.
        if (game != null) game.finishGameWithOutCallback();
        game = new Game(context, Game.GameMode.MULTIPLAYER_MODE, callbacks);

        boardLayout.removeAllViews();
        // This board shows only while waiting; startMatch hides it and adds a new one.
        activeBoard = new Board(getApplicationContext(), game.getCurrentNumberString());
        boardLayout.addView(activeBoard);

        player1Score.setText("0");
        player2Score.setText("0");
        countdownLabel.setText(String.valueOf(game.getTimer()));
        // A bar animation left over from the last match is cancelled first, or it would pull the
        // bar away from the middle again.
        if (countdownBarAnimator != null) countdownBarAnimator.cancel();
        countdownBar.setProgress(Constants.MULTI_PLAYER_PROGRESS_BAR_START_VALUE * COUNTDOWN_BAR_SMOOTH_MULTIPLIER);
    }

    /**
     * Runs when the opponent's PLAYER_INFO arrives, or on both sides after a revenge; prepareMatch
     * must have created game and activeBoard first.
     */
    private void startMatch() {
        game.start();
        activeBoard.hide();
        activeBoard = new Board(getApplicationContext(), game.getCurrentNumberString());
        boardLayout.addView(activeBoard);
        activeBoard.show(true);
    }

    private Game.Callbacks callbacks = new Game.Callbacks() {
        @Override
        public void TimerTickCallback() {
            // The tick has already taken this second off, as in GameActivity
            countdownLabel.setText(String.valueOf(game.getTimer() + 1));
        }

        @Override
        public void GameFinishedCallback() {
            // Only a side whose game ends through the Game itself sends GAME_OVER from here; the
            // other side answers from onRealTimeMessageReceived.
            sendMessage(Constants.MULTIPLAYER_GAME_OVER, String.valueOf(game.getPoints()));
            showScoresScreen();
        }

        @Override
        public void ResetTimerCallback() { }
    };

    @Override
    protected void move(Game.MoveDirection moveDirection) {
        // Swipes before startMatch or after the game has stopped are ignored.
        if (game != null && game.isGameStarted()) {
            final boolean correctMove = game.gameMove(moveDirection);

            if (!correctMove && vibrationEnabled) vibrator.vibrate(Constants.VIBRATION_TIME);

            // The old board leaves in the swipe's direction and a new board with the next number
            // comes in, told whether the answer was right.
            activeBoard.hide(moveDirection);
            activeBoard = new Board(getApplicationContext(), game.getCurrentNumberString());
            boardLayout.addView(activeBoard);
            activeBoard.show(correctMove);

            player1Score.setText(String.valueOf(game.getPoints()));
            // Every move, right or wrong, sends the new total, so the opponent's scores and bar
            // follow each change.
            sendMessage(Constants.MULTIPLAYER_GAME_ACTIVE, String.valueOf(game.getPoints()));
            updateCountdownBar();
        }
    }

    /**
     * Midway at an even score; reaches the leader's end (full for this side, empty for the
     * opponent) at the game-over lead.
     */
    private void updateCountdownBar() {
        // The bar maps the lead onto 0..2×start. Take start 50 and a game-over difference of 10 as
        // an example: lead 0 gives 50, the middle; lead 10 gives 100, full; lead -10 gives 0,
        // empty.
        int start = Constants.MULTI_PLAYER_PROGRESS_BAR_START_VALUE;
        int lead = game.getPoints() - game.getOpponentPoints();
        // Integer division truncates toward zero; with the same example values, lead 3 gives 50 +
        // 150/10 = 65 and lead -3 gives 35.
        int value = start + lead * start / Constants.MULTIPLAYER_GAME_OVER_DIFF_POINTS;
        // A lead beyond the game-over difference is clamped, so the bar stays at its end, and the
        // value is then scaled like the bar's maximum.
        value = Math.max(0, Math.min(2 * start, value)) * COUNTDOWN_BAR_SMOOTH_MULTIPLIER;

        // Cancelling the running animation first keeps two animators from driving the bar at once;
        // the new one moves linearly from the current progress to the target in 300 ms.
        if (countdownBarAnimator != null) countdownBarAnimator.cancel();
        countdownBarAnimator = ObjectAnimator.ofInt(countdownBar, "progress", value);
        countdownBarAnimator.setDuration(300);
        countdownBarAnimator.setInterpolator(new LinearInterpolator());
        countdownBarAnimator.start();
    }

    private void showScoresScreen() {
        // The screen switch, the stored score and the revenge button run only on the first call of
        // a match. Later calls, such as the opponent's GAME_OVER arriving after ours, only refresh
        // the numbers.
        if (currentScreen != Screen.SCORES) {
            showScreen(SCREEN_SCORES, Screen.SCORES);
            sharedPreferences.edit().putInt(Game.SETTINGS_LAST_SCORE_PARAM, game.getPoints()).apply();
            // Revenge is offered only while the opponent is still known.
            btnRevenge.setEnabled(opponentId != null);
        }
        updateFinalScores();
    }

    private void updateFinalScores() {
        finalScore1.setText(String.valueOf(game.getPoints()));
        finalScore2.setText(String.valueOf(game.getOpponentPoints()));
        // A positive difference is a win and a negative one a loss; zero picks the third label.
        int diff = game.getPoints() - game.getOpponentPoints();
        statusLabel.setText(diff > 0 ? R.string.score_win_label_title
                : diff < 0 ? R.string.score_lose_label_title : R.string.score_duce_label_title);
    }

    /**
     * Ends a running match; no revenge with a player who has gone.
     */
    private void opponentLeft() {
        // Cleared first so that nothing more is sent to a player who has gone.
        opponentId = null;
        // The game stops without its callback, which would send GAME_OVER; the screen change is
        // made just below instead.
        if (game != null && game.isGameStarted()) game.finishGameWithOutCallback();
        // On the scores screen only the revenge button changes; on the menu or wait screen nothing
        // is shown.
        if (currentScreen == Screen.GAME) showScoresScreen();
        btnRevenge.setEnabled(false);
    }

    private Dialog showPopup(int layoutId) {
        // The dialog is shown at once and returned so the caller can wire its buttons; every
        // button dismisses it itself.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(layoutId);
        dialog.show();
        return dialog;
    }

    private void showRevengePopup() {
        final Dialog dialog = showPopup(R.layout.revenge_request_popup);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The pressed button's id decides which answer goes back to the player who asked.
                sendMessage(v.getId() == R.id.revenge_popup_yes_button ?
                        Constants.MULTIPLAYER_REVENGE_ANSWER_YES : Constants.MULTIPLAYER_REVENGE_ANSWER_NO, "");
            }
        };
        dialog.findViewById(R.id.revenge_popup_yes_button).setOnClickListener(listener);
        dialog.findViewById(R.id.revenge_popup_no_button).setOnClickListener(listener);
    }

    private void showMessagePopup(int textId) {
        final Dialog dialog = showPopup(R.layout.multiplayer_message_popup);
        ((TextView) dialog.findViewById(R.id.multiplayer_message_text)).setText(textId);
        dialog.findViewById(R.id.multiplayer_message_popup_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /*------------------------------------ ROOM SERVICE ------------------------------------*/

    @Override
    public void onInvitationReceived(final Invitation invitation) {
        // Only a player on the menu is asked
        if (flipper.getDisplayedChild() != SCREEN_MENU) return;
        // A newer invitation replaces one that is still open.
        if (invitePopup != null) invitePopup.dismiss();
        final Dialog popup = showPopup(R.layout.invite_request_popup);
        invitePopup = popup;
        ((TextView) popup.findViewById(R.id.invite_popup_text)).setText(
                invitation.getInviter().getDisplayName() + " " + getString(R.string.is_inviting_you));
        popup.findViewById(R.id.invite_popup_yes_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is not dismissed here, because acceptInvitation calls showScreen,
                // which dismisses invitePopup.
                acceptInvitation(invitation.getInvitationId());
            }
        });
        popup.findViewById(R.id.invite_popup_no_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Declining tells the service, so the inviter's room does not wait on this player.
                Games.RealTimeMultiplayer.declineInvitation(client, invitation.getInvitationId());
            }
        });
    }

    @Override
    public void onInvitationRemoved(String invitationId) { }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        // A failed create or join returns to the menu; on success the room is kept, but the match
        // waits for onRoomConnected.
        if (statusCode != GamesStatusCodes.STATUS_OK) showScreen(SCREEN_MENU, null);
        else this.room = room;
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        // A join is handled exactly like a create.
        onRoomCreated(statusCode, room);
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) { }

    /**
     * Both sides send their info; a side's match starts when the other's has come.
     */
    @Override
    public void onRoomConnected(int statusCode, Room room) {
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            showScreen(SCREEN_MENU, null);
            return;
        }
        this.room = room;
        // The current player's id is mapped to its participant id in this room, and the one other
        // participant of this two-player room becomes the opponent.
        String myId = room.getParticipantId(Games.Players.getCurrentPlayerId(client));
        for (String id : room.getParticipantIds()) {
            if (!id.equals(myId)) opponentId = id;
        }

        Player me = Games.Players.getCurrentPlayer(client);
        // A missing icon url is sent as empty text, so the receiver still finds the split symbol
        // and keeps the default photo.
        String iconUrl = me.getIconImageUrl() == null ? "" : me.getIconImageUrl();
        setPlayerViews(me.getDisplayName(), iconUrl, R.id.player1_game_name, R.id.player1_name,
                R.id.player1_foto, R.id.player1_score_foto);

        // prepareMatch creates the game that the opponent's PLAYER_INFO handler starts.
        prepareMatch();
        // Each side starts only when the other's info arrives, not when its own room connects, so
        // both matches begin close together.
        sendMessage(Constants.MULTIPLAYER_PLAYER_INFO,
                me.getDisplayName() + Constants.MULTIPLAYER_PLAYER_INFO_SPLIT_SYMBOL + iconUrl);
    }

    @Override
    public void onPeerLeft(Room room, List<String> participantIds) {
        // The opponent's departure is handled the same way whether the room service reports it
        // here or a LEAVE_ROOM message arrives.
        if (participantIds.contains(opponentId)) opponentLeft();
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage message) {
        // The reverse of sendMessage: the first byte is the tag and the rest, which may be empty,
        // is the UTF-8 payload.
        byte[] data = message.getMessageData();
        String payload = new String(data, 1, data.length - 1, UTF8);

        switch (data[0]) {
            case Constants.MULTIPLAYER_PLAYER_INFO:
                // The text is split at the last split symbol, so a name that contains the symbol
                // still arrives whole as long as the url does not contain it.
                int split = payload.lastIndexOf(Constants.MULTIPLAYER_PLAYER_INFO_SPLIT_SYMBOL);
                setPlayerViews(payload.substring(0, split), payload.substring(split + 1),
                        R.id.player2_game_name, R.id.player2_name, R.id.player2_foto, R.id.player2_score_foto);
                // Only the first info starts the match; a game that is already running is left
                // alone.
                if (!game.isGameStarted()) startMatch();
                break;
            case Constants.MULTIPLAYER_GAME_ACTIVE:
                // Scores arrive as decimal text, and the opponent's total feeds both the bar and
                // updateFinalScores.
                game.setOpponentPoints(Integer.parseInt(payload));
                player2Score.setText(payload);
                updateCountdownBar();
                break;
            case Constants.MULTIPLAYER_GAME_OVER:
                game.setOpponentPoints(Integer.parseInt(payload));
                player2Score.setText(payload);
                // Only a side whose game is still started answers with its points. When A's game
                // ends, A sends GAME_OVER; B stops and answers once; A, no longer started, only
                // updates its scores.
                if (game.isGameStarted()) {
                    game.finishGameWithOutCallback();
                    sendMessage(Constants.MULTIPLAYER_GAME_OVER, String.valueOf(game.getPoints()));
                }
                // Ignored on the menu and wait screens, where currentScreen is null.
                if (currentScreen == Screen.GAME || currentScreen == Screen.SCORES) showScoresScreen();
                break;
            case Constants.MULTIPLAYER_REVENGE_REQUEST:
                showRevengePopup();
                break;
            case Constants.MULTIPLAYER_REVENGE_ANSWER_YES:
                // The side that asked confirms with REVENGE_CALLBACK and restarts here; the other
                // side restarts in the CALLBACK case.
                sendMessage(Constants.MULTIPLAYER_REVENGE_CALLBACK, "");
                prepareMatch();
                startMatch();
                break;
            case Constants.MULTIPLAYER_REVENGE_CALLBACK:
                prepareMatch();
                startMatch();
                break;
            case Constants.MULTIPLAYER_REVENGE_ANSWER_NO:
                // Once refused, revenge stays off for this scores screen.
                btnRevenge.setEnabled(false);
                showMessagePopup(R.string.revenge_callback_text);
                break;
            case Constants.MULTIPLAYER_LEAVE_ROOM:
                // Shared with onPeerLeft, so both ways of leaving end the same.
                opponentLeft();
                break;
        }
    }

    /*-------------------------------------- LIFECYCLE --------------------------------------*/

    @Override
    protected void showFragment(Fragment fragment) {
        // The flag is set before the transaction, so touches are blocked from the moment the
        // fragment is requested.
        scoreMenuButtonsDisabled = true;
        super.showFragment(fragment);
    }

    @Override
    protected void hideFragment(Fragment fragment) {
        scoreMenuButtonsDisabled = false;
        super.hideFragment(fragment);
    }

    @Override
    public void onShareFragmentBtnClick(View v) {
        // Any button of the share fragment simply closes it and unblocks the score buttons.
        hideFragment(shareFragment);
    }

    /**
     * Back leaves the room, as home does, and goes to the main menu.
     */
    @Override
    public void onBackPressed() {
        leaveRoom();
        gotoMainMenuScreen();
    }

    @Override
    protected void onDestroy() {
        // Leaving here covers the activity ending without back or home; after those, room is
        // already null and this does nothing.
        leaveRoom();
        // Unregistered only while connected, to match the registration made in onConnected.
        if (client.isConnected()) Games.Invitations.unregisterInvitationListener(client);
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Invitations are listened for only once the client is connected; the shared manager then
        // gets the event as well.
        Games.Invitations.registerInvitationListener(client, this);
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

    /**
     * Results of the service's select-opponents and inbox screens; a result without a choice
     * returns to the menu.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == RC_SELECT_PLAYERS) {
            // A cancelled screen or missing data gives null, and an empty list counts the same, so
            // both lead back to the menu.
            ArrayList<String> invitees = (responseCode == RESULT_OK && intent != null) ?
                    intent.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS) : null;
            if (invitees == null || invitees.isEmpty()) {
                showScreen(SCREEN_MENU, null);
            } else {
                // The chosen player is invited into a new room, whose events follow through
                // onRoomCreated and onRoomConnected.
                Games.RealTimeMultiplayer.create(client, roomConfigBuilder().addPlayersToInvite(invitees).build());
            }
        } else if (requestCode == RC_INVITATION_INBOX) {
            Invitation invitation = (responseCode == RESULT_OK && intent != null && intent.getExtras() != null) ?
                    (Invitation) intent.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION) : null;
            if (invitation == null) showScreen(SCREEN_MENU, null);
            else acceptInvitation(invitation.getInvitationId());
        } else {
            // Every other request code is handled by the shared manager.
            GoogleServiceManager.getInstance(this).onActivityResult(requestCode, responseCode, intent);
        }
    }

}
