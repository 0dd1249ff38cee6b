/*
 * Shows the sound and vibration settings, seeded from the two flags passed to newInstance, and
 * reports changes to the host through OnOptionsFragmentInteractionListener. Touches on either
 * toggle or on its panel, label or state text all go to one touch listener, which on release flips
 * the toggle itself, swaps its drawable and, for sound, updates SoundManager. The resulting
 * onCheckedChanged then passes the new state to the host. Opening fades in the background, slides
 * in the panels and animates in the close button; closing runs the hide animations and tells the
 * host 300 ms later.
 */
package com.nortetec.higherlower.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.nortetec.higherlower.Constants;
import com.nortetec.higherlower.R;
import com.nortetec.higherlower.entities.Game;
import com.nortetec.higherlower.enums.ScreenType;
import com.nortetec.higherlower.managers.FontsManager;
import com.nortetec.higherlower.managers.SoundManager;

/**
 * Fragment for Options screen
 * Activities that contain this fragment must implement the
 * {@link OptionsScreenFragment.OnOptionsFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link OptionsScreenFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class OptionsScreenFragment extends BaseScreenFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    private Button btnClose;
    private FrameLayout backgroundLayout;
    private FrameLayout leftPanel;
    private FrameLayout rightPanel;
    private ToggleButton btnSound;
    private ToggleButton btnVibro;
    private OnOptionsFragmentInteractionListener mListener;
    private boolean soundEnabled;
    private boolean vibrationEnabled;
    /**
     * A separate Handler for the close delay; this field hides the one declared in
     * BaseScreenFragment, so only this one is used here.
     */
    private Handler handler = new Handler();

    /**
     * Stores the two flags under the same key names Game uses for preferences, which onCreate
     * reads back.
     */
    public static OptionsScreenFragment newInstance(boolean soundEnabled, boolean vibrationEnabled) {
        OptionsScreenFragment fragment = new OptionsScreenFragment();
        Bundle args = new Bundle();
        args.putBoolean(Game.SETTINGS_SOUND_PARAM, soundEnabled);
        args.putBoolean(Game.SETTINGS_VIBRO_PARAM, vibrationEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    public OptionsScreenFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments both flags stay false; the Game defaults apply only when the bundle is
        // present but lacks a key.
        if (getArguments() != null)
        {
            soundEnabled = getArguments().getBoolean(Game.SETTINGS_SOUND_PARAM, Game.SETTINGS_DEFAULT_SOUND);
            vibrationEnabled = getArguments().getBoolean(Game.SETTINGS_VIBRO_PARAM, Game.SETTINGS_DEFAULT_VIBRO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_options_screen, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // initUI runs before showAnimation because the animations need the views it looks up;
        // those lookups go through the activity view tree, which already holds the inflated
        // layout.
        initUI();
        super.onActivityCreated(savedInstanceState);

        showAnimation();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // Throws at attach time when the host activity does not implement the listener.
            mListener = (OnOptionsFragmentInteractionListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v)
    {
        // Compares against the id of the close button found in initUI; other views using this
        // listener go straight to the host.
        if (v.getId() == btnClose.getId())
        {
            SoundManager.getInstance(getActivity()).play(SoundManager.Sound.CLICK);
            close();
        }
        else
        {
            if (mListener != null)
            {
                mListener.onOptionsFragmentBtnClick(v);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean b)
    {
        // Called for changes made by setChecked in initUI and in btnTouchListener, not only for
        // direct user toggles.
        mListener.onOptionsFragmentToggleSwitch(buttonView, b);
    }

    private void initUI()
    {
        btnClose = (Button) findViewById(R.id.btn_options_fragment_close);
        btnClose.setOnClickListener(this);
        backgroundLayout = (FrameLayout) findViewById(R.id.options_fragment_background_layout);
        leftPanel = (FrameLayout) findViewById(R.id.options_left_panel);
        rightPanel = (FrameLayout) findViewById(R.id.options_right_panel);

        btnSound = (ToggleButton) findViewById(R.id.options_sound_toggle);
        // The listener is set before setChecked, so a true initial flag changes the state from
        // unchecked and the host is told of it during setup.
        btnSound.setOnCheckedChangeListener(this);
        btnSound.setChecked(soundEnabled);
        // btnTouchListener returns true and consumes the events, so the ToggleButton never toggles
        // itself; the listener does the flipping.
        btnSound.setOnTouchListener(btnTouchListener);
        // The panel, label and state text share the same listener, so touching anywhere on the
        // sound panel acts like touching the toggle.
        findViewById(R.id.options_left_panel).setOnTouchListener(btnTouchListener);
        findViewById(R.id.options_sound_label).setOnTouchListener(btnTouchListener);
        findViewById(R.id.sound_state_text).setOnTouchListener(btnTouchListener);

        btnVibro = (ToggleButton) findViewById(R.id.options_vibration_toggle);
        btnVibro.setOnCheckedChangeListener(this);
        btnVibro.setChecked(vibrationEnabled);
        btnVibro.setOnTouchListener(btnTouchListener);
        findViewById(R.id.options_right_panel).setOnTouchListener(btnTouchListener);
        findViewById(R.id.options_vibration_label).setOnTouchListener(btnTouchListener);
        findViewById(R.id.vibration_state_text).setOnTouchListener(btnTouchListener);

        FontsManager.setFontToViews(this.getActivity(), ScreenType.SETTINGS);
    }

    /**
     * Maps a flag to the localized on or off string resource.
     */
    public String boolean2String(boolean state)
    {
        return getString(state ? R.string.on : R.string.off);
    }

    private void close()
    {
        // Disabled first so repeated taps during the delay cannot queue more close notices.
        btnClose.setEnabled(false);
        hideAnimation();

        // Tells the host 300 ms after the hide animations start; the null check covers a detach
        // during the wait.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (mListener != null)
                {
                    mListener.onOptionsFragmentBtnClick(btnClose);
                }
            }
        }, 300);
    }

    /**
     * Needs the views from initUI: the background fades in, the panels slide in and the close
     * button scales and rotates in.
     */
    private void showAnimation()
    {
        Context context = getActivity().getApplicationContext();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_show);
        backgroundLayout.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(context, R.anim.left_slide_in);
        leftPanel.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(context, R.anim.right_slide_in);
        rightPanel.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(context, R.anim.scale_and_rotate_counterclockwise_show);
        btnClose.startAnimation(animation);
    }

    private void hideAnimation()
    {
        Context context = getActivity().getApplicationContext();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_hide);
        backgroundLayout.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(context, R.anim.right_slide_out);
        leftPanel.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(context, R.anim.left_slide_out);
        rightPanel.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(context, R.anim.scale_and_rotate_clockwise_hide);
        btnClose.startAnimation(animation);
    }

    /**
     * Returns true for every event, so touches on all the views it is attached to never reach
     * their default handlers.
     */
    View.OnTouchListener btnTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            try
            {
                boolean isChecked;
                // Both branches treat any action other than ACTION_UP, such as a press or a move,
                // as a press and show the pressed drawable; only the release changes state.
                switch (view.getId())
                {
                    case R.id.options_left_panel:
                    case R.id.options_sound_toggle:
                    case R.id.options_sound_label:
                    case R.id.sound_state_text:
                        // Read once, before the toggle flips, so both the pressed and the released
                        // drawable are chosen from the old state.
                        isChecked = btnSound.isChecked();
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                        {
                            // Sleeps Constants.BUTTON_ANIMATION_DELAY milliseconds on the thread
                            // delivering the touch before swapping drawables.
                            Thread.sleep(Constants.BUTTON_ANIMATION_DELAY);
                            btnSound.setBackgroundResource(isChecked ? R.drawable.sound_off : R.drawable.sound);
                            // setChecked triggers onCheckedChanged, which passes the new state to
                            // the host.
                            btnSound.setChecked(!isChecked);
                            // Unlike the vibration branch, this branch applies the new state to
                            // SoundManager directly, and the click is played after that call.
                            SoundManager.getInstance(getActivity()).enableSound(!isChecked);
                            SoundManager.getInstance(getActivity()).play(SoundManager.Sound.CLICK);
                        }
                        else btnSound.setBackgroundResource(isChecked ? R.drawable.sound_press : R.drawable.sound_off_press);
                        break;

                    case R.id.options_right_panel:
                    case R.id.options_vibration_toggle:
                    case R.id.options_vibration_label:
                    case R.id.vibration_state_text:
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                        {
                            // The click plays before the sleep and the flip; vibration state
                            // reaches the rest of the app only through onCheckedChanged and the
                            // host.
                            SoundManager.getInstance(getActivity()).play(SoundManager.Sound.CLICK);
                            Thread.sleep(Constants.BUTTON_ANIMATION_DELAY);
                            // Chooses the released drawable from the state before setChecked flips
                            // it.
                            btnVibro.setBackgroundResource(btnVibro.isChecked() ? R.drawable.vibration_off : R.drawable.vibration);
                            btnVibro.setChecked(!btnVibro.isChecked());

                        }
                        else btnVibro.setBackgroundResource(btnVibro.isChecked() ? R.drawable.vibration_press : R.drawable.vibration_off_press);
                        break;
                }
            }
            catch (InterruptedException e) { e.printStackTrace(); }
            // Consumed for every view and action, including ids not listed in the switch.
            return true;
        }
    };

    /**
     * Host contract covering toggle state changes and button clicks, including the delayed close
     * notice that carries btnClose.
     */
    public interface OnOptionsFragmentInteractionListener
    {
        void onOptionsFragmentToggleSwitch(CompoundButton buttonView, boolean b);
        void onOptionsFragmentBtnClick(View v);
    }
}
