/*
 * A TextView that shows one game label centered in black in the font asset named by
 * FontsManager.AVENIR_HEAVY_FONT, and animates it in and out. The constructor sizes the text from
 * the label length and the screen size class. show fades the label in, with a red shake first when
 * the guess failed. The hide overloads either fade and slide the label up or down, or make it
 * transparent at once; the direction-based one maps Game.MoveDirection onto the slide distance.
 */
package com.nortetec.higherlower.entities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortetec.higherlower.R;
import com.nortetec.higherlower.managers.FontsManager;

/**
 * Class for game board.
 */

public class Board extends TextView
{
    private final int DEF_TEXT_COLOR = Color.BLACK;
    private final int DEF_TEXT_SIZE = 65;
    /**
     * Vertical slide distance in pixels used by hide(direction); UP uses the negative value.
     */
    private final int DEF_ANIM_Y_DELTA = 180;
    /**
     * Duration in milliseconds of the slide-and-fade hide.
     */
    private final int DEF_ANIM_HIDE_TIME = 300;
    private final int DEF_ANIM_SHOW_TIME = 500;

    public Board(Context context, String label)
    {
        super(context);

        setText(label);
        setTextColor(DEF_TEXT_COLOR);
        // setTextSize(float) reads the value as scaled pixels, so getTextSize returns an sp size,
        // not pixels.
        this.setTextSize(getTextSize(label));
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), FontsManager.AVENIR_HEAVY_FONT));
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);

        // These MATCH_PARENT params with a 300-pixel bottom margin replace the wrap-content params
        // set above; only the last setLayoutParams call stays in effect.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP);
        layoutParams.setMargins(0, 0, 0, DEF_ANIM_HIDE_TIME);
        this.setLayoutParams(layoutParams);
    }

    /**
     * Starts from 65, doubles it on xlarge screens or multiplies it by 1.5 on large ones, then
     * subtracts delta (10, 15 or 20) for each full 8 characters of label. label.length() / 8 is
     * integer division, so Math.ceil already gets a whole number: a 20-character label on a normal
     * screen gives 20 / 8 = 2 and 65 - 10 * 2 = 45. A null label gets the unreduced size.
     */
    private int getTextSize(String label)
    {
        double result = DEF_TEXT_SIZE;
        int delta = 10;

        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            result = result*2;
            delta = 20;
        }
        else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            result = result*1.5;
            delta = 15;
        }
        if (label != null)
        {
            double charsIn8 = Math.ceil(label.length() / 8);
            return (int)(result - (delta * charsIn8));
        }
        else
        {
            return (int)result;
        }
    }

    public void setDefaultTextColor()
    {
        setTextColor(Color.BLACK);
    }

    public void show(boolean success)
    {
        // true makes the shake and the fade share one interpolator; no duration is set on the set,
        // so each child keeps its own.
        AnimationSet animationSet = new AnimationSet(true);

        if (!success)
        {
            // Red lasts only while the shake runs; the listener below restores black when the
            // shake ends.
            this.setTextColor(Color.RED);
            Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation) { setTextColor(Color.BLACK); }
                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
            animationSet.addAnimation(shakeAnimation);
        }

        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(DEF_ANIM_SHOW_TIME);
        // Keeps the view fully opaque after the fade instead of letting it snap back.
        alpha.setFillAfter(true);
        animationSet.addAnimation(alpha);

        startAnimation(animationSet);
    }

    public void hide(Game.MoveDirection direction)
    {
        if (direction == null)
        {
            hide();
        }
        else
        {
            switch (direction)
            {
                case UP:    hide(-DEF_ANIM_Y_DELTA, DEF_ANIM_HIDE_TIME);  break;
                case DOWN:  hide(DEF_ANIM_Y_DELTA, DEF_ANIM_HIDE_TIME);   break;
            }
        }
    }

    /**
     * Instant hide with no animation, used when no direction is given; it changes the view's alpha
     * property rather than running an animation.
     */
    public void hide()
    {
        setAlpha(0);
    }

    public void hide(int yDelta, int animationTime)
    {
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, yDelta);
        Animation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);

        // false gives the translate and the fade their own interpolators, while setDuration on the
        // set still gives both the same time.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translate);
        animationSet.addAnimation(fadeAnimation);
        animationSet.setDuration(animationTime);
        // Leaves the view moved and transparent after the animation ends.
        animationSet.setFillAfter(true);
        startAnimation(animationSet);
    }
}
