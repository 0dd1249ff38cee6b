// Stand-in for Google Play games services' RoomConfig: how a client wants to create or join a room
// and the listeners that get the room's reports.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public class RoomConfig {

    final RoomUpdateListener updateListener;
    RealTimeMessageReceivedListener messageListener;
    RoomStatusUpdateListener statusListener;
    Bundle autoMatchCriteria;
    final ArrayList<String> playersToInvite = new ArrayList<>();
    String invitationId;

    private RoomConfig(RoomUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minAutoMatchPlayers);
        criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    public static class Builder {

        private final RoomConfig config;

        private Builder(RoomUpdateListener listener) {
            config = new RoomConfig(listener);
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            config.messageListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            config.statusListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            config.autoMatchCriteria = criteria;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            config.playersToInvite.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            config.invitationId = invitationId;
            return this;
        }

        public RoomConfig build() {
            // Every call returns the same config, so builder calls made after build still change
            // it; the real builder makes a new config on each build.
            return config;
        }
    }
}
