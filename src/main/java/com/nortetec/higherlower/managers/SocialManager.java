/*
 * Shares a score to Facebook, Twitter or mail. Facebook gets a feed post whose picture is a server
 * URL built from the score. The others get an ACTION_SEND intent, sent to the first installed
 * activity whose package name contains the chosen app's id, with a score image drawn locally and
 * stored in MediaStore. post reports whether a share was started, and any exception along the way
 * makes it return false.
 */
package com.nortetec.higherlower.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.nortetec.higherlower.R;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;

import java.io.IOException;
import java.util.List;

public class SocialManager {
	
	/**
	 * Each caption is a package name, and it is matched as a substring of installed package names.
	 */
	public static enum SocialType {
        FACEBOOK("com.facebook.katana"),
        TWITTER("com.twitter.android"),
        MAIL("com.google.android.gm");

        private final String caption;
        
        private SocialType(String caption) {
            this.caption = caption;
        }
        
        @Override
        public String toString() {
            return caption;
        }
	}
	
	private Context context;
	
	public SocialManager(Context context) {
		this.context = context;
	}

	/**
	 * The Facebook branch casts context to Activity, so it needs an Activity context. Any
	 * exception, including a failed cast, is logged and gives false.
	 */
	public boolean post(SocialType type, int score) {
		
		try {
			
			if(type == SocialType.FACEBOOK) {
				
				String pictureUrl = getFbImageUrl(score);
				
				Feed feed = new Feed.Builder()
                      .setMessage(context.getString(R.string.score_share_new_record_message))
                      .setCaption(context.getString(R.string.score_share_new_record_title))
                      .setDescription(context.getString(R.string.score_share_new_record_message))
                      .setLink(context.getString(R.string.app_url))
                      .setPicture(pictureUrl)
                      .build();
				
				SimpleFacebook mSimpleFacebook = SimpleFacebook.getInstance((Activity)context);
				mSimpleFacebook.publish(feed, true, null);
				
				return true;
			}
			else {
				
				String appId = type.toString();
				
				final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				// Check if device supports requested app id
				List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
				
				// Returns at the first match, so only one target is ever launched. If no package
				// matches, the loop ends and false is returned.
				for (ResolveInfo resolveInfo : resInfo) {
				    String packageName = resolveInfo.activityInfo.packageName;
				    
				    if (packageName.contains(appId)) {
				    	
						Uri uri = buildScoreImage(score);
				        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.score_share_new_record_title));
				        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.score_share_new_record_message));
						shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not
				        // an Activity.
				        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				        shareIntent.setPackage(packageName);
				        
				        context.startActivity(shareIntent);
						
						return true;
				    }
				}
			}
		} 
		catch (Exception e) {
			Log.d("TEXT", e.toString());
		}
		
		return false;
	}
		
	/**
	 * Both lines of text are centred horizontally. The title's baseline is at the vertical middle,
	 * and the score's baseline is 130 pixels lower, in bitmap pixels. The decoded resource is
	 * copied to make it drawable.
	 */
	private Uri buildScoreImage(int score) throws IOException {
		
		final String title = context.getString(R.string.score_share_new_record_title);
		final String scoreText = String.valueOf(score);
		
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.score);
		Bitmap mutableBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		
		Canvas canvas = new Canvas(mutableBmp);
		setTextToCanvas(canvas, title, R.color.light_grey, mutableBmp.getWidth()/2, mutableBmp.getHeight()/2, 15);
		setTextToCanvas(canvas, scoreText, R.color.light_red, mutableBmp.getWidth()/2, mutableBmp.getHeight()/2 + 130, 60);
		
		// The bitmap is saved into the device's shared image store, and the content URI string it
		// returns is parsed for EXTRA_STREAM.
		String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), mutableBmp, "higherlower.png", "HigherLower Score");
		return Uri.parse(path);
	}	
	
	private String getFbImageUrl(int score) {
		
		String title = context.getString(R.string.score_share_new_record_title);
		String apiUrl = context.getString(R.string.score_image_request_url);
		
		// Building url with query parameters
		String url =  Uri.parse(apiUrl).buildUpon()
				.appendQueryParameter("score", String.valueOf(score))
				.appendQueryParameter("title", title)
				.build().toString();

		return url;
	}

	/**
	 * textSize is in density-independent units scaled by screen density. For example, 15 at
	 * density 2.0 gives 30 px. With CENTER alignment, x is the text's horizontal centre and y is
	 * its baseline.
	 */
	private void setTextToCanvas(Canvas canvas, final String text, int color, int x, int y, int textSize) {
		
		Resources resources = context.getResources();
		final float scale = resources.getDisplayMetrics().density;
	
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(context.getResources().getColor(color));

		paint.setTextSize((int) (textSize * scale));
	
		Rect bounds = new Rect();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.getTextBounds(text, 0, text.length(), bounds);
		
		canvas.drawText(text, x, y, paint);
	}
}
