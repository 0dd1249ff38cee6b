// Stand-in for Google Play games services' Invitation: an invitation to join a real-time room,
// parcelable so that it can travel in a result intent.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.Player;

public class Invitation implements Parcelable {

    private final String invitationId;
    private final Participant inviter;

    public Invitation(String invitationId, Participant inviter) {
        this.invitationId = invitationId;
        this.inviter = inviter;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public Participant getInviter() {
        return inviter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the id and the inviter's ids, name and photo travel here; a real Invitation also
        // carries its creation time, type and participant list.
        Player player = inviter.getPlayer();
        out.writeString(invitationId);
        out.writeString(inviter.getParticipantId());
        out.writeString(player.getPlayerId());
        out.writeString(player.getDisplayName());
        out.writeString(player.getIconImageUrl());
    }

    public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel in) {
            String id = in.readString();
            String participantId = in.readString();
            Player player = new Player(in.readString(), in.readString());
            player.setIconImageUrl(in.readString());
            return new Invitation(id, new Participant(participantId, player));
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };
}
