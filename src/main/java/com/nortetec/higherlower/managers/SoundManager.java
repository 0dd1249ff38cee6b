/*
 * Plays short sound effects from assets through one shared SoundPool. The single instance loads
 * every Sound enum value's mp3 through FileManager when it is built, and it reads the sound-on
 * setting from preferences once. play only does anything while that flag is on.
 */
package com.nortetec.higherlower.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.nortetec.higherlower.entities.Game;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Create it only with getInstance. The first call needs an Activity context, because the
 * constructor casts it and sets the activity's volume stream.
 */
public class SoundManager { 

	private static SoundManager instance;

	/**
	 * Each caption is the asset base name that FileManager completes with ".mp3".
	 */
	public enum Sound { 
							CLICK("click"), 
							GAME_MODE("game_mode"), 
							GAME_OVER("game_over"), 
							RIGHT("right"), 
							WRONG("wrong"); 
							
		private final String caption;
		
		Sound(String caption) {
			this.caption = caption;
		}
		
		@Override
		public String toString() {
			return caption;
		}
	}
	
	/**
	 * Read from preferences once in the constructor. enableSound(boolean) changes only this
	 * in-memory copy.
	 */
	private boolean enableSound;
	
	private SoundPool  soundPool;
	private FileManager fileManager;
	private Map<Sound, Integer> soundPoolMap;
	
	public static final int RATE = 1;
	public static final int PRIORITY = 1;
	/**
	 * LOOP 0 plays a sound once, and RATE 1 is normal speed.
	 */
	public static final int LOOP = 0;
	public static final float DEFAULT_VOLUME = 1.0f;
	
	private SoundManager(Activity activity) { 
		
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The application context: the singleton keeps fileManager after the activity is gone.
		fileManager = new FileManager(activity.getApplicationContext());
		
		soundPoolMap = new HashMap<Sound, Integer>(); 
		Sound [] sounds = Sound.values();
		
		// Allows up to 16 sounds playing at once on the music stream.
		soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100); 
		
		for(Sound sound:sounds) {
			try {
				AssetFileDescriptor fileDescriptor = fileManager.readSoundDescriptor(sound);
				// SoundPool.load returns an id right away and decodes the file asynchronously. A
				// sound played before its load has finished may not be heard.
				soundPoolMap.put(sound, soundPool.load(fileDescriptor, PRIORITY)); 			
			}
			catch (IOException e) { 
				// A single missing or unreadable sound file makes construction fail, and instance
				// stays null.
				throw new RuntimeException("Couldn't load sound " + sound); 
			}
		}
		
		SharedPreferences preferences = activity.getSharedPreferences(Game.SETTINGS_KEY, Context.MODE_PRIVATE);
		this.enableSound = preferences.getBoolean(Game.SETTINGS_SOUND_PARAM, Game.SETTINGS_DEFAULT_SOUND);
	}
	
	/**
	 * Only the first call uses context. Later calls return the existing instance whatever context
	 * they pass.
	 */
	public static SoundManager getInstance(Context context) {
		
		if(instance == null)
			instance = new SoundManager((Activity)context);
		
		return instance;
	}
	
	public void play(Sound sound) {
		
		// Every Sound was put in soundPoolMap at construction, so the lookup is never null here.
		if(enableSound)
			soundPool.play(soundPoolMap.get(sound), DEFAULT_VOLUME, DEFAULT_VOLUME, PRIORITY, LOOP, RATE); 
	}
	
	public void enableSound(boolean enable) {
		enableSound = enable;
	}
}
