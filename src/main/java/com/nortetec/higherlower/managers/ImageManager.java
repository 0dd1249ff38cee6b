/*
 * Downloads an image from a URL on a background thread and shows it in one or more ImageViews.
 * Fully transparent pixels are replaced with a fixed background colour first. doInBackground
 * fetches and decodes the image, and onPostExecute then edits the pixels and sets the bitmap on
 * each view.
 */
package com.nortetec.higherlower.managers;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class ImageManager {

	public void setImageFromUri(String url, ImageView... images) {
		new ImageLoaderAsyncTask(Arrays.asList(images)).execute(url);
	}
	
	private class ImageLoaderAsyncTask extends AsyncTask<String, Void, Bitmap> {
		
		private List<ImageView> images;
		
		public ImageLoaderAsyncTask(List<ImageView> images) {
	         this.images = images;
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			// Stays null if opening, reading or decoding fails. The error is printed, not
			// rethrown.
			Bitmap bitmap = null;
			
			try {
				 String url = args[0];
				 InputStream in = new URL(url).openStream();
				 try {
					 bitmap = BitmapFactory.decodeStream(in);
				 } finally {
					 in.close();
				 }
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return bitmap;
		}
		
		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		protected void onPostExecute(Bitmap result) {
			
			try {
				if (images != null) {
				     for (ImageView image : images) {
				    	 	// A null result leaves every view unchanged.
				    	 	if(result != null) {
					    	 	
								Bitmap mutableBitmap = null; 
								// Pixels can only be changed on a mutable bitmap
								if (result.isMutable()) 
									mutableBitmap = result; 
								else {
									// An immutable result is copied to a new ARGB_8888 bitmap once
									// for each image in the list.
									mutableBitmap = result.copy(Bitmap.Config.ARGB_8888, true);
								}
								
								// Replace transparent pixels with the background colour
								for(int x = 0; x < mutableBitmap.getWidth(); x++) {
									for (int y = 0; y < mutableBitmap.getHeight(); y++) {
										// Only pixels exactly equal to Color.TRANSPARENT (all
										// channels zero) are replaced. Partly transparent pixels
										// keep their value.
										if (mutableBitmap.getPixel(x, y) == Color.TRANSPARENT) {
											mutableBitmap.setPixel(x, y, Color.parseColor("#F6EDDF"));
										}
									}
								}
			
				    	 	image.setImageBitmap(mutableBitmap);
				    	 }
				     }
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
