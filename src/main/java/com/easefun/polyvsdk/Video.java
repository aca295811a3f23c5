/*
 * Holds the parsed metadata of one video, built from a JSON object: stream lists, file sizes,
 * resolutions, subtitles, ad entries grouped by location and player colours. fromJSONObject reads
 * every key with an opt default, calls the constructor, then attaches the vid through setVid.
 * loadVideo runs the same load asynchronously: LoadVideoJson fetches through
 * SDKUtil.loadVideoJSON2Video off the main thread and hands the result, or null after an
 * exception, to an OnVideoLoaded listener. Most state is final after construction; only the vid,
 * fullmp4 and the download flag can change later.
 */
package com.easefun.polyvsdk;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Video {

    /**
     * Not a constructor argument; it is set by setVid after construction, so a Video built
     * directly through the constructor has a null vid until setVid is called.
     */
    private String fullVid;

	//以下跟json数据对应
    private final int outBr;					//清晰度
    private final String teaserUrl;				//片头url
    private final String swfLink;
    private final String hlsLevel;				//hls清晰度级别
    private final int myBr;
    private final int status;
    private final int seed;
    private final String videoLink;
    private final Map<String, String> videoSRT;	//字幕文件
    private final List<String> mp4;
    private final List<Resolution> resolution;	//分辨率
    private final int teaserShow;
    private final String hlsIndex;				//hls文件位置
    private final List<String> hls;				//hls下载文件
    private final int dfNum;
    private final boolean interactiveVideo;
    /**
     * Indexed from 1 by the bitrate argument of getFileSize(int).
     */
    private final List<Long> fileSize;			//视频原始文件大小
    private final String duration;
    private final String title;
    private final String firstImage;
    private final double ratio;					//宽高比
    private final String disableHost;
    private final Player player;				//播放器配色
    private final int openDanmu;
    private final boolean outflow;
    /**
     * Keys are the location strings read from each ad entry, matching ADMatter.LOCATION_FIRST,
     * LOCATION_PAUSE and LOCATION_LAST; each list keeps the order the entries had in the JSON
     * array.
     */
    private final Map<String, List<ADMatter>> adMatterMap;	//键为 头部1 暂停2 尾部3
    private final String validUrl;
    private final int settingType;
    private final String enableHost;
    private final boolean timeoutFlow;
    
    /**
     * Mutable through setFromDownload, unlike the JSON-backed fields above.
     */
    private       boolean isFromDownload;		//是否来自下载界面
    
    /**
     * Mutable through setFullmp4; together with seed it decides which size list
     * getFileSizeMatchVideoType reads.
     */
    private       int fullmp4;
    
    /**
     * Read with the same 1-based bitrate index as fileSize, see getTsFileSize(int).
     */
    private final List<Long> tsFileSize;		//ts文件大小
    
    private final String cataTree;
    private final long cataId;
    private final String hls15XIndex;
    private final List<String> hls15X;
    
    /**
     * Stores every argument by reference, without copying or null checks; fromJSONObject passes
     * non-null collections, while a caller that passes null gets null back from the matching
     * getter.
     */
    public Video(int outBr, String teaserUrl, String swfLink, String hlsLevel, int myBr, int status, int seed,
				 String videoLink,
				 Map<String, String> videoSRT, List<String> mp4, List<Resolution> resolution, int teaserShow,
				 String hlsIndex, List<String> hls, int dfNum, boolean interactiveVideo, List<Long> fileSize,
				 String duration, String title, String firstImage, double ratio, String disableHost, Player player,
				 int openDanmu, boolean outflow,
				 Map<String, List<ADMatter>> adMatterMap, String validUrl, int settingType, String enableHost, boolean timeoutFlow, boolean isFromDownload, int fullmp4, List<Long> tsFileSize,
				 String cataTree, long cataId, String hls15XIndex, List<String> hls15X) {
    	super();
    	
    	this.fullmp4 = fullmp4;
    	
    	this.outBr = outBr;
		this.teaserUrl = teaserUrl;
		this.swfLink = swfLink;
		this.hlsLevel = hlsLevel;
		this.myBr = myBr;
		this.status = status;
		this.seed = seed;
		this.videoLink = videoLink;
		this.videoSRT = videoSRT;
		this.mp4 = mp4;
		this.resolution = resolution;
		this.teaserShow = teaserShow;
		this.hlsIndex = hlsIndex;
		this.hls = hls;
		this.dfNum = dfNum;
		this.interactiveVideo = interactiveVideo;
		this.fileSize = fileSize;
		this.duration = duration;
		this.title = title;
		this.firstImage = firstImage;
		this.ratio = ratio;
		this.disableHost = disableHost;
		this.player = player;
		this.openDanmu = openDanmu;
		this.outflow = outflow;
		this.adMatterMap = adMatterMap;
		this.validUrl = validUrl;
		this.settingType = settingType;
		this.enableHost = enableHost;
		this.timeoutFlow = timeoutFlow;
		
		this.isFromDownload = isFromDownload;
	
		this.tsFileSize = tsFileSize;
		
		this.cataTree = cataTree;
		this.cataId = cataId;
		this.hls15XIndex = hls15XIndex;
		this.hls15X = hls15X;
	}
	
	/**
	 * Convenience overload that marks the video as not coming from the download screen.
	 */
	@Nullable
	public static Video fromJSONObject (@NonNull String fullVid, @NonNull JSONObject jsonObject) {
		return Video.fromJSONObject(fullVid, jsonObject, false);
	}
	
	@Nullable
	public static Video fromJSONObject(@NonNull String fullVid, @NonNull JSONObject jsonObject, boolean fromDownload) {
		Video video = null;
		if (TextUtils.isEmpty(fullVid)) {
		}else if (jsonObject == null) {
		} else {
			// Scratch variable reused as the current subtitle key, resolution string and ad
			// location in the loops below.
			String str = null;
			
			int outBr = jsonObject.optInt("out_br", 0);
			String teaserUrl = jsonObject.optString("teaser_url", "");
			String swfLink = jsonObject.optString("swf_link", "");
			String hlsLevel = jsonObject.optString("hlsLevel", "");
			int myBr = jsonObject.optInt("my_br", 0);
			int status = jsonObject.optInt("status", 0);
			int seed = jsonObject.optInt("seed", 0);
			int fullmp4=jsonObject.optInt("fullmp4", 0);
			String videoLink = jsonObject.optString("videolink", "");
			Map<String, String> videoSRT = new HashMap<String, String>();
			JSONObject videoSRT_obj = jsonObject.optJSONObject("video_srt");
			if (videoSRT_obj != null) {
				// Copies every key of video_srt into the map with its value read as a string.
				for (Iterator<String> iterator = videoSRT_obj.keys(); iterator.hasNext(); ) {
					str = iterator.next();
					videoSRT.put(str, videoSRT_obj.optString(str, ""));
				}
			}
			List<String> mp4 = new ArrayList<String>();
			JSONArray mp4_array = jsonObject.optJSONArray("mp4");
			if (mp4_array != null) {
				int len = mp4_array.length();
				if (len != 0) {
					for (int i = 0; i < len; i++) {
						mp4.add(mp4_array.optString(i, ""));
					}
				}
			}
			List<Resolution> resolution = new ArrayList<Resolution>();
			JSONArray resolution_array = jsonObject.optJSONArray("resolution");
			if (resolution_array != null) {
				int len = resolution_array.length();
				if (len != 0) {
					for (int i = 0; i < len; i++) {
						str = resolution_array.optString(i, "");
						// Empty strings are skipped; a value such as "1280x720" splits to width
						// 1280 and height 720. An entry without an "x" or with non-numeric parts
						// makes the indexing or parseInt throw, and that exception leaves this
						// method.
						if (!TextUtils.isEmpty(str)) {
							String[] item = str.split("x");
							resolution.add(new Resolution(Integer.parseInt(item[0]), Integer.parseInt(item[1])));
						}
					}
				}
			}
			int teaserShow = jsonObject.optInt("teaser_show", 0);
			String hlsIndex = jsonObject.optString("hlsIndex", "");
			List<String> hls = new ArrayList<String>();
			JSONArray hls_array = jsonObject.optJSONArray("hls");
			if (hls_array != null) {
				int len = hls_array.length();
				if (len != 0) {
					for (int i = 0; i < len; i++) {
						hls.add(hls_array.optString(i, ""));
					}
				}
			}
			int dfNum = jsonObject.optInt("df_num", 0);
			boolean interactiveVideo = jsonObject.optBoolean("interactive_video", false);
			List<Long> fileSize = new ArrayList<Long>();
			JSONArray fileSize_array = jsonObject.optJSONArray("filesize");
			if (fileSize_array != null) {
				int len = fileSize_array.length();
				if (len != 0) {
					for (int i = 0; i < len; i++) {
						fileSize.add(fileSize_array.optLong(i, 0));
					}
				}
			}
			String duration = jsonObject.optString("duration", "");
			String title = jsonObject.optString("title", "");
			String firstImage = jsonObject.optString("first_image", "");
			double ratio = jsonObject.optDouble("ratio", 0);
			String disableHost = jsonObject.optString("disable_host", "");
			JSONObject player_obj = jsonObject.optJSONObject("player");
			// A missing player object is replaced by an empty one so that all three colours
			// default to "" instead of the Player being absent.
			if (player_obj == null)
				player_obj = new JSONObject();
			Player player = new Player(player_obj.optString("zColor", ""), player_obj.optString("skincolor", ""), player_obj.optString("pColor", ""));
			int openDanmu = jsonObject.optInt("openDanmu", 0);
			boolean outflow = jsonObject.optBoolean("outflow", false);
			Map<String, List<Video.ADMatter>> adMatterMap = new HashMap<String, List<ADMatter>>();
			JSONArray adMatter_array = jsonObject.optJSONArray("adMatter");
			if (adMatter_array != null) {
				int len = adMatter_array.length();
				if (len != 0) {
					List<Video.ADMatter> adlist = null;
					for (int i = 0; i < len; i++) {
						JSONObject adMatter_obj = adMatter_array.optJSONObject(i);
						if (adMatter_obj != null) {
							// Entries are grouped by location: with locations "1", "2", "1" the
							// map gets key "1" holding the first and third entries in order and
							// key "2" holding the second. An entry without location is grouped
							// under "", and array elements that are not objects are skipped by the
							// null check above.
							str = adMatter_obj.optString("location", "");
							if (adMatterMap.containsKey(str)) 
								adlist = adMatterMap.get(str);
							else {
								adlist = new ArrayList<>();
								adMatterMap.put(str, adlist);
							}
							adlist.add(ADMatter.fromJSONObject(adMatter_obj));
						}
					}
				}
			}
			String validUrl = jsonObject.optString("validUrl", "");
			int settingType = jsonObject.optInt("setting_type", 0);
			String enableHost = jsonObject.optString("enable_host", "");
			boolean timeoutFlow = jsonObject.optBoolean("timeoutflow", false);

			List<Long> tsFileSize = new ArrayList<Long>();
			JSONArray tsFileSize_array = jsonObject.optJSONArray("tsfilesize");
			if (tsFileSize_array != null) {
				int len = tsFileSize_array.length();
				if (len != 0) {
					for (int i = 0; i < len; i++) {
						tsFileSize.add(tsFileSize_array.optLong(i, 0));
					}
				}
			}
			
			String cataTree = jsonObject.optString("catatree", "");
			
			long cataId = jsonObject.optLong("cataid", 0);
			
			String hls15XIndex = jsonObject.optString("hls_15x_Index", "");
			
			List<String> hls15X = new ArrayList<String>();
			JSONArray _hls15X = jsonObject.optJSONArray("hls_15x");
			if (_hls15X != null) {
				int len = _hls15X.length();
				if (len != 0) {
					for (int i = 0; i < len; i++) {
						String temp = _hls15X.optString(i, "");
						// The literal string "null" is stored as "", so the list keeps one slot
						// per array element and positions stay aligned with the JSON array.
						if ("null".equals(temp))
							hls15X.add("");
						else
							hls15X.add(temp);
					}
				}
			}
			
			//json数据处理完，创建Video对象，并给fullvid赋值
			video = new Video(outBr, teaserUrl, swfLink, hlsLevel, myBr, status, seed, videoLink, videoSRT, mp4,
							  resolution, teaserShow, hlsIndex, hls, dfNum, interactiveVideo, fileSize, duration,
							  title, firstImage, ratio, disableHost, player, openDanmu, outflow,
							  adMatterMap, validUrl, settingType, enableHost, timeoutFlow, fromDownload, fullmp4, tsFileSize, cataTree,
							  cataId, hls15XIndex, hls15X);
			// The constructor takes no vid, so it is attached here before the object is returned.
			video.setVid(fullVid);
		}
		return video;
	}
	
	/**
	 * Returns at once; the result arrives later through listener.onloaded from onPostExecute,
	 * which AsyncTask runs on the main thread. A new task is created per call because an AsyncTask
	 * instance can be executed only once.
	 */
	public static void loadVideo(String fullVid, OnVideoLoaded listener) {
		new LoadVideoJson(listener).execute(fullVid);
	}
	
	//键为 头部1 暂停2 尾部3
	public Map<String, List<ADMatter>> getAdMatterMap() {
		// Returns the stored map itself, so changes made by a caller are seen by every other
		// holder of this Video.
		return adMatterMap;
	}

	public long getCataId() {
		return cataId;
	}

	public String getCataTree() {
		return cataTree;
	}

	public int getDfNum() {
		return dfNum;
	}

	public String getDisableHost() {
		return disableHost;
	}

	public String getDuration() {
		return duration;
	}

	public String getEnableHost() {
		return enableHost;
	}
	
	/**
	 * bitrate is 1-based: with fileSize [100, 200, 300], bitrate 2 returns 200 and bitrate 4
	 * returns -1 because the list is shorter than the requested position.
	 */
	public long getFileSize(int bitrate) {
		return fileSize.size() >= bitrate ? fileSize.get(bitrate - 1) : -1;
	}
	
	/**
	 * Returns the stored list itself, so changes made by the caller show up in getFileSize(int).
	 */
	public List<Long> getFileSize() {
		return fileSize;
	}
	
	/**
	 * When seed or fullmp4 equals 1 the size comes from tsFileSize, otherwise from fileSize; both
	 * use the same 1-based bitrate, so with seed 1, tsFileSize [50, 80] and bitrate 2 the result
	 * is 80.
	 */
	public long getFileSizeMatchVideoType(int bitrate) {
		if (getSeed() == 1 || getFullmp4() == 1)
			return getTsFileSize(bitrate);
		else
			return getFileSize(bitrate);
	}
	
	public String getFirstImage() {
		return firstImage;
	}

	public int getFullmp4() {
		return fullmp4;
	}

	public List<String> getHls() {
		return hls;
	}
	
	public List<String> getHls15X() {
		return hls15X;
	}

	public String getHls15XIndex() {
		return hls15XIndex;
	}

	public String getHlsIndex() {
		return hlsIndex;
	}

	public String getHlsLevel() {
		return hlsLevel;
	}
	
	public List<String> getMp4() {
		return mp4;
	}
	
	public int getMyBr() {
		return myBr;
	}
	
	public int getOpenDanmu() {
		return openDanmu;
	}
	
	public int getOutBr() {
		return outBr;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	public double getRatio() {
		return ratio;
	}
	
	public List<Resolution> getResolution() {
		return resolution;
	}
	
	public int getSeed() {
		return seed;
	}
	
	public int getSettingType() {
		return settingType;
	}
	
	public int getStatus() {
		return status;
	}
	
	public String getSwfLink() {
		return swfLink;
	}

	public int getTeaserShow() {
		return teaserShow;
	}

	public String getTeaserUrl() {
		return teaserUrl;
	}
	
	public String getTitle() {
		return title;
	}

	/**
	 * Same 1-based lookup as getFileSize(int), returning -1 when bitrate exceeds the list size.
	 */
	public long getTsFileSize(int bitrate) {
		return tsFileSize.size() >= bitrate ? tsFileSize.get(bitrate - 1) : -1;
	}
	
	public List<Long> getTsFileSize() {
		return tsFileSize;
	}
	
	public String getValidUrl() {
		return validUrl;
	}
	
	public String getVid() {
		return fullVid;
	}
	
	public String getVideoLink() {
		return videoLink;
	}
	
	public Map<String, String> getVideoSRT() {
		return videoSRT;
	}
	
	public boolean isFromDownload() {
		return isFromDownload;
	}
	
	public boolean isInteractiveVideo() {
		return interactiveVideo;
	}
	
	public boolean isOutflow() {
		return outflow;
	}
	
	public boolean isTimeoutFlow() {
		return timeoutFlow;
	}
	
	public void setFromDownload(boolean isFromDownload) {
		this.isFromDownload = isFromDownload;
	}
	
	public void setFullmp4(int fullmp4) {
		this.fullmp4 = fullmp4;
	}
	
	/**
	 * One ad entry parsed from the adMatter array; the nine fields read from JSON are final, while
	 * the four advert click and show URLs are filled only through their setters.
	 */
	public static class ADMatter {
		
		/**
		 * Location values that appear as keys of Video's ad map.
		 */
		public static final String LOCATION_FIRST = "1";
		public static final String LOCATION_PAUSE = "2";
		public static final String LOCATION_LAST = "3";
		
		private final String addrUrl;	//广告位url
		private final int adHeight;		//广告高度
		private final String adId;		//广告id
		private final int adType;		//广告类型
		private final int adWidth;		//广告宽度
		private final long cataId;
		private final String location;	//广告位置，见定义
		private final String matterUrl;	//广告图片、视频url
		private final int timeSize;		//广告留存时间
		
		/**
		 * These four URLs are not read by fromJSONObject and stay null until their setters are
		 * called.
		 */
		private String headAdvertClickUrl;
		private String headAdvertShowUrl;
		private String stopAdvertClickUrl;
		private String stopAdvertShowUrl;
		
		public ADMatter(String addrUrl, int adHeight, String adId, int adType, int adWidth, long cataId,
						String location, String matterUrl, int timeSize) {
			super();
			this.addrUrl = addrUrl;
			this.adHeight = adHeight;
			this.adId = adId;
			this.adType = adType;
			this.adWidth = adWidth;
			this.cataId = cataId;
			this.location = location;
			this.matterUrl = matterUrl;
			this.timeSize = timeSize;
		}
		
		@NonNull
		public static ADMatter fromJSONObject(@NonNull JSONObject jsonObject) {
			String addrUrl = jsonObject.optString("addrurl", "");
			int adHeight = jsonObject.optInt("adheight", 0);
			String adId = jsonObject.optString("adid", "");
			int adType = jsonObject.optInt("adtype", 0);
			int adWidth = jsonObject.optInt("adwidth", 0);
			long cataId = jsonObject.optLong("cataid", 0);
			String location = jsonObject.optString("location", "");
			String matterUrl = jsonObject.optString("matterurl", "");
			int timeSize = jsonObject.optInt("timesize", 0);
			return new ADMatter(addrUrl, adHeight, adId, adType, adWidth, cataId, location, matterUrl, timeSize);
		}
		
		public int getAdHeight() {
			return adHeight;
		}
		
		public String getAdId() {
			return adId;
		}
		
		public int getAdType() {
			return adType;
		}
		
		public int getAdWidth() {
			return adWidth;
		}
		
		public String getAddrUrl() {
			return addrUrl;
		}
		
		public long getCataId() {
			return cataId;
		}
		
		public String getHeadAdvertClickUrl() {
			return headAdvertClickUrl;
		}
		
		public String getHeadAdvertShowUrl() {
			return headAdvertShowUrl;
		}
		
		public String getLocation() {
			return location;
		}
		
		public String getMatterUrl() {
			return matterUrl;
		}
		
		public String getStopAdvertClickUrl() {
			return stopAdvertClickUrl;
		}
		
		public String getStopAdvertShowUrl() {
			return stopAdvertShowUrl;
		}
		
		public int getTimeSize() {
			return timeSize;
		}
		
		public void setHeadAdvertClickUrl(String headAdvertClickUrl) {
			this.headAdvertClickUrl = headAdvertClickUrl;
		}
		
		public void setHeadAdvertShowUrl(String headAdvertShowUrl) {
			this.headAdvertShowUrl = headAdvertShowUrl;
		}
		
		public void setStopAdvertClickUrl(String stopAdvertClickUrl) {
			this.stopAdvertClickUrl = stopAdvertClickUrl;
		}
		
		public void setStopAdvertShowUrl(String stopAdvertShowUrl) {
			this.stopAdvertShowUrl = stopAdvertShowUrl;
		}
	}
	
	/**
	 * Three colour strings from the player object, each "" when fromJSONObject finds it missing.
	 */
	public static class Player {
		private final String zColor;
		private final String skinColor;
		private final String pColor;
		
		public Player(String zColor, String skinColor, String pColor) {
			super();
			this.zColor = zColor;
			this.skinColor = skinColor;
			this.pColor = pColor;
		}
		
		public String getSkinColor() {
			return skinColor;
		}
		
		public String getpColor() {
			return pColor;
		}
		
		public String getzColor() {
			return zColor;
		}
	}

	/**
	 * Width and height taken from a "WxH" resolution string, see fromJSONObject.
	 */
	public static class Resolution {
		private final int width;
		private final int height;

		public Resolution(int width, int height) {
			super();
			this.width = width;
			this.height = height;
		}

		public int getHeight() {
			return height;
		}

		public int getWidth() {
			return width;
		}
	}

	/**
	 * Replaces the vid; fromJSONObject calls it right after construction.
	 */
	public void setVid(String vid) {
		fullVid = vid;
	}

	/**
	 * Callback for loadVideo; it receives null when loading threw.
	 */
	public interface OnVideoLoaded {
		void onloaded(Video video);
	}
	
	public static enum HlsSpeedType {
		
		SPEED_1X("1x"), SPEED_1_5X("15x");
		
		private final String name;
		
		private HlsSpeedType(String name) {
			this.name = name;
		}
		
		/**
		 * Matches name exactly against "1x" and "15x"; any other string, including one that
		 * differs only in case, returns null.
		 */
		@Nullable
		public static HlsSpeedType getHlsSpeedType(@NonNull String name) {
			HlsSpeedType hlsSpeedType = null;
			if (SPEED_1X.getName().equals(name)) {
				hlsSpeedType = SPEED_1X;
			} else if (SPEED_1_5X.getName().equals(name)) {
				hlsSpeedType = SPEED_1_5X;
			}
			return hlsSpeedType;
		}
		
		public String getName() {
			return name;
		}
	}
	
	/**
	 * Created once per loadVideo call and keeps the listener it will notify.
	 */
	static class LoadVideoJson extends AsyncTask<String, Void, Video> {

		private final OnVideoLoaded listener;

		public LoadVideoJson(OnVideoLoaded listener) {
			super();
			this.listener = listener;
		}
		
		@Override
		protected Video doInBackground(String... params) {
			// Any exception, including an empty params array, is caught and printed, so the task
			// finishes with null instead of failing.
			Video video = null;
			String vid = null;
			try {
				vid = params[0];
				video = SDKUtil.loadVideoJSON2Video(vid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return video;
		}
		
		@Override
		protected void onPostExecute(Video result) {
			super.onPostExecute(result);
			// Passes the result of doInBackground, possibly null, straight to the listener.
			listener.onloaded(result);
		}
	}
}
