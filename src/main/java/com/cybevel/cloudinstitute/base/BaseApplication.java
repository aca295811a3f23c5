/*
 * Process-wide application object: onCreate publishes the instance through static fields, restores
 * login state from the ConfigCache preferences, and initializes ImageLoader, JPush, the Polyv
 * video SDK, MobclickAgent analytics and the saved user links. Static helpers then rely on that
 * context: getDeviceInfo builds a device identifier, the toast helpers inflate a custom toast
 * layout and suppress repeats, and getRequestQueue hands out one shared Volley queue. Session
 * state lives both in memory (userId, loggedIn) and in ConfigCache under "user.*" keys, and
 * saveUserInfo, getLoginUser, clearUserData and logout read or write both. initCoreComponents must
 * run first, because getApp, getAppContext and the toast helpers read the statics it sets.
 */
package com.cybevel.cloudinstitute.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.blankj.utilcode.util.Utils;
import com.easefun.polyvsdk.PolyvDevMountInfo;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.demo.PolyvDemoService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.common.ConfigCache;
import com.cybevel.cloudinstitute.common.channel.ChannelManager;
import com.cybevel.cloudinstitute.data.User;
import com.cybevel.cloudinstitute.data.UserLinkBean;
import com.cybevel.cloudinstitute.event.ExamOverYearsRefreshEvent;
import com.cybevel.cloudinstitute.model.UserLinkModel;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.DesUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PathUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONObject;

public class BaseApplication extends MultiDexApplication {

    public static final String TAG = BaseApplication.class.getSimpleName();
    /**
     * Set from getApplicationContext() in initCoreComponents; getApp casts it back to
     * BaseApplication, which works because the application context of an Android Application is
     * that Application object.
     */
    private static Context appContext;
    private static BaseApplication application;
    /**
     * Created eagerly in initCoreComponents; getRequestQueue builds one lazily only if it is still
     * null.
     */
    private static RequestQueue requestQueue;

    /**
     * In-memory session: restoreLoginState fills userId and loggedIn from preferences at startup,
     * clearUserData resets them to 0 and false, and logout leaves userId at -1.
     */
    private int userId;
    private boolean loggedIn;
    private boolean notified;
    private boolean debugMode;
    private boolean firstLaunch;

    /* The chosen category's id: MainActivity sets it with setCategoryId, most screens read getCurrentIndex(). */
    private int currentIndex;

    private boolean vip;
    private boolean taskRewards;
    private int mode;
    private int subjectId;

    /**
     * mainThread, mainHandler and mainThreadId are captured in initCoreComponents while onCreate
     * runs on the main thread.
     */
    private static Thread mainThread;

    private static Handler mainHandler;

    private static int mainThreadId;

    /**
     * Text and time of the last toast actually shown; showToastText compares against them to drop
     * repeats.
     */
    private static String lastToastText = "";

    private static long lastToastTime;

    /**
     * Static and shared across calls: getDeviceInfo fills it and getSavedDeviceId returns it, so
     * it stays null until getDeviceInfo has assigned it.
     */
    public static String deviceId = null;

    /**
     * Registered with LocalBroadcastManager in initPolyv for the Polyv service start error
     * broadcast.
     */
    private ServiceErrorReceiver serviceErrorReceiver = null;

    //polyv userId与密钥
    private String polyvUserId = "YOUR_POLYV_USER_ID";
    private String polyvSecret = "YOUR_POLYV_SECRET_KEY";

