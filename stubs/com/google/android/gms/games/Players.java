// Stand-in for Google Play games services' Players: who is signed in. Each GoogleApiClient that
// connects is a distinct player of this process ("player_1"/"Player 1", "player_2"/"Player 2", ...),
// and stays that player when it connects again.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Players {

    private static final Map<GoogleApiClient, Player> players = new HashMap<>();

    public String getCurrentPlayerId(GoogleApiClient client) {
        Player player = getCurrentPlayer(client);
        return player == null ? null : player.getPlayerId();
    }

    /**
     * Null while the client is not connected.
     */
    public Player getCurrentPlayer(GoogleApiClient client) {
        return client.isConnected() ? players.get(client) : null;
    }

    /**
     * Stand-in plumbing, called by GoogleApiClient.connect(): the client's player, new the first time.
     */
    public static Player signIn(GoogleApiClient client) {
        Player player = players.get(client);
        if (player == null) {
            // Ids come from sign-in order here, not from a Google account, so they start again at
            // player_1 after reset().
            int n = players.size() + 1;
            player = new Player("player_" + n, "Player " + n);
            players.put(client, player);
        }
        return player;
    }

    /**
     * Test-only: forgets every player (RealTimeMultiplayer.reset() calls it).
     */
    public static void reset() {
        players.clear();
    }
}
