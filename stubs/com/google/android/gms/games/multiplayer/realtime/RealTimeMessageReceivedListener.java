// Stand-in for Google Play games services' RealTimeMessageReceivedListener: hears a room's messages.
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
