/*
 * Shows the signed-in user's avatar, name and coin balance above a three-page tab pager of saved
 * points, saved questions and the error list, and keeps that header in step with the login state.
 * initViews builds the header and the pager each time the view is created. onViewCreated and
 * refreshUserState then pick a user source: either the application's stored login user, or a file
 * cache read on an AsyncTask. Each path that redraws does so through updateUserInfoView. onResume
 * sends a Volley request whose success stores the fetched user and redraws the header. A receiver
 * registered in onCreate and removed in onDestroy handles logout, user-change, gold and tab
 * broadcasts, and the loggedOut flag decides whether header taps open the login screen or act on
 * the account.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrovan.view.indicator.IndicatorPagerHelper;
import com.selrovan.view.indicator.IndicatorView;
import com.selrovan.view.indicator.slidebar.ColorScrollBar;
import com.selrovan.view.indicator.transition.TabTextStyler;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.User;
import com.cybevel.cloudinstitute.data.UserData;
import com.cybevel.cloudinstitute.data.UserInfo;
import com.cybevel.cloudinstitute.event.AnyEventType;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.NetworkUtils2;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.AvatarView;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class CenterTabFragment extends BaseFragment {

    /**
     * Page name passed to MobclickAgent.onPageStart in onResume and to onPageEnd in onPause, so
     * both calls report under the same key.
     */
    public static String TAG7 = CenterTabFragment.class.getSimpleName();
    public String logTag = "TabCenterFragment";

    /**
     * Chooses the starting page in initViews: 3 opens the error list on page 2, and any other
     * value, including the default 0, opens page 0.
     */
    private int tabIndex;
    private IndicatorView tabIndicator;
    private ViewPager contentPager;
    private IndicatorPagerHelper indicatorHelper;
    /**
     * Titles are matched to pages by index, so their order must follow the order in which
     * initViews adds the fragments.
     */
    private String[] tabTitles = {"收藏考点", "收藏考题", "错题本"};
    /**
     * Filled by initViews and read by TabTitleAdapter for both the page count and the page
     * fragments.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private LayoutInflater inflater;

    private LinearLayout userContainer;
    private AvatarView avatarView;//头像
    private TextView nameView;//用户名
    private View dividerView;//分割线
    private TextView registerView;//注册字样
    private RelativeLayout nameLayout;
    private TextView coinsView;//考币

    /**
     * True after a logout broadcast or when refreshUserState finds no login; onClick then sends
     * every header tap to the login screen.
     */
    private boolean loggedOut;
    private User currentUser;
    /**
     * Held so cancelUserTask can stop a running cache read before loadCachedUser starts another.
     */
    private AsyncTask<String, Void, User> userTask;
    private CustomDialog.Builder dialogBuilder;

    private void initViews(View view) {
        Resources resources = getResources();

        userContainer = (LinearLayout) view.findViewById(R.id.ll_user_container);
        avatarView = (AvatarView) view.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        nameView.setOnClickListener(this);
        dividerView = view.findViewById(R.id.line_index4);
        dividerView.setOnClickListener(this);
        registerView = (TextView) view.findViewById(R.id.tv_zhuce);
        registerView.setOnClickListener(this);
        nameLayout = (RelativeLayout) view.findViewById(R.id.rl_name);
        nameLayout.setOnClickListener(this);
        coinsView = (TextView) view.findViewById(R.id.tv_coins);

        tabIndicator = (IndicatorView) view.findViewById(R.id.fragment_tabmain_indicator);
        contentPager = (ViewPager) view.findViewById(R.id.vp_content_center);
        int unselectedTxtClr = ResourceUtil.getColor(R.color.tab_main_text_orange);
        // 设置滚动条颜色，宽度等
        int bottomScrollHeight = 5;
        // The scroll bar under the selected tab is drawn in the orange tab color at a height of 5.
        ColorScrollBar scrollBar = new ColorScrollBar(getActivity(), unselectedTxtClr, bottomScrollHeight);
        tabIndicator.setScrollBar(scrollBar);
        // Clearing first matters because onCreateView can run again on the same instance; without
        // it a second pass would leave six fragments and getCount would report six pages.
        fragments.clear();
        fragments.add(new FavoritePoFragment());
        fragments.add(new FavoriteExFragment());
        fragments.add(new ErrorListFragment());

        int unselectedTxtColor = resources.getColor(R.color.tab_main_text1);
        int selectedTxtColor = resources.getColor(R.color.tab_top_text_1);
        TabTextStyler small2big = new TabTextStyler();
        // Both sizes are 16, so switching tabs changes only the text color between the two colors,
        // not its size.
        float smallSize = 16.0F;
        float bigSize = 16.0F;
        tabIndicator.setOnTransitionListener(small2big.setColorRange(unselectedTxtColor, selectedTxtColor).setSizeRange(smallSize, bigSize));
        // With three pages, a limit of 3 keeps every page's fragment alive while swiping.
        int offScreenPageLimit = 3;
        contentPager.setOffscreenPageLimit(offScreenPageLimit);

        indicatorHelper = new IndicatorPagerHelper(tabIndicator, contentPager);
        inflater = LayoutInflater.from(getActivity());

        // The adapter reads fragments and tabTitles, so it is set only after both are ready.
        indicatorHelper.setAdapter(new TabTitleAdapter(getChildFragmentManager()));

        // A tabIndex of 3 maps to page 2, the error list; the default value 0 falls through to
        // page 0.
        switch (tabIndex) {
            case 3:
                contentPager.setCurrentItem(2);
                break;
            default:
                contentPager.setCurrentItem(0);
                break;
        }
    }

    private void loadCachedUser(String cacheKey) {
        // Cancelling first ensures only one cache read can deliver a user at a time.
        cancelUserTask();

        // The task reads the cache on a background thread and hands the result to onUserLoaded on
        // the main thread.
        userTask = new UserLoadTask(getActivity()).execute(cacheKey);
    }

    private void refreshUserState(boolean refresh) {
        boolean isLogin = BaseApplication.getInstance().isLoggedIn();

        if (isLogin) {
            loggedOut = false;

            String cacheKey = getCacheKey();

            // The stored login user is used when a refresh is requested, or when the network is up
            // but no cache file exists for this user; otherwise the cache is read. For example,
            // refresh false, network on and a cache file present leads to loadCachedUser.
            if (refresh || (NetworkUtils2.isNetworkAvailable() && !FileCache.exists2(getActivity(), cacheKey))) {

                loadLocalUser();
            } else {
                loadCachedUser(cacheKey);
            }
        } else {
            // This branch does not redraw the header; onViewCreated calls updateUserInfoView right
            // after refreshUserState, which shows the logged-out layout.
            loggedOut = true;
        }

    }

    private void showLogoutDialog() {
        dialogBuilder = new CustomDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.prompt);
        dialogBuilder.setMessage(R.string.log_out);
        // Confirming dismisses the dialog first and then clears the login through logout.
        dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();

                logout();
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });

        CustomDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    private void logout() {
        // Clears the login in the application before reporting the sign-off to the analytics
        // service.
        BaseApplication.getInstance().logout();

        /** 友盟统计注销帐号 */
        MobclickAgent.onProfileSignOff();
    }

    //读取保存在本地的登录用户
    private void loadLocalUser() {
        // Reads the user kept by the application rather than the file cache, then redraws the
        // header.
        currentUser = BaseApplication.getInstance().getLoginUser();

        updateUserInfoView();
    }

    private String getCacheKey() {
        // The key includes the user id, so each account has its own cache entry; a user id of 42
        // gives "my_information42".
        return "my_information" + BaseApplication.getInstance().getUserId();
    }

    private class UserLoadTask extends AsyncTask<String, Void, User> {

        /**
         * The weak reference lets the activity be collected while the task is still running.
         */
        private final WeakReference<Context> context;

        private UserLoadTask(Context context) {
            this.context = new WeakReference<>(context);
        }

        @Override
        protected User doInBackground(String... params) {
            return loadUser(params);
        }

        @Override
        protected void onPostExecute(User user) {
            onUserLoaded(user);
        }

        protected User loadUser(String... params) {
            String key = params[0];

            Serializable serializable = FileCache.load(context.get(), key);

            return serializable == null ? null : (User) serializable;
        }

        /**
         * 获取缓存User
         */
        protected void onUserLoaded(User user) {
            super.onPostExecute(user);

            // A null result, meaning no cached entry, leaves currentUser and the header untouched.
            if (user != null) {
                currentUser = user;

                updateUserInfoView();
            }
        }
    }

    private void cancelUserTask() {
        if (userTask != null) {
            // Passing true allows the background read to be interrupted; the field is then cleared
            // so a later call sees no task.
            userTask.cancel(true);
            userTask = null;
        }
    }

    /**
     * 发送刷新事件
     */
    protected void postRefreshEvent() {
        // Every refresh this class triggers goes through this one event code, so subscribers see
        // the same event for logout, user change and favorite updates.
        EventBus.getDefault().post(new AnyEventType(5000));
    }

    /**
     * 保存用户信息，并刷新用户信息
     */
    protected void saveUserInfo(UserInfo userInfo) {
        // Only a response that carries user data is saved; a null user leaves the stored login and
        // the header unchanged.
        UserData data = userInfo.getUser();

        if (null != data) {
            // Seven profile fields are copied into a fresh User with rememberMe set to true.
            User user = new User();

            user.setNick_name(data.getNick_name());
            user.setId(data.getId());
            user.setBirthday(data.getBirthday());
            user.setMobile(data.getMobile());
            user.setAvatar(data.getAvatar());
            user.setSex(data.getSex());
            user.setUserGold(data.getUserGold());
            user.setRememberMe(true);

            // Saving before updateUserInfoView matters, because the redraw reads the user back
            // from the application, not from this local object.
            BaseApplication.getInstance().saveUserInfo(user);

            updateUserInfoView();
        }

    }

    /**
     * 显示未登录状态
     */
    protected void showLoggedOutState() {
        // Called after refreshUserInfo on logout, so its "未登录" text replaces the "登录" that
        // updateUserInfoView sets for the logged-out case.
        LogUtil.logWarning("CenterTabFragment", "setUser");

        avatarView.setAvatarUrl("");
        nameView.setText("未登录");
        coinsView.setText("学金币 0");
    }

    /**
     * 刷新用户信息显示
     */
    protected void refreshUserInfo() {
        // Entry point used by the receiver; it redraws from the application's current login.
        updateUserInfoView();
    }

    /**
     * 根据登录状态更新用户信息
     */
    public void updateUserInfoView() {
        // 更新currentUser
        currentUser = BaseApplication.getInstance().getLoginUser();

        // The header is drawn from the application's login flag and stored user, both read fresh
        // on each call.
        boolean isLogin = BaseApplication.getInstance().isLoggedIn();

        if (!isLogin) { // 未登录
            avatarView.setAvatarUrl("");
            nameView.setText("登录");
            // Text sizes are raw pixels, 18 px for the login prompt and 22 px for a nickname, so
            // they do not scale with screen density.
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);

            dividerView.setVisibility(View.VISIBLE);    // 显示分隔线
            registerView.setVisibility(View.VISIBLE);   // 显示注册文字

            coinsView.setText("学金币 0");
        } else { // 已登录
            // In this branch currentUser is used without a null check, so a logged-in state
            // requires the application to return a stored user.
            avatarView.setAvatarUrl(currentUser.getAvatar());

            // 用户名
            String nickName = StringUtil2.isEmpty(currentUser.getNick_name()) ? "未登录" : currentUser.getNick_name();
            // A blank nickname from the line above shows as "未登录" instead.
            nameView.setText(nickName);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);

            // A gold value of 30, for example, shows as "学金币 30".
            coinsView.setText("学金币 " + currentUser.getUserGold());

            dividerView.setVisibility(View.GONE);
            registerView.setVisibility(View.GONE);
        }
    }

    /**
     * 访问网络获取用户信息
     */
    protected void requestUserInfo() {
        // Posts the user id as "uid"; hideWaitDialog runs on both the success and the error path,
        // so a shown wait dialog is closed either way.
        RequestQueue queue = BaseApplication.getRequestQueue();
        String url = "http://app.example/api/user/user_info";
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));

        GsonRequest<UserInfo> request = new GsonRequest<>(Request.Method.POST, url,
                UserInfo.class, params, new Response.Listener<UserInfo>() {
            @Override
            public void onResponse(UserInfo response) {
                hideWaitDialog();

                // Only code 1 counts as success; any other code is logged and the header is left
                // as it is.
                if (response.getCode() == 1) {
                    LogUtil.logWarning(logTag, "getUserInfo---onResponse----OK");
                    saveUserInfo(response);
                } else {
                    LogUtil.logWarning(logTag, "getUserInfo----onResponse---BAD");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                LogUtil.logWarning(logTag, "onErrorResponse" + error.toString());
                ToastUtil.showToast(getActivity(), "获取信息失败,请检查网络!");
            }
        });

        // The custom retry policy governs timeouts and retries for this request.
        request.setRetryPolicy(new HttpRetryPolicy());

        queue.add(request);
    }

    @Override
    public void onClick(View view) {
        // While loggedOut is true, a tap on any of the five header views shows a prompt and opens
        // the login screen, whichever view was tapped.
        if (loggedOut) {    // 如果等待登录返回（处在未登录状态），还是会跳转到登录页面
            LogUtil.logWarning(logTag, "mIsWatingLogin+onClick");
            ToastUtil.showToast(getActivity(), R.string.unlogin);
            AccountNavigator.startLoginActivity(getActivity());
        } else {
            switch (view.getId()) {
                case R.id.tv_name:
                    LogUtil.logWarning(logTag, "mIsWatingLogin+onClick---------tv_name");
                    break;
                // When logged in, only the avatar acts: it asks for confirmation before signing
                // out, and the other views just log.
                case R.id.iv_avatar:
                    LogUtil.logWarning(logTag, "mIsWatingLogin+onClick---------iv_avatar");
                    showLogoutDialog();
                    break;
                case R.id.rl_name:
                    LogUtil.logWarning(logTag, "mIsWatingLogin+onClick---------rl_name");
                    break;
                case R.id.line_index4:
                    LogUtil.logWarning(logTag, "mIsWatingLogin+onClick---------line_index4");
                    break;
                case R.id.tv_zhuce:
                    LogUtil.logWarning(logTag, "mIsWatingLogin+onClick--------tv_zhuce");
                    break;
            }
        }
    }

    /**
     * 接收广播
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are compared as plain strings, so each must match a name added to the filter
            // in onCreate to ever arrive.
            String action = intent.getAction();
            if (action.equals("LOGOUT")) {
                loggedOut = true;

                // Order matters: refreshUserInfo redraws from the application first, then
                // showLoggedOutState overrides the name with "未登录".
                refreshUserInfo();//改变登录界面状态
                showLoggedOutState();
                LogUtil.logWarning("CenterTabFragment", "JeaCommon.INTENT_ACTION_LOGOUT");
                postRefreshEvent();
            } else if (action.equals("USER_CHANGE")) {
                // Passing true makes refreshUserState take the stored login user instead of the
                // file cache when a user is logged in.
                refreshUserState(true);
                postRefreshEvent();
            } else if (action.equals("APPWIDGET_UPDATE")) {
                // 不处理
            } else if (action.equals("ERROETEXT_CHANGED")) {
                LogUtil.logWarning("CenterTabFragment", "ERROETEXT_CHANGED");
                if (contentPager != null) {
                    // Jumps to page 2, the error list.
                    contentPager.setCurrentItem(2);
                }
            } else if (action.equals("UPDATA_GOLD")) {
                LogUtil.logWarning("CenterTabFragment", "INTENT_ACTION_UPDATA_GOLD");
                // A gold change refetches the profile from the server so the coin count shown is
                // updated.
                requestUserInfo();

            } else if (action.equals("UPDATA_FAVORITE_CENTER")) {
                LogUtil.logWarning("CenterTabFragment", "INTENT_ACTION_UPDATA_FAVORITE_CENTER");
                postRefreshEvent();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter("LOGOUT");
        intentFilter.addAction("USER_CHANGE");
        intentFilter.addAction("ERROETEXT_CHANGED");
        intentFilter.addAction("UPDATA_GOLD");
        intentFilter.addAction("UPDATA_FAVORITE_CENTER");
        // Registered on the activity and paired with unregisterReceiver in onDestroy; the two must
        // stay matched, since unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        getActivity().registerReceiver(actionReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.index_4, null);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(actionReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG7);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header's profile and gold are refetched each time the
        // fragment returns to view.
        requestUserInfo();
        MobclickAgent.onPageStart(TAG7);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after onCreateView, because refreshUserState and updateUserInfoView write to
        // the views that initViews looks up.
        refreshUserState(true);
        updateUserInfoView();
    }

    private class TabTitleAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {
        /**
         * Remembers the first fragment the pager asks for; it is set once and never cleared.
         */
        private BaseFragment firstFragment;

        public TabTitleAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        // 需要设置Fragment
        @Override
        public Fragment getFragmentForPage(int position) {
            if (firstFragment == null) {
                firstFragment = fragments.get(position);
            }
            return fragments.get(position);
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // The tab_top layout must have a TextView at its root, because the view is cast to
                // TextView below; a convertView passed in by the indicator is reused as is.
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabTitles[position]);
            return convertView;
        }
    }

}
