// Stand-in for Google Play games services' Leaderboards: keeps the best score submitted to each
// leaderboard id in this process, and gives the intent of the screen showing a leaderboard.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

    private static final Map<String, Long> bestScores = new HashMap<>();

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        checkConnected(client);
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }

    public void submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        checkConnected(client);
        Long best = bestScores.get(leaderboardId);
        // Larger always counts as better here; a real leaderboard can be set to rank smaller
        // scores higher, and it also keeps daily and weekly bests.
        if (best == null || score > best) bestScores.put(leaderboardId, score);
    }

    /**
     * The best score submitted to that leaderboard, -1 when none was.
     */
    public long getBestScore(String leaderboardId) {
        Long best = bestScores.get(leaderboardId);
        return best == null ? -1 : best;
    }

    /**
     * Test-only: forgets every score.
     */
    public static void reset() {
        bestScores.clear();
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }
}
