// Stand-in for Google Play games services' RoomStatusUpdateListener: told when other members leave.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

public interface RoomStatusUpdateListener {
    /**
     * Only onPeerLeft is declared here, unlike the real interface's many status callbacks.
     */
    void onPeerLeft(Room room, List<String> participantIds);
}
