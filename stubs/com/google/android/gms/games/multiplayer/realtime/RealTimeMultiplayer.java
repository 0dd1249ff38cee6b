// Stand-in for Google Play games services' RealTimeMultiplayer: the room service, run inside this
// process for its signed-in players (each connected GoogleApiClient is one). It pairs two players
// waiting for auto-match, delivers invitations to the invitee's registered listener, lets an
// invited player join, carries reliable messages between members and tells members who left.
// Every report is posted on the main looper.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealTimeMultiplayer {

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private static final int OK = GamesStatusCodes.STATUS_OK;

    private static final Map<String, Room> rooms = new HashMap<>();
    /** Invitation id -> the room it invites to. */
    private static final Map<String, Room> invitations = new HashMap<>();
    private static final Map<GoogleApiClient, OnInvitationReceivedListener> invitationListeners = new LinkedHashMap<>();
    private static Room waitingForAutoMatch;
    private static int lastId;

    /**
     * Auto-match pairs the client with a player already waiting, else the client waits in its new
     * room; players to invite get an invitation to the new room.
     */
    public void create(GoogleApiClient client, final RoomConfig config) {
        Player player = Games.Players.getCurrentPlayer(client);
        if (player == null) {
            postRoomCreated(config, GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null);
            return;
        }
        // Any waiting room matches here, and a pair fills it; the real service matches on the
        // criteria's player counts, variant and exclusive bit mask, and may gather more players.
        if (config.autoMatchCriteria != null && waitingForAutoMatch != null) {
            Room room = waitingForAutoMatch;
            waitingForAutoMatch = null;
            room.add(client, player, config);
            postRoomCreated(config, OK, room);
            postRoomConnected(room);
            return;
        }
        Room room = new Room("room_" + ++lastId);
        rooms.put(room.getRoomId(), room);
        Room.Member creator = room.add(client, player, config);
        postRoomCreated(config, OK, room);
        if (config.autoMatchCriteria != null) waitingForAutoMatch = room;

        for (String invitee : config.playersToInvite) {
            final Invitation invitation = new Invitation("invitation_" + ++lastId, creator.participant);
            invitations.put(invitation.getInvitationId(), room);
            // Only a client whose listener is registered at this moment hears of the invitation;
            // the real service also keeps invitations in the inbox of players who are not
            // listening.
            for (Map.Entry<GoogleApiClient, OnInvitationReceivedListener> e : invitationListeners.entrySet()) {
                if (invitee.equals(Games.Players.getCurrentPlayerId(e.getKey()))) {
                    final OnInvitationReceivedListener listener = e.getValue();
                    post(new Runnable() {
                        public void run() {
                            listener.onInvitationReceived(invitation);
                        }
                    });
                }
            }
        }
    }

    /**
     * Accepts the config's invitation: the client joins its room, which is then connected.
     */
    public void join(GoogleApiClient client, final RoomConfig config) {
        Player player = Games.Players.getCurrentPlayer(client);
        final Room room = invitations.remove(config.invitationId);
        if (player == null || room == null || !rooms.containsKey(room.getRoomId())) {
            post(new Runnable() {
                public void run() {
                    config.updateListener.onJoinedRoom(GamesStatusCodes.STATUS_INTERNAL_ERROR, null);
                }
            });
            return;
        }
        // Members are not told of the newcomer here; the real service sends onPeerJoined and
        // onPeersConnected to the room's status listeners.
        room.add(client, player, config);
        post(new Runnable() {
            public void run() {
                config.updateListener.onJoinedRoom(OK, room);
            }
        });
        postRoomConnected(room);
    }

    public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        Room room = rooms.get(roomId);
        if (room != null && room.activeMember(client) != null) leave(room, room.activeMember(client));
        post(new Runnable() {
            public void run() {
                listener.onLeftRoom(OK, roomId);
            }
        });
    }

    /**
     * The invitation is dropped; the inviter's room stays as it is.
     */
    public void declineInvitation(GoogleApiClient client, String invitationId) {
        // Nobody is told here; the real service reports the decline to the room's members through
        // onPeerDeclined.
        invitations.remove(invitationId);
    }

    /**
     * Hands a copy of data to the recipient's message listener; returns the message's token, or -1
     * when the sender or the recipient is not in that room.
     */
    public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback, byte[] data,
                                   String roomId, final String recipientParticipantId) {
        Room room = rooms.get(roomId);
        final Room.Member sender = room == null ? null : room.activeMember(client);
        final Room.Member recipient = room == null ? null : room.activeMember(recipientParticipantId);
        if (sender == null || recipient == null) return -1;
        final RealTimeMessage message = new RealTimeMessage(sender.participant.getParticipantId(), data.clone());
        final int token = ++lastId;
        post(new Runnable() {
            public void run() {
                if (recipient.config.messageListener != null) {
                    recipient.config.messageListener.onRealTimeMessageReceived(message);
                }
                // The send always reports success here; the real service can report a failure
                // status to this callback.
                if (callback != null) callback.onRealTimeMessageSent(OK, token, recipientParticipantId);
            }
        });
        return token;
    }

    /**
     * The select-opponents screen; its result data carries the chosen player ids under
     * Games.EXTRA_PLAYER_IDS.
     */
    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return new Intent("com.google.android.gms.games.SELECT_OPPONENTS")
                .putExtra("com.google.android.gms.games.MIN_SELECTIONS", minPlayers)
                .putExtra("com.google.android.gms.games.MAX_SELECTIONS", maxPlayers);
    }

    /**
     * Stand-in plumbing for Invitations: the client's invitation listener, null to unregister.
     */
    public static void setInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        if (listener == null) invitationListeners.remove(client);
        else invitationListeners.put(client, listener);
    }

    /**
     * Stand-in plumbing for GoogleApiClient.disconnect(): the client leaves every room it is in.
     */
    public static void leaveAll(GoogleApiClient client) {
        invitationListeners.remove(client);
        for (final Room room : new ArrayList<>(rooms.values())) {
            final Room.Member member = room.activeMember(client);
            if (member == null) continue;
            leave(room, member);
            post(new Runnable() {
                public void run() {
                    member.config.updateListener.onLeftRoom(OK, room.getRoomId());
                }
            });
        }
    }

    /**
     * Test-only: forgets every player, room and invitation.
     */
    public static void reset() {
        rooms.clear();
        invitations.clear();
        invitationListeners.clear();
        waitingForAutoMatch = null;
        lastId = 0;
        Players.reset();
    }

    private static void leave(final Room room, Room.Member member) {
        member.left = true;
        if (waitingForAutoMatch == room) waitingForAutoMatch = null;
        final List<String> left = Collections.singletonList(member.participant.getParticipantId());
        for (final Room.Member m : room.activeMembers()) {
            post(new Runnable() {
                public void run() {
                    if (m.config.statusListener != null) m.config.statusListener.onPeerLeft(room, left);
                }
            });
        }
        if (room.activeMembers().isEmpty()) rooms.remove(room.getRoomId());
    }

    private static void postRoomCreated(final RoomConfig config, final int statusCode, final Room room) {
        post(new Runnable() {
            public void run() {
                config.updateListener.onRoomCreated(statusCode, room);
            }
        });
    }

    private static void postRoomConnected(final Room room) {
        for (final Room.Member m : room.activeMembers()) {
            post(new Runnable() {
                public void run() {
                    m.config.updateListener.onRoomConnected(OK, room);
                }
            });
        }
    }

    private static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
