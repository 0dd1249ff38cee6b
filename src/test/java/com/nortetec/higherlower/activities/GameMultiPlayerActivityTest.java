/*
 * Robolectric tests of the real-time multiplayer screen, with a hand-driven Opponent acting as the
 * other client of the Games room API. Each test starts the activity as the main screen does, then
 * matches it with an Opponent by quick game, by invitation, or through the inbox. The two sides
 * then trade messages, each a tag byte written as one char followed by the payload text, as msg
 * builds them. Checks read the flipper's current screen, labels, dialogs, and the Opponent's
 * newest message. idle drains the main looper after each step so that callbacks and messages are
 * delivered. setUp resets RealTimeMultiplayer and the singletons so that tests share no rooms or
 * managers.
 */
package com.nortetec.higherlower.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.nortetec.higherlower.Constants;
import com.nortetec.higherlower.R;
import com.nortetec.higherlower.TestSupport;
import com.nortetec.higherlower.entities.Game;
import com.nortetec.higherlower.managers.google.GoogleServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class GameMultiPlayerActivityTest {

    /**
     * The other player: a second client of the room service whose moves a test makes by hand.
     */
    private static class Opponent implements RoomUpdateListener, RoomStatusUpdateListener,
            RealTimeMessageReceivedListener, OnInvitationReceivedListener {
        /**
         * A client of its own, separate from the activity's manager client, so that the service
         * sees it as another player.
         */
        final GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
        /**
         * Decoded messages in arrival order; last returns the newest and throws on an empty list.
         */
        final List<String> received = new ArrayList<>();
        /**
         * Set only when onRoomConnected fires; send reads it, so sending before the room connects
         * fails with a NullPointerException.
         */
        Room room;
        Invitation invitation;
        boolean peerLeft;

        Opponent() {
            client.connect();
            // The client connects before the invitation listener is registered on it.
            idle();
            Games.Invitations.registerInvitationListener(client, this);
        }

        RoomConfig.Builder config() {
            return RoomConfig.builder(this).setMessageReceivedListener(this).setRoomStatusUpdateListener(this);
        }

        void quickGame() {
            // Auto-match criteria of 1 to 1 opponents with no exclusive bits, so the room pairs
            // with any player waiting for one opponent.
            Games.RealTimeMultiplayer.create(client, config().setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
            idle();
        }

        void invite(String playerId) {
            // Invites only the given player, whose registered invitation listener then receives
            // the invitation.
            Games.RealTimeMultiplayer.create(client, config().addPlayersToInvite(new ArrayList<>(Collections.singletonList(playerId))).build());
            idle();
        }

        void send(byte tag, Object payload) {
            // Its own participant id is skipped, so in a two-player room the message reaches only
            // the activity.
            String me = room.getParticipantId(Games.Players.getCurrentPlayerId(client));
            for (String id : room.getParticipantIds()) {
                if (!id.equals(me)) {
                    // Passes a null callback, because the tests never check delivery
                    // confirmations.
                    Games.RealTimeMultiplayer.sendReliableMessage(client, null, msg(tag, payload).getBytes(StandardCharsets.UTF_8), room.getRoomId(), id);
                }
            }
            idle();
        }

        String last() {
            return received.get(received.size() - 1);
        }

        public void onRoomConnected(int statusCode, Room room) {
            this.room = room;
            // Announces its display name followed by "|", the same form the activity sends as
            // "Player 1|".
            send(Constants.MULTIPLAYER_PLAYER_INFO, Games.Players.getCurrentPlayer(client).getDisplayName() + "|");
        }

        public void onRealTimeMessageReceived(RealTimeMessage message) {
            received.add(new String(message.getMessageData(), StandardCharsets.UTF_8));
        }

        public void onInvitationReceived(Invitation invitation) {
            this.invitation = invitation;
        }

        public void onPeerLeft(Room room, List<String> participantIds) {
            peerLeft = true;
        }

        /**
         * Callbacks these tests do not check.
         */
        public void onRoomCreated(int statusCode, Room room) { }
        public void onJoinedRoom(int statusCode, Room room) { }
        public void onLeftRoom(int statusCode, String roomId) { }
        public void onInvitationRemoved(String invitationId) { }
    }

    @Before
    public void setUp() throws Exception {
        RealTimeMultiplayer.reset();
        TestSupport.resetSingletons();
    }

    private static String msg(byte tag, Object payload) {
        // One char for the tag, then the payload's text. For example, a payload of 5 gives the tag
        // char followed by "5", and an empty payload gives the tag alone.
        return (char) tag + String.valueOf(payload);
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static GameMultiPlayerActivity start() {
        // The mode and FROM_MAIN_SCREEN extras that the activity is started with when it is opened
        // from the main screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameMultiPlayerActivity.class)
                .putExtra("mode", Game.GameMode.MULTIPLAYER_MODE.toString())
                .putExtra("FROM_MAIN_SCREEN", true);
        return Robolectric.buildActivity(GameMultiPlayerActivity.class, intent).setup().get();
    }

    /**
     * The activity's player; its client is the manager's while it is the latest activity.
     */
    private static String playerId(Activity activity) {
        return playerId(GoogleServiceManager.getInstance(activity).getClient());
    }

    private static String playerId(GoogleApiClient client) {
        return Games.Players.getCurrentPlayerId(client);
    }

    private static void touch(View view) {
        // A tap is a down and an up at the same point, 10 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    private static void swipeUp(Activity activity) {
        // A swipe up of 150 pixels, from y=400 to y=250.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 250, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 100, 250, 0));
        idle();
    }

    private static int screen(Activity activity) {
        // A screen is identified by the id of the flipper's current child.
        return ((ViewFlipper) activity.findViewById(R.id.flipper)).getCurrentView().getId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The activity and the opponent matched by quick game, the match running.
     */
    private static GameMultiPlayerActivity matched(Opponent opponent) {
        GameMultiPlayerActivity activity = start();
        // The activity waits first, and the Opponent's quick game then completes the match.
        touch(activity.findViewById(R.id.quick_game_img));
        opponent.quickGame();
        return activity;
    }

    @Test
    public void quickGameExchangesInfosAndScoresAndEndsAtTheLead() {
        GameMultiPlayerActivity activity = start();
        Opponent opponent = new Opponent();
        // Touching the text, and not only the image, starts a quick game.
        touch(activity.findViewById(R.id.quick_game_text));
        // Until a second player arrives, the wait screen is shown.
        assertEquals(R.id.screen_wait, screen(activity));

        opponent.quickGame();
        assertEquals(R.id.screen_game, screen(activity));
        // The names come from the test's game service: the activity's player is Player 1 and this
        // Opponent is Player 2.
        assertEquals("Player 1", text(activity, R.id.player1_game_name));
        assertEquals("Player 2", text(activity, R.id.player2_game_name));
        assertTrue(opponent.received.contains(msg(Constants.MULTIPLAYER_PLAYER_INFO, "Player 1|")));
        assertTrue(activity.game.isGameStarted());

        swipeUp(activity);
        assertEquals(1, activity.game.getTotalMoves());
        int points = activity.game.getPoints();
        // Every move sends the current points under the active-game tag.
        assertEquals(msg(Constants.MULTIPLAYER_GAME_ACTIVE, points), opponent.last());

        // The opponent leads: the bar leaves the middle toward its end
        opponent.send(Constants.MULTIPLAYER_GAME_ACTIVE, 5);
        // Half a second lets the opponent's score reach the label and the bar before they are
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("5", text(activity, R.id.player2_score));
        ProgressBar bar = activity.findViewById(R.id.countdown_bar);
        // A bar below half shows that the opponent leads.
        assertTrue(bar.getProgress() < bar.getMax() / 2);

        // A 16-point lead for this side ends its match at the next tick: a win here, a loss there
        opponent.send(Constants.MULTIPLAYER_GAME_ACTIVE, points - Constants.MULTIPLAYER_GAME_OVER_DIFF_POINTS);
        // One second is enough for the next tick, which ends the match.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The bar sits full at this side's end of its range.
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals(R.id.scores_screen_layout, screen(activity));
        assertEquals(activity.getString(R.string.score_win_label_title), text(activity, R.id.label_game_scores_screen_status));
        assertEquals(msg(Constants.MULTIPLAYER_GAME_OVER, points), opponent.last());
        // The hard-coded 16 must equal MULTIPLAYER_GAME_OVER_DIFF_POINTS, the lead sent above.
        assertEquals(String.valueOf(points - 16), text(activity, R.id.multiplayer_game_over_player2_score));
    }

    @Test
    public void findOpponentInvitesThePlayerChosen() {
        GameMultiPlayerActivity activity = start();
        Opponent opponent = new Opponent();

        // A cancelled choice returns to the menu
        touch(activity.findViewById(R.id.find_opponent_img));
        // Choosing an opponent starts an activity for result with the Games select-opponents
        // action.
        Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.games.SELECT_OPPONENTS", select.getAction());
        // A cancelled choice leaves the menu screen showing.
        shadowOf(activity).receiveResult(select, Activity.RESULT_CANCELED, null);
        assertEquals(R.id.screen_menu, screen(activity));

        touch(activity.findViewById(R.id.find_opponent_layout));
        select = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chosen list holds the Opponent's player id under EXTRA_PLAYER_IDS, as the selection
        // screen would return it.
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(playerId(opponent.client)));
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, chosen));
        idle();
        assertEquals(R.id.screen_wait, screen(activity));
        // The invitation has reached the Opponent's listener, and the activity waits.
        assertNotNull(opponent.invitation);

        // The Opponent accepts by joining with the invitation's id; only then does the match
        // start.
        Games.RealTimeMultiplayer.join(opponent.client, opponent.config().setInvitationIdToAccept(opponent.invitation.getInvitationId()).build());
        idle();
        assertEquals(R.id.screen_game, screen(activity));
        assertEquals("Player 2", text(activity, R.id.player2_game_name));
        assertTrue(activity.game.isGameStarted());
    }

    @Test
    public void findGameJoinsTheInvitationChosenOrAcceptedInThePopup() {
        GameMultiPlayerActivity activity = start();
        // Both Opponents are created after the activity, so they are shown as Player 2 and Player
        // 3.
        Opponent declined = new Opponent(), accepted = new Opponent();

        declined.invite(playerId(activity));
        // An incoming invitation opens a popup that names the inviter.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Player 2 " + activity.getString(R.string.is_inviting_you), ((TextView) popup.findViewById(R.id.invite_popup_text)).getText().toString());
        popup.findViewById(R.id.invite_popup_no_button).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertEquals(R.id.screen_menu, screen(activity));
        // After a decline, the declined Opponent never connects to a room, so its room stays null.
        assertNull(declined.room);

        accepted.invite(playerId(activity));
        // Accepting joins the room and starts the match against Player 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.invite_popup_yes_button).performClick();
        idle();
        assertEquals(R.id.screen_game, screen(activity));
        assertEquals("Player 3", text(activity, R.id.player2_game_name));
        assertNotNull(accepted.room);

        // The inbox: a second app whose invitations the test, playing the inbox screen, holds
        GameMultiPlayerActivity other = start();
        Opponent inviter = new Opponent(), inbox = new Opponent();
        // The inbox Opponent listens on other's client and captures the invitation that the test
        // then hands back, as if the player had picked it on the inbox screen.
        Games.Invitations.registerInvitationListener(GoogleServiceManager.getInstance(other).getClient(), inbox);
        inviter.invite(playerId(other));
        touch(other.findViewById(R.id.find_game_img));
        Intent intent = shadowOf(other).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.games.SHOW_INVITATIONS", intent.getAction());
        // The inbox result carries the chosen invitation under EXTRA_INVITATION.
        shadowOf(other).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, inbox.invitation));
        idle();
        assertEquals(R.id.screen_game, screen(other));
        // The opponent's name on the game screen is the inviter's display name.
        assertEquals(text(other, R.id.player2_game_name), Games.Players.getCurrentPlayer(inviter.client).getDisplayName());
    }

    @Test
    public void timeUpExchangesGameOverAndEqualPointsAreADraw() {
        Opponent opponent = new Opponent();
        GameMultiPlayerActivity activity = matched(opponent);

        // Forty-seven seconds run past the 45-second match, and the activity sends game-over with
        // its 0 points.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(47));
        assertEquals(msg(Constants.MULTIPLAYER_GAME_OVER, 0), opponent.last());
        opponent.send(Constants.MULTIPLAYER_GAME_OVER, 0);
        assertEquals(R.id.scores_screen_layout, screen(activity));
        // Equal scores of 0 on both sides count as a draw.
        assertEquals(activity.getString(R.string.score_duce_label_title), text(activity, R.id.label_game_scores_screen_status));
        assertEquals("0", text(activity, R.id.multiplayer_game_over_player1_score));
        assertEquals("0", text(activity, R.id.multiplayer_game_over_player2_score));
    }

    @Test
    public void revengeAcceptedPlaysAgainDeclinedDisablesIt() {
        Opponent opponent = new Opponent();
        GameMultiPlayerActivity activity = matched(opponent);

        // The opponent's match ends first: this side ends too and answers with its points
        opponent.send(Constants.MULTIPLAYER_GAME_OVER, 2);
        // A game-over from the opponent ends this side's match, and it answers with its own
        // points; 0 against 2 is a loss.
        assertFalse(activity.game.isGameStarted());
        assertEquals(msg(Constants.MULTIPLAYER_GAME_OVER, 0), opponent.last());
        assertEquals(activity.getString(R.string.score_lose_label_title), text(activity, R.id.label_game_scores_screen_status));

        opponent.send(Constants.MULTIPLAYER_REVENGE_REQUEST, "");
        // The revenge request opens a popup; its yes button sends the yes answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.revenge_popup_yes_button).performClick();
        idle();
        assertEquals(msg(Constants.MULTIPLAYER_REVENGE_ANSWER_YES, ""), opponent.last());
        // The opponent's callback starts a new match on the game screen.
        opponent.send(Constants.MULTIPLAYER_REVENGE_CALLBACK, "");
        assertEquals(R.id.screen_game, screen(activity));
        assertTrue(activity.game.isGameStarted());
        swipeUp(activity);
        // The new match reports moves as the first one did.
        assertEquals(msg(Constants.MULTIPLAYER_GAME_ACTIVE, activity.game.getPoints()), opponent.last());

        opponent.send(Constants.MULTIPLAYER_GAME_OVER, 0);
        View revenge = activity.findViewById(R.id.revenge_btn);
        // After this match ends, the revenge button sends a request of its own.
        revenge.performClick();
        idle();
        assertEquals(msg(Constants.MULTIPLAYER_REVENGE_REQUEST, ""), opponent.last());
        opponent.send(Constants.MULTIPLAYER_REVENGE_ANSWER_NO, "");
        Dialog message = ShadowDialog.getLatestDialog();
        // A no answer shows the callback message and disables the revenge button.
        assertEquals(activity.getString(R.string.revenge_callback_text), ((TextView) message.findViewById(R.id.multiplayer_message_text)).getText().toString());
        assertFalse(revenge.isEnabled());
    }

    @Test
    public void newOpponentAndHomeLeaveTheRoom() {
        Opponent opponent = new Opponent();
        GameMultiPlayerActivity activity = matched(opponent);
        opponent.send(Constants.MULTIPLAYER_GAME_OVER, 0);
        // New opponent sends leave-room, leaves the room so the Opponent sees its peer go, then
        // restarts the multiplayer activity and finishes.
        touch(activity.findViewById(R.id.new_opponent_btn_text));
        assertEquals(msg(Constants.MULTIPLAYER_LEAVE_ROOM, ""), opponent.last());
        assertTrue(opponent.peerLeft);
        assertEquals(GameMultiPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The opponent leaves a running match: it ends, and no revenge is offered
        Opponent leaver = new Opponent();
        GameMultiPlayerActivity other = matched(leaver);
        // The leaver announces with leave-room and then actually leaves the room.
        leaver.send(Constants.MULTIPLAYER_LEAVE_ROOM, "");
        Games.RealTimeMultiplayer.leave(leaver.client, leaver, leaver.room.getRoomId());
        idle();
        assertFalse(other.game.isGameStarted());
        assertEquals(R.id.scores_screen_layout, screen(other));
        // A match ended by the other player leaving offers no revenge.
        assertFalse(other.findViewById(R.id.revenge_btn).isEnabled());
        // Home starts the menu and finishes the activity.
        touch(other.findViewById(R.id.home_img));
        assertEquals(MenuActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
