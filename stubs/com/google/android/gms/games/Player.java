// Stand-in for Google Play games services' Player: a signed-in player's id, name and photo URL.
package com.google.android.gms.games;

public class Player {

    private final String playerId;
    private final String displayName;
    private String iconImageUrl;

    public Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Null unless a photo was set.
     */
    public String getIconImageUrl() {
        return iconImageUrl;
    }

    /**
     * Gives the player a photo (a test, or an invitation read back from a parcel).
     */
    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }
}