    /**
     * Returns a JSON string with "mac" and "device_id", where device_id is chosen in order:
     * TelephonyManager.getDeviceId when READ_PHONE_STATE is granted, else the MAC read from sysfs,
     * else Settings.Secure.ANDROID_ID. Any exception thrown inside makes it return an empty string
     * instead of JSON.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Without the permission getDeviceId is not called, so deviceId keeps whatever an
            // earlier call stored; a SecurityException is printed and likewise leaves the previous
            // value.
            if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                try {
                    deviceId = tm.getDeviceId();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }

            String mac = "";
            FileReader fstream = null;
            try {
                // wlan0 is tried first; if it is absent, eth0 is opened, and if that is also
                // absent mac stays "" and the fallbacks below still run.
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                try {
                    fstream = new FileReader("/sys/class/net/eth0/address");
                } catch (FileNotFoundException e2) {
                    fstream = null;
                }
            }
            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    // Only the first line is read; readLine returns null on an empty file, and the
                    // isEmpty checks below treat null like an empty string.
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // On Android, JSONObject.put with a null value removes the key, so a null mac leaves
            // "mac" out of the JSON.
            json.put("mac", mac);

            // Each fallback runs only while deviceId is still empty, e.g. no permission and no
            // readable sysfs file ends with ANDROID_ID.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = mac;
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", deviceId);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 判断是否有权限
     *
     * @param context
     * @param permissionStr 权限字符串
     * @return
     */
    public static boolean hasPermission(Context context, String permissionStr) {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> contextCompat = Class
                        .forName("android.content.Context");
                Method checkSelfPermissionMethod = contextCompat.getMethod(
                        "checkSelfPermission", String.class);
                int result = (Integer) checkSelfPermissionMethod
                        .invoke(context, permissionStr);
                hasPermission = (result == PackageManager.PERMISSION_GRANTED);
            } catch (Exception e) {
            }
        } else {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager.checkPermission(permissionStr,
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        }
        return hasPermission;
    }

    /**
     * 短暂显示Toast提示(来自res) *
     */
    public static void showShortToastRes(int resId) {
        // Duration 0 equals Toast.LENGTH_SHORT, and icon 0 means no icon is shown.
        showToastRes(resId, 0, 0);
    }

    public static void showToastRes(int resId, int duration, int icon) {
        showToastResGravity(resId, duration, icon, Gravity.BOTTOM);
    }

    public static void showToastResGravity(int resId, int duration, int icon,
                                           int gravity) {
        // getApp() must already be set, so this only works once onCreate has run
        // initCoreComponents.
        showToastText(getApp().getString(resId), duration, icon, gravity);
    }

    /**
     * 显示Toast提示(来自String) *
     */
    public static void showShortToast(String text) {
        showToastText(text, Toast.LENGTH_LONG, 0, Gravity.BOTTOM);
    }

    /**
     * 同一文本2秒内不重复显示
     *
     * @param duration Toast显示时长
     */
    public static void showToastText(String text, int duration, int icon, int gravity) {
        // A repeat is dropped when it equals the last shown text ignoring case and at most 2000 ms
        // have passed: "Saved" shown at t=10000 and requested again at t=11500 (difference 1500)
        // is skipped, while at t=12100 (difference 2100) it shows. The window counts from the last
        // toast actually shown, because the fields are updated only after show(), and Math.abs
        // also suppresses when the clock moved back by up to 2000 ms. Creating a Toast needs a
        // thread with a Looper, normally the main thread.
        if (text == null || text.equalsIgnoreCase("")) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (text.equalsIgnoreCase(lastToastText)
                && Math.abs(currentTime - lastToastTime) <= 2000) {
            return;
        }

        View layout = LayoutInflater.from(BaseApplication.getApp()).inflate(
                R.layout.view_toast, null);
        TextView contentText = (TextView) layout.findViewById(R.id.title_tv);
        contentText.setText(text);

        // A nonzero icon is a drawable resource id; icon_iv is made visible only then, so
        // otherwise the layout's own visibility applies.
        if (icon != 0) {
            ((ImageView) layout.findViewById(R.id.icon_iv)).setImageResource(icon);
            ((ImageView) layout.findViewById(R.id.icon_iv)).setVisibility(View.VISIBLE);
        }
        final Toast toast = new Toast(BaseApplication.getApp());
        toast.setView(layout);
        // Centered toasts get no offset; any other gravity is shifted 35 px away from that edge.
        if (gravity == Gravity.CENTER) {
            toast.setGravity(gravity, 0, 0);
        } else {
            toast.setGravity(gravity, 0, 35);
        }
        toast.setDuration(duration);
        toast.show();
        lastToastText = text;
        lastToastTime = System.currentTimeMillis();
    }


    /**
     * Returns null before initCoreComponents has run.
     */
    public synchronized static BaseApplication getApp() {
        return (BaseApplication) appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Set to this in initCoreComponents, alongside appContext.
     */
    public static BaseApplication getInstance() {
        return application;
    }

    public static RequestQueue getRequestQueue() {
        // Normally initCoreComponents has already built the queue, so this branch is skipped and
        // every caller shares that one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }

    private void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initCoreComponents must come first: the getDeviceInfo call below passes appContext,
        // which it sets, and restoreLoginState may call clearUserData, which writes through
        // ConfigCache.
        initCoreComponents();
        restoreLoginState();
        Utils.init(this);

        // Logs the device JSON at warning level; this call also fills the static deviceId that
        // getSavedDeviceId returns.
        LogUtil.logWarning("BaseApplication", getDeviceInfo(appContext));

        //polyv 缓存目录
        StorageUtils.getOwnCacheDirectory(getApplicationContext(), "polyvSDK/Cache");

        //ImageLoader 缓存文件的目录
        File cacheImageLoaderDir = StorageUtils.getOwnCacheDirectory(appContext, "universalimageloader/Cache");
        DisplayImageOptions options = DisplayImageOptions.createSimple();

        // Configuration with two threads at priority 3 (NORM_PRIORITY 5 minus 2), a weak-reference
        // memory cache and MD5-named files in the universalimageloader/Cache directory; LIFO order
        // loads the most recently requested image first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCacheExtraOptions(480, 800) // 内存缓存文件的最大长宽
                .threadPoolSize(2)
                // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new WeakMemoryCache()).memoryCacheSize(2 * 1024 * 1024) // 内存缓存的最大值
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100)
                // 可以缓存的文件数量
                .diskCache(
                        new UnlimitedDiscCache(cacheImageLoaderDir))
                                // 自定义缓存路径
                .defaultDisplayImageOptions(options)
                .imageDownloader(
                        new BaseImageDownloader(getApplicationContext(),
                                5 * 1000, 30 * 1000))
                // connectTimeout (5 s), readTimeout (30 s) 超时时间
                .writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(configuration);

        //激光推送
        initJPush();
        //配置云视频
        initPolyv();

        // The channel from ChannelManager is passed to MobclickAgent so analytics are reported per
        // distribution channel.
        String appChannel = ChannelManager.getInstance().getChannel(this);
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", appChannel, MobclickAgent.EScenarioType.E_UM_NORMAL, true);
        MobclickAgent.startWithConfigure(config);

        loadUserLinks();
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so on devices the Polyv
        // service stop below does not run from here.
        super.onTerminate();
        //停止polyv的服务
        PolyvSDKClient.getInstance().stopService(getApplicationContext(),
                PolyvDemoService.class);

    }

    /**
     * Receives the broadcast registered in initPolyv; the error text arrives in the "msg" extra.
     */
    private class ServiceErrorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("msg");
        }
    }

    /**
     * Deletes only the "cookie" entry from ConfigCache.
     */
    public void clearCookies() {
        removePrefs("cookie");
    }


    public void initPolyv() {
        // The error receiver is registered before startService so a broadcast about a failed
        // service start can be received. Then come config, database, download service and crash
        // report, and finally an asynchronous storage probe whose callback sets the download
        // directory.
        IntentFilter intentFilter = new IntentFilter("com.easefun.polyvsdk.server.SERVICE_START_ERROR_BROADCAST");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        serviceErrorReceiver = new ServiceErrorReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(serviceErrorReceiver, intentFilter);
        //初始化polyv设置参数

        PolyvSDKClient client = PolyvSDKClient.getInstance();
        client.setConfig("YOUR_POLYV_CONFIG", polyvUserId, polyvSecret);

        // data数据库使用
        client.initDatabaseService(this);
        // 开启下载服务
        client.startService(getApplicationContext(), PolyvDemoService.class);

        client.initCrashReport(getApplicationContext());

        // PolyvDevMountInfo初始化完成后回调，设置下载路径
        PolyvDevMountInfo.getInstance().init(this,
                new PolyvDevMountInfo.OnLoadCallback() {
                    @Override
                    public void callback() {
                        // Runs once PolyvDevMountInfo has probed storage; with no SD card it logs
                        // and leaves the download directory unset. It tries <sdcard>/polyvdownload
                        // first and, if that cannot be created,
                        // <sdcard>/Android/data/<package>/polyvdownload.
                        if (!PolyvDevMountInfo.getInstance().isSDCardAvaiable()) {
                            Log.e(TAG, "没有可用的存储设备");
                            return;
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append(PolyvDevMountInfo.getInstance().getSDCardPath())
                                .append(File.separator)
                                .append("polyvdownload");
                        File downloadFile = new File(sb.toString());
                        if (!downloadFile.exists()) {
                            // mkdir creates only the last path segment, which is enough because
                            // the SD card root exists.
                            downloadFile.mkdir();
                        }
                        if (!downloadFile.exists()) { // 根目录下创建失败时改用应用私有目录
                            sb.delete(0, sb.length());
                            sb.append(PolyvDevMountInfo.getInstance()
                                    .getSDCardPath()).append(File.separator)
                                    .append("Android").append(File.separator)
                                    .append("data").append(File.separator)
                                    .append(getPackageName())
                                    .append(File.separator)
                                    .append("polyvdownload");
                            downloadFile = new File(sb.toString());
                            // getExternalFilesDir(null) creates the app's
                            // Android/data/<package>/files directory with its parents, so mkdirs
                            // below starts from an existing app directory and adds the remaining
                            // segments.
                            getExternalFilesDir(null);
                            downloadFile.mkdirs();

                        }
                        // Reached after either branch, with whichever path was built last.
                        PolyvSDKClient.getInstance().setDownloadDir(
                                downloadFile);
                    }

                });

    }

    /**
     * Reads the JSON list stored under USER_LINK_STRING and hands it to
     * UserLinkModel.addUserLinks; with nothing stored, Gson parses the empty default to null,
     * which is passed on as is.
     */
    public void loadUserLinks() {
        String userLinkString = ConfigSpUtil.getStringOrDefault(this, "USER_LINK_STRING", "");
        ArrayList<UserLinkBean> userLinks = new Gson().fromJson(userLinkString, new TypeToken<ArrayList<UserLinkBean>>() {
        }.getType());
        UserLinkModel.addUserLinks(userLinks);
    }

    /**
     * Publishes this instance through the static fields before anything reads them. It runs on the
     * main thread inside onCreate, so the no-argument Handler binds to the main Looper and myTid
     * yields the main thread's id.
     */
    private void initCoreComponents() {
        appContext = getApplicationContext();
        application = this;
        mainThreadId = android.os.Process.myTid();
        mainThread = Thread.currentThread();
        mainHandler = new Handler();

        requestQueue = Volley.newRequestQueue(getApplicationContext());
        initImageLoader();
        //友盟关闭日志打印
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setScenarioType(appContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
        //开启友盟数据加密传输
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * Uses ten threads at priority 7 (NORM_PRIORITY 5 plus 2), an LRU memory cache capped at 2 MiB
     * (2,097,152 bytes) and an unlimited disk cache in PathUtil.getPicsDir. It reads the
     * application field, so it must run after initCoreComponents assigns it.
     */
    public void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                application)
                .threadPriority(Thread.NORM_PRIORITY + 2)
                .denyCacheImageMultipleSizesInMemory()
                .threadPoolSize(10)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiscCache(new File(PathUtil.getPicsDir(this)))
                ).memoryCache(new LRULimitedMemoryCache(2 * 1024 * 1024)).build();
        ImageLoader.getInstance().init(config);
    }

    private void restoreLoginState() {
        // getLoginUser always returns a new User, so only the stored uid decides: a uid that
        // parses to 0, the default given to parseInt, or below takes the clearUserData branch.
        User user = getLoginUser();
        if (user != null && user.getId() > 0) {
            loggedIn = true;
            userId = user.getId();
        } else {
            clearUserData();
        }
    }

    /**
     * Resets the in-memory session and deletes the listed keys from ConfigCache; "user.mobiel" is
     * the key exactly as the rest of this class spells it.
     */
    public void clearUserData() {
        userId = 0;
        loggedIn = false;
        removePrefs("user.uid", "user.name", "user.pwd",
                "user.mobiel", "user.avatar", "user.userGold", "user.isVip", "user.isCertifiedTeacher");
    }

    /**
     * Builds a fresh User from ConfigCache on each call; numeric fields go through StringUtil2,
     * and the int flags default to 0.
     */
    public User getLoginUser() {
        User user = new User();
        user.setId(StringUtil2.parseInt(getPref("user.uid"), 0));
        user.setNick_name(getPref("user.name"));
        user.setPassword(DesUtil.encrypt(
                "YOUR_DES_KEY",
                getPref("user.pwd")));
        user.setMobile(getPref("user.mobiel"));
        user.setAvatar(getPref("user.avatar"));
        user.setIsVip(StringUtil2.parseInt(getPref("user.isVip"), 0));
        user.setIsAssistant(StringUtil2.parseInt(getPref("user.isAssistant"), 0));
        user.setIsCertifiedTeacher(StringUtil2.parseInt(getPref("user.isCertifiedTeacher"), 0));
        user.setUserGold(StringUtil2.toInt(getPref("user.userGold")));
        return user;
    }

    public int getUserId() {
        return userId;
    }


    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Clears stored user data and the cookie first, then stops JPush and notifies listeners
     * through the global broadcasts "LOGOUT" and "UPDATA_INDEX_PACKAGES" and an EventBus post.
     * userId ends as -1, not the 0 that clearUserData sets, because it is assigned afterwards;
     * debugMode and firstLaunch are reset too.
     */
    public void logout() {
        firstLaunch = false;
        clearUserData();
        clearCookies();
        loggedIn = false;
        userId = -1;
        debugMode = false;
        JPushInterface.stopPush(getApplicationContext());
        sendBroadcast(new Intent("LOGOUT"));
        sendBroadcast(new Intent("UPDATA_INDEX_PACKAGES"));
        // The ExamOverYearsRefreshEvent lets views that depend on login state refresh.
        EventBus.getDefault().post(new ExamOverYearsRefreshEvent());
        LogUtil.logInfo("Baseapplication:", getUserId() + "----" + isLoggedIn());
        LogUtil.logInfo("Baseapplication2:", "----" + BaseApplication.getInstance().isLoggedIn());
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Reads from the ConfigCache singleton, the same store that saveProperties and removePrefs
     * write.
     */
    public String getPref(String key) {
        return ConfigCache.getInstance(this).getProperty(key);
    }

    public void saveUserInfo(final User user) {
        // Updates only userId in memory and leaves loggedIn to setLoggedIn.
        // Properties.setProperty, like Hashtable, rejects null, so a null nick name or avatar
        // throws NullPointerException, while values wrapped in String.valueOf store "null"
        // instead.
        this.userId = user.getId();
        Properties props = new Properties() {
            {
                setProperty("user.uid", String.valueOf(user.getId()));
                setProperty("user.name", user.getNick_name());
                setProperty("user.avatar", user.getAvatar());
                setProperty("user.mobiel", String.valueOf(user.getMobile()));
                setProperty("user.sex", String.valueOf(user.getSex()));
                setProperty("user.birthday", String.valueOf(user.getBirthday()));
                setProperty("user.userGold", String.valueOf(user.getUserGold()));
                setProperty("user.isVip", String.valueOf(user.getIsVip()));
                setProperty("user.isCertifiedTeacher", String.valueOf(user.getIsCertifiedTeacher()));
                setProperty("user.isAssistant", String.valueOf(user.getIsAssistant()));
            }
        };
        saveProperties(props);
    }

    /**
     * 保存用户资料(不含uid)
     *
     * @param user
     */
    public void saveUserProperties(final User user) {
        // Unlike saveUserInfo, it leaves the vip, teacher and assistant flags and the in-memory
        // userId untouched.
        Properties props = new Properties() {
            {
                setProperty("user.name", user.getNick_name());
                setProperty("user.avatar", user.getAvatar());
                setProperty("user.sex", String.valueOf(user.getSex()));
                setProperty("user.mobiel", String.valueOf(user.getMobile()));
                setProperty("user.birthday", String.valueOf(user.getBirthday()));

                setProperty("user.userGold", String.valueOf(user.getUserGold()));
            }
        };
        saveProperties(props);
    }

    /**
     * 保存配置
     *
     * @param ps
     */
    public void saveProperties(Properties ps) {
        ConfigCache.getInstance(this).updateProperties(ps);
    }

    /**
     * 移除相应配置
     *
     * @param keys
     */
    public void removePrefs(String... keys) {
        ConfigCache.getInstance(this).removeProperties(keys);
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public boolean isNotified() {
        return notified;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Reads the same currentIndex field as getCurrentIndex; setCategoryId and setCurrentIndex
     * likewise write one field.
     */
    public int getCategoryId() {
        return currentIndex;
    }

    public void setCategoryId(int categoryId) {
        this.currentIndex = categoryId;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean hasTaskRewards() {
        return taskRewards;
    }

    public void setTaskRewards(boolean taskRewards) {
        this.taskRewards = taskRewards;
    }

    public int getMode() {
        return mode;
    }

    public int getSubjectId() {
        return subjectId;
    }
    public <T> void addToRequestQueue(Request<T> req) {

        // Tagging each request with TAG lets RequestQueue.cancelAll(TAG) select every request sent
        // through this method.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Returns the static value that getDeviceInfo sets; onCreate calls getDeviceInfo, and the
     * value stays null if that call never assigned it.
     */
    public String getSavedDeviceId() {
        return deviceId;
    }

}
