/*
 * Presents a sliding share panel whose Facebook, Twitter and mail buttons post the last score
 * through a new SocialManager each time. When a post reports failure, an alert dialog with the
 * matching icon and a not-found message appears. Every share tap is also passed to the hosting
 * activity through OnShareFragmentInteractionListener. The close button instead plays the hide
 * animation, whose end hides the fragment wrapper, and tells the activity 300 ms later.
 */
package com.nortetec.higherlower.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import com.nortetec.higherlower.R;
import com.nortetec.higherlower.enums.ScreenType;
import com.nortetec.higherlower.managers.FontsManager;
import com.nortetec.higherlower.managers.SocialManager;
import com.nortetec.higherlower.managers.SocialManager.SocialType;
import com.nortetec.higherlower.managers.SoundManager;

public class ShareScreenFragment extends BaseScreenFragment implements View.OnClickListener {
    /**
     * Implemented by the hosting activity; it receives each tapped share button right away, and
     * the close button only after closing has been delayed.
     */
    public interface OnShareFragmentInteractionListener {
        void onShareFragmentBtnClick(View view);
    }
    /**
     * Non-null only between onAttach and onDetach, so every use checks it first.
     */
    private OnShareFragmentInteractionListener mListener;

    private Button btnFacebook;
    private Button btnTwitter;
    private Button btnMail;
    private Button btnClose;

    private FrameLayout backgroundLayout;
    private FrameLayout panelLayout;

//---------------------------------------------------------------------------------------------
//region Lifecycle

    public ShareScreenFragment() {
        // Required empty public constructor
    }

    public static ShareScreenFragment newInstance() {
        ShareScreenFragment fragment = new ShareScreenFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_share_screen, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails with a ClassCastException naming the activity when the host does not implement
            // the listener.
            mListener = (OnShareFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views must be looked up before showAnimation animates the background and panel
        // layouts.
        initUI();

        showAnimation();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, the delayed close callback can still run after detaching
        // without reaching the activity.
        mListener = null;
    }


//endregion

//---------------------------------------------------------------------------------------------
//region onClick Listener

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.facebook_btn: {
                SoundManager.getInstance(getActivity()).play(SoundManager.Sound.CLICK);
                // Each share button passes its SocialType and the score from
                // getLastScoreFromPreferences. The share attempt finishes before the listener is
                // notified below.
                shareScore(SocialType.FACEBOOK, getLastScoreFromPreferences());
                break;
            }
            case R.id.twitter_btn: {
                SoundManager.getInstance(getActivity()).play(SoundManager.Sound.CLICK);
                shareScore(SocialType.TWITTER, getLastScoreFromPreferences());
                break;
            }
            case R.id.mail_btn: {
                SoundManager.getInstance(getActivity()).play(SoundManager.Sound.CLICK);
                shareScore(SocialType.MAIL, getLastScoreFromPreferences());
                break;
            }
            // Returns without notifying the listener now, since close() notifies it after its
            // delay.
            case R.id.close_share_screen_btn: {
                SoundManager.getInstance(getActivity()).play(SoundManager.Sound.CLICK);
                close();
                return;
            }
        }

        // Reached after any share attempt, including one that showed the not-installed dialog.
        if (mListener != null) {
            mListener.onShareFragmentBtnClick(v);
        }
    }

//endregion

//---------------------------------------------------------------------------------------------
//region Methods

    private void initUI() {
        backgroundLayout = (FrameLayout)findViewById(R.id.share_fragment_background_layout);
        panelLayout = (FrameLayout)findViewById(R.id.share_fragment_panel_layout);

        btnFacebook = (Button)findViewById(R.id.facebook_btn);
        btnFacebook.setOnClickListener(this);

        btnTwitter = (Button)findViewById(R.id.twitter_btn);
        btnTwitter.setOnClickListener(this);

        btnMail = (Button)findViewById(R.id.mail_btn);
        btnMail.setOnClickListener(this);

        btnClose = (Button)findViewById(R.id.close_share_screen_btn);
        btnClose.setOnClickListener(this);

        //set the uniform font to the views of this screen
        FontsManager.setFontToViews(getActivity(), ScreenType.SHARE);
    }

    private void showAnimation() {
        Context ctx = getActivity().getApplicationContext();

        backgroundLayout.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.alpha_show));
        panelLayout.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.down_slide_in));
    }

    private void hideAnimation() {
        Context ctx = getActivity().getApplicationContext();

        // Only the panel animation gets an end listener, so the wrapper disappears when the panel
        // finishes sliding down, not when the background fade ends.
        Animation panelAnim = AnimationUtils.loadAnimation(ctx, R.anim.down_slide_out);
        panelAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the wrapper view once the panel has slid out, taking the whole overlay off
                // the screen.
                findViewById(R.id.fragment_wrapper).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        backgroundLayout.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.alpha_hide));
        panelLayout.startAnimation(panelAnim);
    }

    private void shareScore(SocialType type, int score) {
        // A new SocialManager is made for each share; when post returns false, the not-installed
        // dialog is shown.
        SocialManager sm = new SocialManager(getActivity());
        boolean isShared = sm.post(type, score);
        if(!isShared) {
            showNativeAppNotInstalled(type);
        }
    }

    private void showNativeAppNotInstalled(SocialType type) {
        // These defaults remain only if the type matches none of the three cases below.
        int icon = 0;
        String message = "";
        // Only the icon differs between cases; all three use the same native_app_not_found
        // message.
        switch(type) {
            case FACEBOOK: {
                icon = R.drawable.facebook;
                message = getString(R.string.native_app_not_found);
                break;
            }
            case TWITTER: {
                icon = R.drawable.twitter;
                message = getString(R.string.native_app_not_found);
                break;
            }
            case MAIL: {
                icon = R.drawable.mail;
                message = getString(R.string.native_app_not_found);
                break;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Because the dialog is cancelable, the back key dismisses it, and its single negative
        // button cancels it too.
        builder.setMessage(message)
                .setIcon(icon)
                .setCancelable(true)
                .setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void close() {
        // Disabling the close button stops a second tap from repeating the hide animation and the
        // delayed notification.
        btnClose.setEnabled(false);

        hideAnimation();
        // After 300 ms the activity is told of the close through btnClose, giving the hide
        // animation time to play first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onShareFragmentBtnClick(btnClose);
                }
            }
        }, 300);
    }


//endregion

}
