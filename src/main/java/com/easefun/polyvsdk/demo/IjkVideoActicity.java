/*
 * Plays a course video in a resizable player box and hosts a list fragment built from the same
 * course. onCreate reads a course id, sizes the box to a 4:3 strip and posts a Volley request. The
 * response runs through RequstData and initData, which pick the video id, replace the fragment and
 * call initvideo. initvideo wires the player, overlay and controller listeners, applies the
 * orientation and starts playback. An ExamEvent posted on EventBus swaps in a new video id and
 * runs initvideo again, and the back, destroy and configuration handlers release the player or
 * hide and rebuild the overlays.
 */
package com.easefun.polyvsdk.demo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easefun.polyvsdk.QuestionVO;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.easefun.polyvsdk.srt.PolyvSRTItemVO;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Course;
import com.cybevel.cloudinstitute.data.CourseData;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.event.ExamEvent;
import com.cybevel.cloudinstitute.ui.fragment.VideoListFragment;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.view.ContainsEmojiEditText;
import com.cybevel.physician.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoActicity extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "IjkVideoActicity";
	/**
	 * Set in onCreate and used as the Context for the request error toast.
	 */
	public static IjkVideoActicity instance = null;
	private FrameLayout fl_content;
	private IjkVideoView videoView = null;
	private PolyvQuestionView questionView = null;
	private PolyvAuditionView auditionView = null;
	private PolyvPlayerAdvertisementView adView = null;
	private MediaController mediaController = null;
	private ImageView logo = null;
	private TextView srtTextView = null;
	private PolyvPlayerFirstStartView playerFirstStartView = null;
	/**
	 * Static, so it is shared by every instance of this activity. It is filled by initData or by
	 * an ExamEvent, and read when the player is loaded or the first-start view is shown.
	 */
	private static String videoId = "";

	private TextView btn_publish_comment;
	private ContainsEmojiEditText input_comment;

	private int pageSize;
	private int playModeCode;
	private String url;
	private PlayMode playMode;
	private PlayType playType;

	/**
	 * Screen width and height in pixels, read once in onCreate. adjusted_h is the portrait height
	 * of the player box.
	 */
	int w = 0;
	int h = 0;
	int adjusted_h = 0;
	private RelativeLayout rl = null;

	/**
	 * Player position captured before an orientation change or an ad. onPrepared seeks back to it
	 * only when it is above zero.
	 */
	private int stopPosition = 0;
	/**
	 * Chooses between starting at once and showing the first-start view. initvideo sets it to true
	 * before play_video reads it.
	 */
	private boolean startNow = false;
	private ProgressBar progressBar;
	private TextView tv_16;


	private LinearLayout container;
	private String courseId;
	private int loginUid;
	private JsonApi jsonParser;
	private  HashMap<String,String> parmas;
	private HashMap<String,String>hashMap2;
	private HashMap<String ,String>hashMap;
	private CourseData courseDatas;
	private CheckBox ch_farivotes;
	private Course course;
	private Course courselsit;

	/**
	 * Player orientation, carried in intents as an int code: landScape is 3 and portrait is 4.
	 */
	public enum PlayMode {
		landScape(3), portrait(4);

		private final int code;

		private PlayMode(int code) {
			this.code = code;
		}

		/**
		 * @return 播放模式的状态码
		 */
		public int getCode() {
			return code;
		}

		/**
		 * Maps a code back to its mode. Any code other than 3 or 4, for example 5, returns null,
		 * so callers must handle null.
		 */
		public static PlayMode getPlayMode(int code) {
			PlayMode playMode = null;
			switch (code) {
			case 3:
				playMode = landScape;
				break;
			case 4:
				playMode = portrait;
				break;
			default:
				break;
			}
			return playMode;
		}
	}

	/**
	 * How videoId is read: vid (code 1) passes it to setVid, and url (code 2) passes it to
	 * setVideoPath.
	 */
	public enum PlayType {
		vid(1), url(2);

		private final int code;

		private PlayType(int code) {
			this.code = code;
		}

		/**
		 * @return 播放类型的状态码
		 */
		public int getCode() {
			return code;
		}

		/**
		 * 根据code获取播放类型
		 */
		public static PlayType getPlayType(int code) {
			// Codes other than 1 and 2 give null.
			PlayType playType = null;
			switch (code) {
			case 1:
				playType = vid;
				break;
			case 2:
				playType = url;
				break;
			default:
				break;
			}
			return playType;
		}
	}

	@Override
	@SuppressLint("ShowToast")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_small2);
		EventBus.getDefault().register(this);
		instance = this;
		container = (LinearLayout) findViewById(R.id.input_comment_container);

		//获取课程ID
		courseId = (String) getIntent().getExtras().get("courseId");
		LogUtil.logWarning("IjkVideoActicity", "courseId=" + courseId);

		// tv_16 must be found before any response arrives, because RequstData writes the course
		// title into it.
		initView();


		//请求网络
			if(courseId != null && Integer.valueOf(courseId) != null && Integer.valueOf(courseId)>0){
				// The Volley response is delivered later on the main thread, after onCreate
				// returns, so videoView and rl below are assigned before RequstData and initvideo
				// use them.
				getDate();
		}
		playModeCode = 4;

		playMode = PlayMode.portrait;
		playType = PlayType.vid;

		Point outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);
		w = outSize.x;
		h = outSize.y;
		// Divides by 4/3 to get a 4:3 box. For example, w = 1080 gives 1080 / 1.3333334 ≈
		// 809.99996, and ceil makes it 810.
		adjusted_h = (int) Math.ceil(w / (float) 1.3333334);

		rl = (RelativeLayout) findViewById(R.id.rl);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(w, adjusted_h);
		rl.setLayoutParams(rllp);

		LogUtil.logWarning("IjkVideoActicity", "w=" + w + "&h=" + h + "&adjusted_h=" + adjusted_h);

		videoView = (IjkVideoView) findViewById(R.id.videoview);
		progressBar = (ProgressBar) findViewById(R.id.loadingprogress);
		TextView countDownView = (TextView) findViewById(R.id.count_down);

		logo = (ImageView) findViewById(R.id.logo);
		srtTextView = (TextView) findViewById(R.id.srt);

		// Player setup: the progress bar serves as the buffering indicator, and layout 1 is the
		// scale mode, as the controller's layout toasts show.
		videoView.setMediaBufferingIndicator(progressBar);
		// 普通视频
		videoView.setOpenTeaser(false); // 关闭试看
		videoView.setOpenAd(false); // 关闭广告
		videoView.setOpenQuestion(true); // 打开问答
		videoView.setOpenSRT(true); // 打开字幕
		videoView.setNeedGestureDetector(false); // 关闭滑动偏移
		videoView.setAutoContinue(true);
		videoView.setVideoLayout(1);
	}


	/**
	 * Posts courseId and the logged-in user id as form fields, and parses the reply into
	 * CourseData. Only a reply whose course is non-null reaches RequstData; a failed request shows
	 * a toast and leaves the screen without video.
	 */
	private void getDate() {
		RequestQueue queue = BaseApplication.getRequestQueue();
		loginUid = BaseApplication.getInstance().getUserId();
		hashMap2 = new HashMap<>();
		hashMap2.put("courseId",courseId);
		hashMap2.put("uid",String.valueOf(loginUid));

		GsonRequest<CourseData> request = new GsonRequest<CourseData>(Request.Method.POST,
				"https://www.academy.example/ios/course/course_video",
				CourseData.class,
				hashMap2, new Response.Listener<CourseData>() {
			@Override
			public void onResponse(CourseData courseDatas) {
				if (courseDatas!=null&&courseDatas.getCourse()!=null) {
					LogUtil.logWarning(TAG,"onResponse"+courseDatas.getPolyv_vid());
					RequstData(courseDatas);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				LogUtil.logWarning(TAG,"onErrorResponse"+"&"+volleyError.toString());
				ToastUtil.showToast(instance,"获取信息失败,请检查网络!");
			}
		});
		//处理http请求失败的情况
		request.setRetryPolicy(new HttpRetryPolicy());
		//添加到请求队列
		queue.add(request);
	}

	/**
	 * Relies on courseDatas and course, which RequstData sets first. It replaces the list fragment
	 * and then picks videoId, preferring the vid from the response. For example, an empty vid with
	 * videoPath "abc" gives "abc". It reads the first node of the first chapter, so the chapter
	 * list must hold at least one entry.
	 */
	private void initData() {
		initViewPager();
		if (course != null) {
			setDate(course);
			//判断是别是用polyv播放视频
			if (course.getChapterList().get(0).getNodeList() != null && course.getChapterList().get(0).getNodeList().size() > 0
					&& !StringUtil2.isEmpty(course.getChapterList().get(0).getNodeList().get(0).getVideoPath())) {
				videoId = courseDatas.getPolyv_vid();
				if(StringUtil2.isEmpty(courseDatas.getPolyv_vid())){
					videoId  =  course.getChapterList().get(0).getNodeList().get(0).getVideoPath();
				}
				if(StringUtil2.isEmpty(course.getChapterList().get(0).getNodeList().get(0).getVideoPath())){
					videoId  = courseDatas.getPolyv_vid();
				}
				// Playback starts in this branch and in the polyv branch below; the last branch
				// clears videoId and does not start the player.
				initvideo();
			} else if(!StringUtil2.isEmpty(courseDatas.getPolyv_vid())) {
				//不用判断直接走polyv
				videoId = courseDatas.getPolyv_vid();
				initvideo();
			}else {
				videoId = "";
			}
		}else {videoId = "";}
	}


	private void initView() {
		tv_16 = (TextView) findViewById(R.id.tv_16);
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
	}

	/**
	 * Passes courselsit to a new VideoListFragment in the "course" argument. replace swaps out any
	 * fragment already in fl_content, so repeated calls keep a single list.
	 */
	private void initViewPager() {
			Bundle bundle = new Bundle();
			bundle.putSerializable("course",courselsit);
			VideoListFragment videoListFragment = new VideoListFragment();
			videoListFragment.setArguments(bundle);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction =fm.beginTransaction();
			transaction.replace(R.id.fl_content,videoListFragment);
			transaction.commit();
	}
	/**
	 * Wires every player callback, builds a new MediaController, applies playMode, loads videoId
	 * according to playType and then starts through play_video. It can run more than once, once
	 * per response and once per ExamEvent, and each run registers the listeners again.
	 */
	private void initvideo() {
		startNow = true;
		videoView.setOnPreparedListener(new OnPreparedListener() {
			// Runs once the media is prepared. It restores stopPosition and, when startNow is
			// false, holds playback behind the first-start view for vid playback.
			public void onPrepared(IMediaPlayer mp) {
				videoView.setVideoLayout(1);
				logo.setVisibility(View.VISIBLE);

				if (stopPosition > 0) {
					videoView.seekTo(stopPosition);
				}
				if (!startNow) {
					videoView.pause(true);
					if (playType == PlayType.vid) {
						playerFirstStartView.show(rl, videoId);
					}
				}
				String tip = String.format("是否在线播放 %b", !videoView.isLocalPlay());
				Toast.makeText(IjkVideoActicity.this, tip, Toast.LENGTH_SHORT);
			}
		});
		videoView.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
			public void onStatus(final int state) {
			}
		});
		videoView.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {
			public boolean onVideoPlayError(IjkVideoView.ErrorReason errorReason) {
				return false;
			}
		});
		// Type 0 shows a question overlay and type 1 an audition overlay; other types are ignored.
		// Each overlay is created on first use and reused, and the work is posted to the UI thread
		// before views are added to rl.
		videoView.setOnQuestionOutListener(new IjkVideoView.OnQuestionOutListener() {
			public void onOut(final QuestionVO questionVO) {
				runOnUiThread(new Runnable() {
					public void run() {
						switch (questionVO.getType()) {
						case 0:
							if (questionView == null) {
								questionView = new PolyvQuestionView(IjkVideoActicity.this);
								questionView.setIjkVideoView(videoView);
							}
							questionView.show(rl, questionVO);
							break;
						case 1:
							if (auditionView == null) {
								auditionView = new PolyvAuditionView(IjkVideoActicity.this);
								auditionView.setIjkVideoView(videoView);
							}
							auditionView.show(rl, questionVO);
							break;
						default:
							break;
						}
					}
				});
			}
		});
		videoView.setOnQuestionAnswerTipsListener(new IjkVideoView.OnQuestionAnswerTipsListener() {
			public void onTips(String tips) {
				questionView.showAnswerTips(tips);
			}
		});

		videoView.setOnAdvertisementOutListener(new IjkVideoView.OnAdvertisementOutListener() {
			public void onOut(final Video.ADMatter adMatter) {
				// The position is saved before the ad overlay covers the player, so onPrepared can
				// seek back to it.
				stopPosition = videoView.getCurrentPosition();
				if (adView == null) {
					adView = new PolyvPlayerAdvertisementView(IjkVideoActicity.this);
					adView.setIjkVideoView(videoView);
				}
				adView.show(rl, adMatter);
			}
		});

		videoView.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {
			@Override
			public void onPlay() {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onCompletion() {
				// At completion the logo is hidden and the controller's progress is pushed to its
				// maximum.
				logo.setVisibility(View.GONE);
				mediaController.setProgressMax();
			}
		});
		// 获取字幕信息
		videoView.setOnVideoSRTListener(new IjkVideoView.OnVideoSRTListener() {
			@Override
			public void onVideoSRT(PolyvSRTItemVO srtVO) {
				// A null item means no subtitle is active at this point, so the text is cleared.
				if (srtVO == null)
					srtTextView.setText("");
				else
					srtTextView.setText(srtVO.getSubTitle());
			}
		});
		videoView.setClick(new IjkVideoView.Click() {
			@Override
			public void callback(boolean success, boolean message) {
				mediaController.toggleVisiblity();
			}
		});
		// Brightness steps by 5 and is clamped to 0..100. For example, 98 + 5 = 103 is stored as
		// 100.
		videoView.setLeftUp(new IjkVideoView.LeftUp() {
			@Override
			public void callback(boolean success, boolean message) {
				int currentValue = videoView.getBrightness();

				currentValue = currentValue + 5;

				if (currentValue > 100) {
					currentValue = 100;
				}
				videoView.setBrightness(currentValue);
			}
		});
		videoView.setLeftDown(new IjkVideoView.LeftDown() {
			@Override
			public void callback(boolean success, boolean message) {
				int currentValue = videoView.getBrightness();
				currentValue = currentValue - 5;

				if (currentValue < 0) {
					currentValue = 0;
				}
				videoView.setBrightness(currentValue);
			}
		});
		// Volume steps by 10 and is clamped to 0..100. For example, 5 - 10 = -5 is stored as 0.
		videoView.setRightUp(new IjkVideoView.RightUp() {
			@Override
			public void callback(boolean success, boolean message) {
				int currentValue = videoView.getVolume();

				currentValue = currentValue + 10;

				if (currentValue > 100) {
					currentValue = 100;
				}
				videoView.setVolume(currentValue);
			}
		});
		videoView.setRightDown(new IjkVideoView.RightDown() {
			@Override
			public void callback(boolean success, boolean message) {
				int currentValue = videoView.getVolume();

				currentValue = currentValue - 10;

				if (currentValue < 0) {
					currentValue = 0;
				}
				videoView.setVolume(currentValue);
			}
		});
		videoView.setSwipeLeft(new IjkVideoView.SwipeLeft() {
			@Override
			public void callback(boolean success, boolean message) {
			}
		});
		videoView.setSwipeRight(new IjkVideoView.SwipeRight() {
			@Override
			public void callback(boolean success, boolean message) {
			}
		});
		// The controller is built here instead of in onCreate, so onKeyDown has to create one if a
		// key arrives first.
		mediaController = new MediaController(this, false);
		mediaController.setIjkVideoView(videoView);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
			public void onLandscape() {
				changeToPortrait();
			}

			public void onPortrait() {
				changeToLandscape();
			}
		});
		mediaController.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {
			@Override
			public void onVideoChange(final int layoutParams) {
				// Sets the chosen layout code on the player and toasts its name: 0 origin, 1
				// scale, 2 stretch, 3 zoom.
				runOnUiThread(new Runnable() {
					public void run() {
						videoView.setVideoLayout(layoutParams);

						switch (layoutParams) {
						case 0:
							Toast.makeText(IjkVideoActicity.this, "VIDEO_LAYOUT_ORIGIN", Toast.LENGTH_SHORT).show();
							break;
						case 1:
							Toast.makeText(IjkVideoActicity.this, "VIDEO_LAYOUT_SCALE", Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(IjkVideoActicity.this, "VIDEO_LAYOUT_STRETCH", Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(IjkVideoActicity.this, "VIDEO_LAYOUT_ZOOM", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}
				});
			}
		});

		// Both branches save the current position into stopPosition and set the box size and
		// screen orientation.
		switch (playMode) {
		case landScape:
			changeToLandscape();
			break;
		case portrait:
			changeToPortrait();
			break;
		default:
			break;
		}
		// A newly set video starts from the beginning.
		stopPosition = 0;

		// With vid, an empty id shows a toast and nothing is loaded. With url, videoId is used as
		// a path and the buffering bar is hidden.
		switch (playType) {
		case vid:
			if (StringUtil2.isEmpty(videoId)){
				ToastUtil.showToast(this, "该视频无法播放");
			}else {
					videoView.setVid(videoId);
					LogUtil.logWarning(TAG, "videoView.setVid(videoId)");
			}
			break;
		case url:
			progressBar.setVisibility(View.GONE);
			videoView.setVideoPath(videoId);
			break;
		default:
			break;
		}

		play_video();
	}

	/**
	 * Convenience wrappers that build the intent with newIntent and start it at once.
	 */
	public static void intentTo(Context context, PlayMode playMode, PlayType playType, String value,
			boolean startNow) {
		context.startActivity(newIntent(context, playMode, playType, value, startNow));
	}

	public static void intentTo(Context context, PlayMode playMode, PlayType playType, String value,
			boolean isMustFromLocal, Video.HlsSpeedType hlsSpeedType, boolean startNow) {
		context.startActivity(newIntent(context, playMode, playType, value, isMustFromLocal, hlsSpeedType, startNow));
	}

	/**
	 * Packs the mode and type as their int codes, together with the value and startNow flag, under
	 * fixed extra keys.
	 */
	public static Intent newIntent(Context context, PlayMode playMode, PlayType playType, String value,
			boolean startNow) {
		Intent intent = new Intent(context, IjkVideoActicity.class);
		intent.putExtra("playMode", playMode.getCode());
		intent.putExtra("playType", playType.getCode());
		intent.putExtra("value", value);
		intent.putExtra("startNow", startNow);
		return intent;
	}

	public static Intent newIntent(Context context, PlayMode playMode, PlayType playType, String value,
			boolean isMustFromLocal, Video.HlsSpeedType hlsSpeedType, boolean startNow) {
		Intent intent = new Intent(context, IjkVideoActicity.class);
		intent.putExtra("playMode", playMode.getCode());
		intent.putExtra("playType", playType.getCode());
		intent.putExtra("value", value);
		intent.putExtra("isMustFromLocal", isMustFromLocal);
		// The speed type travels by its name, so hlsSpeedType must not be null.
		intent.putExtra("hlsSpeedType", hlsSpeedType.getName());
		intent.putExtra("startNow", startNow);
		return intent;
	}

	/**
	 * Starts playback when startNow is true. Otherwise, for vid playback, it builds the
	 * first-start view once. That view is shown by onPrepared, and its start button starts the
	 * player and hides the view.
	 */
	private void play_video() {
		if (startNow) {
			videoView.start();
			LogUtil.logWarning(TAG,"startNow==true"+"+videoView.onStart");
		} else {
			// 播放第一次跳到等待播放页面
			if (playType == PlayType.vid && playerFirstStartView == null) {
				LogUtil.logWarning(TAG, "playerFirstStartView == null");
				playerFirstStartView = new PolyvPlayerFirstStartView(this);
				playerFirstStartView.setCallback(new PolyvPlayerFirstStartView.Callback() {
					@Override
					public void onClickStart() {
						LogUtil.logWarning(TAG, "playerFirstStartView onClickStart");
						videoView.start();
						playerFirstStartView.hide();
						if (videoView.isSelected()) {
							LogUtil.logWarning(TAG, "videoView.isSelected()----"+"ViewerId=" + videoView.getViewerId());
						}
					}
				});
			}
		}
	}

	/**
	 * Stores the course that initViewPager hands to the list fragment.
	 */
	private void setDate(Course course) {
		this.courselsit = course;
	}

	/**
	 * Stores courseDatas before initData runs, because initData reads the vid from it. A response
	 * without a course closes the activity.
	 */
	protected void RequstData(CourseData courseDatas) {
		this.courseDatas = courseDatas;

		//网络请求结束后添加数据和界面
		course = courseDatas.getCourse();
		if (course != null) {
			setDate(course);
			tv_16.setText(course.getTitle());
			initData();
		} else {
			finish();
		}
	}


	/**
	 * Swaps h and w so the box covers the rotated screen, then records the position before the
	 * orientation request.
	 */
	public void changeToLandscape() {

		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(h, w);
		rl.setLayoutParams(rllp);
		stopPosition = videoView.getCurrentPosition();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * Restores the w by adjusted_h strip from onCreate and records the position before rotating.
	 */
	public void changeToPortrait() {

		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(w, adjusted_h);
		rl.setLayoutParams(rllp);
		stopPosition = videoView.getCurrentPosition();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// Releases the player and hides every overlay that was created; overlays still null are
		// skipped.
		super.onBackPressed();
		if (videoView != null) {
			videoView.release(true);
		}
		if (questionView != null) {
			questionView.hide();
		}
		if (auditionView != null) {
			auditionView.hide();
		}
		if (playerFirstStartView != null) {
			playerFirstStartView.hide();
		}
		if (adView != null) {
			adView.hide();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the scale layout and hides the controller after a rotation. Each overlay that
		// is showing is hidden and refreshed so it rebuilds for the new size. Because of the
		// else-if, at most one of question and audition is refreshed.
		videoView.setVideoLayout(1);
		mediaController.hide();

		if (questionView != null && questionView.isShowing()) {
			questionView.hide();
			questionView.refresh();
		} else if (auditionView != null && auditionView.isShowing()) {
			auditionView.hide();
			auditionView.refresh();
		}
		if (playerFirstStartView != null && playerFirstStartView.isShowing()) {
			playerFirstStartView.hide();
			playerFirstStartView.refresh();
		}
		if (adView != null && adView.isShowing()) {
			adView.hide();
			adView.refresh();
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the player and overlays, and unregisters from EventBus to match the register call
		// in onCreate.
		super.onDestroy();
		if (videoView != null) {
			videoView.release(true);
		}
		if (questionView != null) {
			questionView.hide();
		}
		if (auditionView != null) {
			auditionView.hide();
		}
		if (playerFirstStartView != null) {
			playerFirstStartView.hide();
		}
		if (adView != null) {
			adView.hide();
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread for each ExamEvent. The event's word becomes the new
	 * videoId, and the player is loaded again from the start.
	 */
	public void onEventMainThread(ExamEvent event){
		videoId = event.getWord();
		initvideo();
	}

	private void changeTitleState(boolean is_showing) {
	}

	/**
	 * 遮蔽硬按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Creates a controller when a key arrives before initvideo has built one. The controller
		// gets the key first, and only keys it does not consume reach the default handling.
		if (mediaController == null) {
			mediaController = new MediaController(this, false);
			mediaController.setIjkVideoView(videoView);
			mediaController.setAnchorView(videoView);
		}
		if (mediaController.dispatchKeyEvent(event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses and resumes the analytics session together with the activity.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Looks the comment container up again if it is still null, so callers always get the view
	 * from the current layout.
	 */
	public LinearLayout getContainer() {
		if (container==null)
			container = (LinearLayout) findViewById(R.id.input_comment_container);
		return container;
	}


	@Override
	public void onClick(View v) {
		// A tap on the logo closes the activity.
		switch (v.getId()) {
			case R.id.logo:
				finish();
				break;
		}
	}
}
