// Stand-in for Google Play games services' OnInvitationReceivedListener: told of invitations to
// the signed-in player.
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
    void onInvitationReceived(Invitation invitation);

    /**
     * No code here calls this; the real service does when an invitation goes away, for example
     * when the inviter leaves.
     */
    void onInvitationRemoved(String invitationId);
}
