// Stand-in for Google Play games services' RealTimeMessage: bytes one room member sent another.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {

    private final String senderParticipantId;
    private final byte[] messageData;

    RealTimeMessage(String senderParticipantId, byte[] messageData) {
        this.senderParticipantId = senderParticipantId;
        this.messageData = messageData;
    }

    public byte[] getMessageData() {
        return messageData;
    }

    public String getSenderParticipantId() {
        return senderParticipantId;
    }
}
