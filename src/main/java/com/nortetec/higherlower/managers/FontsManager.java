/*
 * Applies bundled font files to groups of text views on a screen, chosen by a ScreenType. The
 * public method maps each screen to lists of view ids and their font, and the private helper loads
 * each Typeface from the activity's assets and sets it on each matching view that exists. Any
 * failure while doing so is printed and turned into an IllegalArgumentException.
 */
package com.nortetec.higherlower.managers;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortetec.higherlower.R;
import com.nortetec.higherlower.enums.ScreenType;

public class FontsManager {

	public static String HELVETICA_NEUE_BOLD_FONT = "fonts/Helvetica-Neue-Bold.ttf";
	public static String AVENIR_HEAVY_FONT 		  = "fonts/Avenir-Heavy.ttf";
	
	public static String LATO_REGULAR_FONT 	 	  = "fonts/Lato-Regular.ttf";
	public static String LATO_BOLD_FONT 	 	  = "fonts/Lato-Bold.ttf";
	
	/**
	 * Does nothing for a null activity. The Typeface is loaded once per call and shared by all ids
	 * in the list. Ids missing from the current layout, or whose views are not TextViews, are
	 * skipped.
	 */
	private static void setFontToViews(Activity activity, int[] ids, String font) {

		if(activity != null) {
			
			Typeface tf = Typeface.createFromAsset(activity.getAssets(), font);
			for(int id:ids) {
				View view = activity.findViewById(id);
				
				if(view != null)
					if(view instanceof TextView) 
						((TextView) view).setTypeface(tf);
					else if(view instanceof Button) {
						((Button) view).setTypeface(tf);
					}
			}
		}
	}
	
	/**
	 * Each screen sets regular-weight text first and then its second list. Some ids, such as
	 * share_btn_text and home_btn_text, appear under both GAME and MULTIPLAYER, so each of those
	 * screens sets them again.
	 */
	public static void setFontToViews(Activity activity, ScreenType screen) { 
		
		try {
			switch (screen) {
				case MENU:
					int [] list1 = { 
									  R.id.time_mode_text,
									  R.id.arcade_mode_text,
									  R.id.multiplayer_mode_text,
									  R.id.remove_ads_left_panel_title_label,
									  R.id.remove_ads_left_panel_title,
									  R.id.remove_ads_right_panel_title_label,
									  R.id.remove_ads_right_panel_title
									};
					setFontToViews(activity, list1, LATO_REGULAR_FONT); 
					
					int [] list1_1 = { 
									  R.id.rate_app_text,
									  R.id.more_apps_text
									};
					setFontToViews(activity, list1_1, HELVETICA_NEUE_BOLD_FONT);
					break;
				case HELP:
					int [] list2 = { 
									  R.id.intro_text
									};
					setFontToViews(activity, list2, LATO_REGULAR_FONT); 
					break;
				case SETTINGS:
					int [] list3 = { 
									  R.id.options_sound_label,
									  R.id.options_vibration_label
									};
					setFontToViews(activity, list3, LATO_REGULAR_FONT); 
					
					int [] list3_1 = { 
							  		   R.id.sound_state_text,
							  		   R.id.vibration_state_text
					};
					setFontToViews(activity, list3_1, LATO_BOLD_FONT);
					break;
				case GAME: 
					int [] list4 = { 
									  R.id.label_points_text,
									  R.id.label_countdown_text,
									  R.id.label_points,
									  R.id.label_countdown,
									  R.id.btn_game_home_label,
									  R.id.btn_game_replay_label,
									  R.id.label_scores_text
									};
					setFontToViews(activity, list4, LATO_REGULAR_FONT); 

					int [] list5 = { 
							  R.id.label_game_scores_screen_result_text,
							  R.id.label_scores,
							  R.id.share_btn_text,
							  R.id.restart_btn_text,
							  R.id.home_btn_text,
							  R.id.board_btn_text
					};
					setFontToViews(activity, list5, LATO_BOLD_FONT);
					break;
				case MULTIPLAYER:
					int [] list6 = { 
									  R.id.quick_game_text,
									  R.id.find_opponent_text,
									  R.id.find_game_text,
									  R.id.player1_name,
									  R.id.player1_score,
									  R.id.multiplayer_game_over_player1_score,
									  R.id.player2_name,
									  R.id.player2_score,
									  R.id.multiplayer_game_over_player2_score
									};
					setFontToViews(activity, list6, LATO_REGULAR_FONT); 
					
					int [] list7 = { 
					  R.id.label_game_scores_screen_status,
					  R.id.share_btn_text,
					  R.id.new_opponent_btn_text,
					  R.id.home_btn_text,
					  R.id.board_btn_text
					};
					setFontToViews(activity, list7, LATO_BOLD_FONT);
					break;
	
				// SHARE has no break and falls into default, which only breaks, so the result is
				// the same.
				case SHARE:
					int [] list8 = { 
									  R.id.facebook_btn_text,
									  R.id.twitter_btn_text,
									  R.id.mail_btn_text
									};
					setFontToViews(activity, list8, LATO_REGULAR_FONT); 			
				default:
					break;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException();
		}
	}
}
