/*
 * Connects to Google Play Games and either submits scores to one leaderboard or opens it. The
 * activity passed to getInstance must implement the GoogleApiClient connection callbacks. It must
 * also forward onConnected, onConnectionSuspended, onConnectionFailed and onActivityResult here.
 * Because connect is asynchronous, showLeaderBoard and submitScore usually find the client not yet
 * connected. They then set a flag, and onConnected reads it to repeat the request once the
 * connection is up. Connection failures start a sign-in resolution, whose result comes back
 * through onActivityResult with RC_SIGN_IN.
 */
package com.nortetec.higherlower.managers.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.nortetec.higherlower.R;
import com.nortetec.higherlower.managers.NetworkManager;

import utils.gamehelper.BaseGameUtils;

public class GoogleServiceManager {

    private GoogleApiClient mGoogleApiClient;
    private Activity activity;
    private static GoogleServiceManager instance;
    // Request code to use when launching the resolution activity
    private static int RC_SIGN_IN = 9001;
    // Request code for the leaderboard activity
    private static int LEADER_BOARD_REQUEST_ID = 2;

    private boolean mSignInClicked = false;
    /**
     * True while a sign-in resolution screen is open, so repeated failures do not start another
     * one.
     */
    private boolean mResolvingConnectionFailure = false;

    /**
     * Set when a request arrives before the connection is up; onConnected replays it.
     */
    private boolean showLeaderBoardAfterConnect;

    private boolean sendUserScoreAfterConnect;
    /**
     * The score onConnected resubmits when sendUserScoreAfterConnect is set.
     */
    private int lastUserScore;

    private GoogleServiceManager(Context activity){
        this.activity = (Activity)activity;
    }

    public static GoogleServiceManager getInstance(Context activity) {
        // A new manager and client are made whenever a different activity is passed, since the
        // client holds that activity's callbacks.
        if (instance == null || instance.activity == null || !instance.activity.equals(activity)) {
            instance = new GoogleServiceManager(activity);
            instance.init();
        }
        return instance;
    }

    public void init(){
        // An already connected client is kept; a fresh instance has no client, so getInstance
        // always builds one.
        if (!isSignedIn()) {

            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) activity)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) activity)
                    .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .addApi(Games.API)
                    .addScope(Plus.SCOPE_PLUS_PROFILE)
                    .build();
        }
    }

    public GoogleApiClient getClient(){
        return mGoogleApiClient;
    }

    public GoogleServiceManager connect(){
        // Does nothing when offline or already connected.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected() && NetworkManager.isConnected(activity)) {
            mGoogleApiClient.connect();
        }
        return this;
    }

    public boolean isSignedIn() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public void showLeaderBoard(){
        try {
            connect();
            // Right after connect this is usually false, because the connection completes later in
            // onConnected.
            if (mGoogleApiClient.isConnected()) {
                Intent intent = Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, activity.getString(R.string.leaderboard_higherlower));
                activity.startActivityForResult(intent, LEADER_BOARD_REQUEST_ID);
                showLeaderBoardAfterConnect = false;
            } else {
                showLeaderBoardAfterConnect = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void submitScore(int userScore) {
        try {
            lastUserScore = userScore;
            // Scores of zero or below are stored but never sent.
            if (userScore > 0) {
                connect();
                if (mGoogleApiClient.isConnected()) {
                    Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, activity.getString(R.string.leaderboard_higherlower), userScore);
                    sendUserScoreAfterConnect = false;
                } else {
                    sendUserScoreAfterConnect = true;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            // A successful sign-in resolution reconnects, and onConnected then replays any pending
            // request.
            if (responseCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                BaseGameUtils.showActivityResultError(activity, requestCode, responseCode, 0);
            }
        }
    }

    public void onConnected(Bundle bundle) {
        if (mGoogleApiClient.isConnected()) {
            if (showLeaderBoardAfterConnect){
                showLeaderBoard();
            }
            if (sendUserScoreAfterConnect){
                submitScore(lastUserScore);
            }
        }
    }

    public void onConnectionSuspended(int i) {
        // Reconnects right away; any pending flags remain set for onConnected.
        mGoogleApiClient.connect();
    }

    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Starts a resolution only when none is open. The flag is cleared by onActivityResult for
        // RC_SIGN_IN, or at once if resolveConnectionFailure returns false.
        if (!mResolvingConnectionFailure) {
            // Always try to resolve the failure
            mSignInClicked = true;
            if (mSignInClicked) {
                mSignInClicked = false;
                mResolvingConnectionFailure = true;
                if (!BaseGameUtils.resolveConnectionFailure(activity,
                        mGoogleApiClient, connectionResult, RC_SIGN_IN,
                        activity.getString(R.string.gamehelper_sign_in_failed))) {
                    mResolvingConnectionFailure = false;
                }
            }
        }
    }
}
