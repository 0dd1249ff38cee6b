// Stand-in for Google Play games services' Invitations: the inbox screen's intent and the
// listener that hears of invitations; the room service (RealTimeMultiplayer) delivers them.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public class Invitations {

    /**
     * The inbox screen; its result data carries the chosen invitation under
     * Multiplayer.EXTRA_INVITATION.
     */
    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_INVITATIONS");
    }

    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        RealTimeMultiplayer.setInvitationListener(client, listener);
    }

    public void unregisterInvitationListener(GoogleApiClient client) {
        RealTimeMultiplayer.setInvitationListener(client, null);
    }
}
