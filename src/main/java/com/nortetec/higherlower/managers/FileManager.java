/*
 * Wraps one Context to open app files by path, bundled assets under a folder named by an
 * AssetType, and the default SharedPreferences. SoundManager uses the descriptor methods to load
 * its sounds. The asset methods join the folder and file name with the platform file separator,
 * and each stream or descriptor is returned open for the caller to close.
 */
package com.nortetec.higherlower.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.nortetec.higherlower.enums.AssetType;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileManager {

	Context context;
	AssetManager assets;
	
	public FileManager(Context context) {
		this.context = context;
		assets = context.getAssets();
	}

	public InputStream readFile(String path) throws IOException {
		
		return new FileInputStream(path);
	}	
	
	public OutputStream writeFile(String path) throws IOException {
		
		return new FileOutputStream(path);
	}	
	
	public InputStream readAsset(AssetType type, String file) throws IOException {
		
		return assets.open(type.toString() + System.getProperty("file.separator") + file);
	}	
	
	public InputStream readSound(SoundManager.Sound sound) throws IOException { 
		
		return readAsset(AssetType.SOUND, sound.toString());
	}
	
	/**
	 * Unlike readAsset, the folder comes from type.value(), not type.toString().
	 */
	public AssetFileDescriptor readAssetDescriptor(AssetType type, String file) throws IOException {
		
		return assets.openFd(type.value() + System.getProperty("file.separator") + file);
	}	
	
	/**
	 * The ".mp3" suffix is added here but not in readSound. For example, Sound.RIGHT opens the
	 * SOUND folder, the separator, then "right.mp3".
	 */
	public AssetFileDescriptor readSoundDescriptor(SoundManager.Sound sound) throws IOException { 
		
		return readAssetDescriptor(AssetType.SOUND, sound.toString() + ".mp3");
	}
	
	
	public SharedPreferences getSharedPreferences() {
		
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
