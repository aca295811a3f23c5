/*
 * Reads and writes typed values in a SharedPreferences file whose name the caller supplies. Each
 * call opens the file through the given context in private mode. The put methods commit
 * synchronously and ignore the result. getString2 falls back to null, and the other getters to the
 * caller's default.
 */
package com.cybevel.cloudinstitute.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences.Editor;

public class PreferenceUtil {

	public static String getString2(Context context, String fileKey, String key){
		// If a key was stored with a different type, the typed getter throws ClassCastException;
		// this applies to every getter here.
		return context.getSharedPreferences(fileKey, Activity.MODE_PRIVATE)
				.getString(key, null);
	}
	
	public static void putInt(Context context, String fileKey, String key,int value){
		Editor editor = context.getSharedPreferences(fileKey,
				Activity.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		// commit blocks until the value is written and returns false on failure, but that result
		// is dropped.
		editor.commit();
	}
	
	public static void putString(Context context, String fileKey, String key,String value){
		Editor editor = context.getSharedPreferences(fileKey,
				Activity.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void putBoolean(Context context, String fileKey, String key,boolean value){
		Editor editor = context.getSharedPreferences(fileKey,
				Activity.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static int getInt3(Context context, String fileKey, String key, int defValue){
		return context.getSharedPreferences(fileKey, Activity.MODE_PRIVATE)
				.getInt(key, defValue);
	}
	
	public static String getStringOrDefault(Context context, String fileKey, String key, String defValue){
		return context.getSharedPreferences(fileKey, Activity.MODE_PRIVATE)
				.getString(key, defValue);
	}
	
	public static boolean getBoolean2(Context context, String fileKey, String key, boolean defValue){
		return context.getSharedPreferences(fileKey, 
				Activity.MODE_PRIVATE).getBoolean(key, defValue);
	}

}
