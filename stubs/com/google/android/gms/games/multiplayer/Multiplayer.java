// Stand-in for Google Play games services' Multiplayer: the extra carrying an invitation chosen
// from the inbox screen.
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {

    public static final String EXTRA_INVITATION = "invitation";

    private Multiplayer() { }
}
