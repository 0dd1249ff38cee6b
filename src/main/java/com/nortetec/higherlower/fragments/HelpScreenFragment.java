/*
 * Shows the help panel, sliding it in when the activity is created and sliding it out when the
 * close button is tapped. Closing plays a click, disables the button and, 300 ms later on the base
 * Handler, reports the close button to the host through OnHelpFragmentInteractionListener; other
 * clicks are forwarded at once. The host activity is cast to that listener in onAttach and the
 * reference is dropped in onDetach, so each call through it is null-checked.
 */
package com.nortetec.higherlower.fragments;

import android.app.Activity;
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
import com.nortetec.higherlower.managers.SoundManager;

/**
 * Fragment for Help screen
 * Activities that contain this fragment must implement the
 * {@link HelpScreenFragment.OnHelpFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link HelpScreenFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class HelpScreenFragment extends BaseScreenFragment implements View.OnClickListener
{
    private Button btnClose;
    private FrameLayout backgroundLayout;
    private OnHelpFragmentInteractionListener mListener;

    public HelpScreenFragment() {}

    public static HelpScreenFragment newInstance() {
        HelpScreenFragment fragment = new HelpScreenFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help_screen, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // Fails at attach time if the host activity does not implement the listener, instead
            // of on the first click.
            mListener = (OnHelpFragmentInteractionListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Lookups go through the activity's view tree, which by onActivityCreated already holds
        // the layout inflated in onCreateView.
        btnClose = (Button) findViewById(R.id.btn_help_fragment_close);
        btnClose.setOnClickListener(this);
        backgroundLayout = (FrameLayout) findViewById(R.id.help_fragment_background_layout);

        // Must follow the backgroundLayout lookup, since the animation runs on that view.
        showAnimation();

        FontsManager.setFontToViews(this.getActivity(), ScreenType.HELP);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a delayed close notice that fires after detach does nothing.
        mListener = null;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_help_fragment_close)
        {
            SoundManager.getInstance(getActivity()).play(SoundManager.Sound.CLICK);
            close();
        }
        else
        {
            // Views other than the close button that use this listener are forwarded to the host
            // straight away.
            if (mListener != null)
            {
                mListener.onHelpFragmentBtnClick(v);
            }
        }
    }

    private void showAnimation()
    {
        Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.down_slide_in);
        backgroundLayout.startAnimation(animation);
    }

    private void hideAnimation()
    {
        Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.down_slide_out);
        backgroundLayout.startAnimation(animation);
    }

    private void close()
    {
        // Disabled first so a second tap during the 300 ms wait cannot queue another close notice.
        btnClose.setEnabled(false);
        hideAnimation();

        // The host is told with btnClose as the clicked view, 300 ms after the slide-out starts;
        // the null check covers the fragment detaching during that wait.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (mListener != null)
                {
                    mListener.onHelpFragmentBtnClick(btnClose);
                }
            }
        }, 300);
    }

    /**
     * Single callback through which the host learns of clicks, including the delayed close notice.
     */
    public interface OnHelpFragmentInteractionListener
    {
        void onHelpFragmentBtnClick(View v);
    }
}
