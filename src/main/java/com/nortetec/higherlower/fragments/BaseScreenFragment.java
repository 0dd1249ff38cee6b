/*
 * Shared helpers for the screen fragments: a Handler bound to the creating thread, view lookup
 * through the host activity, and the last score read from the settings preferences.
 */
package com.nortetec.higherlower.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import com.nortetec.higherlower.entities.Game;

/**
 * Base fragment for all screen fragments
 */

public class BaseScreenFragment extends Fragment
{
    protected Handler handler = new Handler();

    /**
     * Searches the whole activity view tree, not just this fragment's view, and needs the fragment
     * to be attached because getActivity() returns null otherwise.
     */
    protected View findViewById(int id)
    {
        return getActivity().findViewById(id);
    }

    protected int getLastScoreFromPreferences()
    {
        // Returns 0 when no last score has been stored yet.
        SharedPreferences sharedPref = getActivity().getSharedPreferences(Game.SETTINGS_KEY, Context.MODE_PRIVATE);
        return sharedPref.getInt(Game.SETTINGS_LAST_SCORE_PARAM, 0);
    }
}
