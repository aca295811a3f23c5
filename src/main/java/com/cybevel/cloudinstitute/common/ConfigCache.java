/*
 * Stores app settings as a Java Properties file named "config" inside the app's private "config"
 * directory. A single shared instance keeps the Context from its first getInstance call; later
 * contexts are ignored. Every read reloads the file. Every change loads the whole set, applies the
 * change and rewrites the full file.
 */
package com.cybevel.cloudinstitute.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 系统配置类
 */
public class ConfigCache {
	private Context context;
	private static ConfigCache instance;

	public static final String imageDir = Environment.getExternalStorageDirectory()+File.separator+"OSChina"+File.separator+"osc_img"+File.separator;
	public static final String downloadDir = Environment.getExternalStorageDirectory()+File.separator+"OSChina"+File.separator+"download"+File.separator;

	/**
	 * Only the first caller's context is kept.
	 */
	public static ConfigCache getInstance(Context context){
		if(instance==null){
			instance = new ConfigCache();
			instance.context = context;
		}
		return instance;
	}

	/**
	 * 将属性集合通过流写入file当中
	 */
	private void saveProperties(Properties p){
		FileOutputStream fos=null;
		try{
			File dirConf = context.getDir("config", Context.MODE_PRIVATE);
			File conf = new File(dirConf, "config");
			fos = new FileOutputStream(conf);

			p.store(fos, null);
			fos.flush();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				// Any failure while closing is swallowed.
				fos.close();
			}catch(Exception e){}
		}
	}

	/**
	 * 获取下，然后取得属性值
	 */
	public String getProperty(String key) {
		String res = null;
		Properties props = loadProperties();
		if (props != null)
			res = props.getProperty(key);
		return res;
	}


	/**
	 * 加载属性
	 */
	public Properties loadProperties(){
		FileInputStream fis = null;
		Properties props = new Properties();
		try{
			File dirConf = context.getDir("config", Context.MODE_PRIVATE);
			File conf = new File(dirConf.getPath() + File.separator + "config");
			fis = new FileInputStream(conf);
			props.load(fis);
		}catch(Exception e){}
		finally{
			try{
				fis.close();
			}catch(Exception e){}
		}
		return props;
	}

	/**
	 * 更新属性
	 */
	public void updateProperties(Properties p){
		// Merging into the loaded set keeps existing keys unless p overrides them. If the load
		// fails, only p's entries are written back.
		Properties props = loadProperties();
		props.putAll(p);
		saveProperties(props);
	}

	/**
	 * 移除属性
	 */
	public void removeProperties(String ...property){
		Properties props = loadProperties();
		// Keys that are absent are ignored, and removing none still rewrites the file.
		for(String key : property)
			props.remove(key);
		saveProperties(props);
	}


}
