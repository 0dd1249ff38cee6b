// Stand-in for Google Play games services' Participant: a player as a member of one room.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

public class Participant {

    private final String participantId;
    private final Player player;

    public Participant(String participantId, Player player) {
        this.participantId = participantId;
        this.player = player;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getDisplayName() {
        // Needs a Player here; a real anonymous auto-match Participant has a name but no Player.
        return player.getDisplayName();
    }

    public Player getPlayer() {
        return player;
    }
}
