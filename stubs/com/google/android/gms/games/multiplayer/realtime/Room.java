// Stand-in for Google Play games services' Room: a real-time room of the room service
// (RealTimeMultiplayer) and everyone who has been its member.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

public class Room {

    /**
     * A player in this room through its client, with the listeners of the config it came with.
     */
    static class Member {
        final GoogleApiClient client;
        final Participant participant;
        final RoomConfig config;
        boolean left;

        Member(GoogleApiClient client, Participant participant, RoomConfig config) {
            this.client = client;
            this.participant = participant;
            this.config = config;
        }
    }

    private final String roomId;
    final List<Member> members = new ArrayList<>();

    Room(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Every participant, including those who have left.
     */
    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Member m : members) ids.add(m.participant.getParticipantId());
        return ids;
    }

    public String getParticipantId(String playerId) {
        for (Member m : members) {
            if (m.participant.getPlayer().getPlayerId().equals(playerId)) return m.participant.getParticipantId();
        }
        return null;
    }

    public Participant getParticipant(String participantId) {
        for (Member m : members) {
            if (m.participant.getParticipantId().equals(participantId)) return m.participant;
        }
        return null;
    }

    Member add(GoogleApiClient client, Player player, RoomConfig config) {
        // Participant ids are always "p_" plus the player id here, unlike Play games services,
        // where the service assigns them.
        Member member = new Member(client, new Participant("p_" + player.getPlayerId(), player), config);
        members.add(member);
        return member;
    }

    /**
     * The member still in the room through that client, else null.
     */
    Member activeMember(GoogleApiClient client) {
        for (Member m : activeMembers()) if (m.client == client) return m;
        return null;
    }

    Member activeMember(String participantId) {
        for (Member m : activeMembers()) if (m.participant.getParticipantId().equals(participantId)) return m;
        return null;
    }

    List<Member> activeMembers() {
        List<Member> active = new ArrayList<>();
        for (Member m : members) if (!m.left) active.add(m);
        return active;
    }
}
