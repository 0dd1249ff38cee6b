/*
 * Shows a screen with two tappable panels, one restoring earlier purchases and one starting a
 * purchase, both through a BillingManager built once the activity exists. The hosting activity
 * must implement OnRemoveAdsFragmentInteractionListener. It is told of each panel tap right after
 * the billing call, and of closing only after the hide animation has started and a 300 ms delay
 * has passed. Results arriving through onActivityResult go to the billing manager before the
 * default handling.
 */
package com.nortetec.higherlower.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import com.nortetec.higherlower.R;
import com.nortetec.higherlower.managers.SoundManager;
import com.nortetec.higherlower.managers.billing.BillingManager;

import utils.preference.PreferencesHelper;

/**
 * Remove Ads fragment
 */
public class RemoveAdsFragment extends BaseScreenFragment implements View.OnClickListener {
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached to its activity.
     */
    private OnRemoveAdsFragmentInteractionListener mListener;

    private FrameLayout backgroundLayout;
    private Button btnClose;
    private FrameLayout leftPanel;
    private FrameLayout rightPanel;

    /**
     * Created in onActivityCreated and null until then, which is why onResume checks it.
     */
    private BillingManager billingManager;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RemoveAdsFragment.
     */
    public static RemoveAdsFragment newInstance() {
        RemoveAdsFragment fragment = new RemoveAdsFragment();
        return fragment;
    }

    public RemoveAdsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up and given click listeners here before showAnimation, which animates
        // the fields this sets.
        initUI();

        super.onActivityCreated(savedInstanceState);

        showAnimation();
        PreferencesHelper.loadSettings(getActivity());

        billingManager = new BillingManager(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the billing manager's busy flag each time the fragment resumes, once the manager
        // exists.
        if(billingManager != null) {
            billingManager.setBusy(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remove_ads, container, false);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the hosting activity does not implement the listener interface, the cast fails
            // and a ClassCastException naming the activity is thrown.
            mListener = (OnRemoveAdsFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener dropped, the delayed close callback skips notification once the
        // fragment has left its activity.
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing manager returns true when it handles the result itself; only results it does
        // not claim reach the default handler.
        if(!billingManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Each panel answers taps on the panel, its title and its title label, so those three ids
        // share one case.
        switch(view.getId()) {
            //left panel
            case R.id.remove_ads_left_panel:
            case R.id.remove_ads_left_panel_title_label:
            case R.id.remove_ads_left_panel_title:
                SoundManager.getInstance(getActivity()).play(SoundManager.Sound.CLICK);
                //restores the user purchases
                billingManager.restorePurchases();
                break;
            //right panel
            case R.id.remove_ads_right_panel:
            case R.id.remove_ads_right_panel_title_label:
            case R.id.remove_ads_right_panel_title:
                SoundManager.getInstance(getActivity()).play(SoundManager.Sound.CLICK);
                //buy this product
                billingManager.buy();
                break;
            // Returns early so the listener is not told now; close() tells it later, passing
            // btnClose.
            case R.id.btn_remove_ads_fragment_close:
                SoundManager.getInstance(getActivity()).play(SoundManager.Sound.CLICK);
                close();
                return;
        }

        // Reached after a restore or buy call, and for any id outside the switch, passing the
        // tapped view to the activity.
        if (mListener != null) {
            mListener.onRemoveAdsFragmentInteraction(view);
        }
    }

    private void initUI() {
        backgroundLayout = (FrameLayout)findViewById(R.id.remove_ads_fragment_background_layout);
        btnClose = (Button)findViewById(R.id.btn_remove_ads_fragment_close);
        btnClose.setOnClickListener(this);

        leftPanel = (FrameLayout)findViewById(R.id.remove_ads_left_panel);
        leftPanel.setOnClickListener(this);
        findViewById(R.id.remove_ads_left_panel_title).setOnClickListener(this);
        findViewById(R.id.remove_ads_left_panel_title_label).setOnClickListener(this);

        rightPanel = (FrameLayout)findViewById(R.id.remove_ads_right_panel);
        rightPanel.setOnClickListener(this);
        findViewById(R.id.remove_ads_right_panel_title).setOnClickListener(this);
        findViewById(R.id.remove_ads_right_panel_title_label).setOnClickListener(this);
    }

    private void close() {
        // Disabling the button stops repeated taps from starting the hide animation and the
        // delayed notification again.
        btnClose.setEnabled(false);

        hideAnimation();
        // The 300 ms delay lets the hide animation start playing before the activity reacts to the
        // close.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRemoveAdsFragmentInteraction(btnClose);
                }
            }
        }, 300);
    }

    private void showAnimation() {
        Context ctx = getActivity().getApplicationContext();

        backgroundLayout.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.alpha_show));

        leftPanel.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.left_slide_in));
        rightPanel.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.right_slide_in));

        btnClose.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.scale_and_rotate_counterclockwise_show));
    }

    private void hideAnimation() {
        Context ctx = getActivity().getApplicationContext();

        backgroundLayout.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.alpha_hide));

        // Each panel leaves with the animation named for the opposite side from the one it entered
        // with in showAnimation.
        leftPanel.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.right_slide_out));
        rightPanel.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.left_slide_out));

        btnClose.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.scale_and_rotate_clockwise_hide));
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnRemoveAdsFragmentInteractionListener {
        void onRemoveAdsFragmentInteraction(View view);
    }
}
