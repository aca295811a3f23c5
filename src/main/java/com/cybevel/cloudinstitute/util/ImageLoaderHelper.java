/*
 * Keeps one lazily created shared instance that prebuilds four Universal Image Loader option sets,
 * with one display method per set. Each display method trims the URI and hands it to the library's
 * singleton loader. Default and content images show a background drawable while loading, for an
 * empty URI and on failure. Avatars use their own placeholder and rounded corners, and face images
 * use widget_dface for every state. All sets wait 200 ms, cache in memory and on disk, and decode
 * as RGB_565, which stores two bytes per pixel with no alpha. The library must be initialised with
 * a configuration before any display call.
 */
package com.cybevel.cloudinstitute.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cybevel.cloudinstitute.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderHelper{
	private ImageLoader imageLoader;
	private static ImageLoaderHelper instance;
	/**
	 * This default option set is used by displayImage. It is the only public set, so other code
	 * can pass it straight to the loader.
	 */
	public DisplayImageOptions options;
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions contentOptions;
	private DisplayImageOptions faceOptions;
	
	
	public ImageLoaderHelper(){
		initDefaultOptions();
		initAvatarOptions();
		initContentOptions();
		initFaceOptions();
	}

	/**
	 * Not synchronized; the first caller builds the instance.
	 */
	public static ImageLoaderHelper getInstance(){
		if (instance == null) {
			instance = new ImageLoaderHelper();
			return instance;
		}else return instance;
	}
    
    private void initContentOptions() {
		contentOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.widget_dface)
				.showImageForEmptyUri(R.drawable.img_bg)
				.showImageOnFail(R.drawable.img_bg)
				.showImageOnLoading(R.drawable.img_bg)
				.delayBeforeLoading(200)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		// Every init method stores the same library singleton, so the order of calls in the
		// constructor does not change imageLoader.
		imageLoader = ImageLoader.getInstance();
	}
    
    private void initFaceOptions() {
		faceOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.widget_dface)
				.showImageForEmptyUri(R.drawable.widget_dface)
				.showImageOnFail(R.drawable.widget_dface)
				.showImageOnLoading(R.drawable.widget_dface)
				.delayBeforeLoading(200)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		imageLoader = ImageLoader.getInstance();
	}
    
    private void initDefaultOptions() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.widget_dface)
				.showImageForEmptyUri(R.drawable.img_bg)
				.showImageOnFail(R.drawable.img_bg)
				.showImageOnLoading(R.drawable.img_bg)
				.delayBeforeLoading(200)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		imageLoader = ImageLoader.getInstance();
	}
    
    private void initAvatarOptions() {
		// The displayer rounds corners with a radius of 150 pixels.
		avatarOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.img_user2)
		.showImageOnFail(R.drawable.img_user2)
		.showImageOnLoading(R.drawable.img_user2)
		.showStubImage(R.drawable.img_user2)
		.delayBeforeLoading(200)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(150))
		.build();
		
		imageLoader = ImageLoader.getInstance();
	}
    
    public void displayResource(int resId,ImageView imageView){
    	imageLoader.displayImage("drawable://" + resId, imageView);
    }
	
	public void displayImage(String uri, ImageView imageView) {
		// trim throws NullPointerException for a null uri, as in the other display methods.
		String url = uri.trim();
		imageLoader.displayImage(url, imageView, options);
	}
	
	public void displayContent(String uri, ImageView imageView) {
		String url = uri.trim();
		imageLoader.displayImage(url, imageView, contentOptions);
	}
	
	public void displayAvatar(String uri, ImageView imageView) {
		String url = uri.trim();
		imageLoader.displayImage(url, imageView, avatarOptions);
	}
	
	public void displayFace(String uri, ImageView imageView) {
		String url = uri.trim();
		// 默认头像地址不走磁盘缓存，先清除旧缓存
		if(!StringUtil2.isEmpty(url) && url.endsWith("/images/widget_dface.png")){
			// The entry is removed on every call, so the image is fetched again rather than read
			// from disk unless the memory cache still holds it.
			imageLoader.getDiskCache().remove(url);
		}
		imageLoader.displayImage(url, imageView, faceOptions);
	}
}
