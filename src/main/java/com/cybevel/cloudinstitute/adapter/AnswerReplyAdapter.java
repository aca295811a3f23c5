/*
 * Binds a list of answers to a question into list rows and handles two actions on them: liking an
 * answer and accepting one for the question's reward. getView fills a recycled row from a MsgPage,
 * checks UserLinkModel to tell whether the current user already liked it, and uses the AskInfo set
 * by the caller to decide whether to show the accept button. Tapping like goes through
 * ZanClickListener to likeAnswer. On success, likeAnswer updates the row, the page and
 * UserLinkModel, then saves the whole model to preferences. Accepting goes through a confirm
 * dialog to acceptAnswer, which signals the caller's Handler when the server reports success.
 */
package com.cybevel.cloudinstitute.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AskInfo;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.MsgPage;
import com.cybevel.cloudinstitute.data.UserLinkBean;
import com.cybevel.cloudinstitute.listener.MsgPageCallback;
import com.cybevel.cloudinstitute.listener.RefreshCallback;
import com.cybevel.cloudinstitute.model.UserLinkModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.RoundedImageDisplayer;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpParamsMap;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.dialog.AcceptDialog;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerReplyAdapter extends BaseAdapter {

    /**
     * Holds the caller's list reference, so changes the caller makes to that list show up here
     * after notifyDataSetChanged.
     */
    private List<MsgPage> pages = new ArrayList<>();
    /**
     * Avatar display settings: the same user placeholder is used while loading, for an empty URL
     * and on failure. Images are cached in memory and on disc, decoded as RGB_565 and drawn
     * rounded.
     */
    private DisplayImageOptions imageOptions;
    private String logTag = "ExameReplyAdapter";
    private Activity activity;
    /**
     * Receives an empty message with what = 0 after the server confirms an acceptance, so the
     * owner can reload.
     */
    private Handler handler;

    private boolean enabled = true;
    /**
     * Message id whose like count getView may raise by one once, for a like made outside this
     * list.
     */
    private int selectedMsgId;
    /**
     * Question data that drives the like and accept sections of every row; while it is null,
     * getView skips both.
     */
    private AskInfo askInfo;
    private MsgPageCallback itemListener;
    private RefreshCallback refreshListener;

    /**
     * Adapter-wide flag, not per row: once the selected message's count has been raised in
     * getView, later rebinds show the stored count and do not add one again.
     */
    private boolean zanCounted;

    /**
     * Only the references are stored; the image options are built once here and shared by all
     * rows.
     */
    public AnswerReplyAdapter(Activity activity, List<MsgPage> pages, Handler handler) {
        this.handler = handler;
        this.activity = activity;
        this.pages = pages;
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_user2)
                .showImageForEmptyUri(R.drawable.img_user2)
                .showImageOnFail(R.drawable.img_user2).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedImageDisplayer())
                .build();
    }

    public void setSelectedMsgId(int msgId) {
        selectedMsgId = msgId;
    }


    public void setRefreshListener(RefreshCallback listener) {
        this.refreshListener = listener;
    }

    public void setItemListener(MsgPageCallback listener) {
        this.itemListener = listener;
    }

    public void setAskInfo(AskInfo askInfo) {
        this.askInfo = askInfo;
    }

    /*
                赞功能
         */
    public void likeAnswer(final MsgPage page, final ViewHolder2 holder, final UserLinkBean link){
        // Sends a POST with the current user id and the message id through the shared Volley
        // queue, and applies the like locally only when the response code is 1.
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        params.put("msgId", String.valueOf(page.getId()));
        GsonRequest<Base> request = new GsonRequest<Base>(Request.Method.POST, "http://api.campus.example/api/ask/top_count", Base.class, params, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base base) {
                    if(base.getCode() == 1){
                        if(base.getCode() == 1){
                            // Each reward value of 0 is passed as null rather than "0".
                            ToastUtil.showSignToast(activity, true, "点赞成功!", base.getAddGoldValue()==0? null : String.valueOf(base.getAddGoldValue()),
                                    base.getAddExperienceValue()==0? null : String.valueOf(base.getAddExperienceValue()), base.getAddIntegralValue()==0? null : String.valueOf(base.getAddIntegralValue()));

                        }

                        // Refreshes the owner only when the liked answer is the accepted one.
                        if(refreshListener != null && page.getIs_accept() == 1)
                            refreshListener.onRefresh();

                        int levelup = base.getIsUpgrade();
                         if(levelup == 1){
                          //如果升级，弹出升级提示框
                         new CustomUpgradedDialog(activity).builder()
                         .setLevel(base.getCurrentLevel())
                         .setMsg("奖励" + base.getUpgradeGoldValue() + "学金币")
                         .setNegativeButton("我知道了", new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                         }
                         }).show();
                         }

                        // The label is computed from the old count before setTop_count below, so
                        // the label and the stored count both end up one higher; for example 4
                        // becomes 5 in both.
                        holder.likeCountView.setText((page.getTop_count() + 1) + "");
                        LogUtil.logInfo("questionDetailAdapter：3333", "33333333333333----" + selectedMsgId + "----" + page.getId());
                        holder.likeIcon.setImageResource(R.drawable.icon_fabulous2);
                        page.setIs_Zan(true);
                        page.setTop_count(page.getTop_count()+1);
                        // Adding the link to UserLinkModel is what later makes getView show the
                        // row as liked and makes ZanClickListener ignore further taps.
                        link.setClick(true);
                        UserLinkModel.addUserLinkBean(link);

                        //将点赞的数据 写入SharedPreferents
                        Gson gson=new Gson();
                        // Serializes every stored link, not just the new one, and overwrites the
                        // USER_LINK_STRING entry with the full set.
                        String value = gson.toJson(UserLinkModel.getmUsers());
                        ConfigSpUtil.putString2(activity, "USER_LINK_STRING", value);

                    }




            }}, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShortToast(activity, "网络错误，请稍后再试");

            }});
        // A fresh retry policy is set on each request before it is queued.
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);

    }

    /**
     * The answer's message id and the current user id go to the accept endpoint as strings.
     * Network errors are ignored, and a response that is empty or is not valid JSON produces no
     * toast.
     */
    public void acceptAnswer(final String msgId) {
        int uid = BaseApplication.getInstance().getUserId();
        Map<String, String> params = new HttpParamsMap();
        params.put("msgId", msgId);
        params.put("uid", uid + "");

        HttpUtil.post("http://api.campus.example/api/ask/accept_msg", params, new HttpUtil.CallBack<String>() {
            @Override
            public void onResponse(String o) {
                onSuccess(o);
            }

            @Override
            public void onErrorResponse(VolleyError e) {
            }

            public void onSuccess(String jsonStr) {
                if (!StringUtil2.isEmpty(jsonStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // optInt returns 0 when "code" is missing, so a body without a code falls
                        // into the failure toast.
                        int code = jsonObject.optInt("code");
                        switch (code) {
                            case 20003:
                                ToastUtil.showShortToast(activity, "提问已悬赏");
                                break;
                            case 1:
                                ToastUtil.showShortToast(activity, "悬赏成功");
                                // Only a code of 1 signals the owner; any code not listed in the
                                // switch is dropped without feedback.
                                handler.sendEmptyMessage(0);
                                break;
                            case 0:
                                ToastUtil.showShortToast(activity, "悬赏失败");
                                break;
                            case 30001:
                                ToastUtil.showShortToast(activity, "参数为空");
                                break;
                            case 30009:
                                ToastUtil.showShortToast(activity, "提问与被悬赏者相同");
                                break;
                            case 30008:
                                ToastUtil.showShortToast(activity, "悬赏金额为0");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public MsgPage getPage(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return getPage(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        // Inflates and looks up child views only for a new row; recycled rows reuse the holder
        // stored in the tag. Every branch below must therefore set each view's state explicitly,
        // or a row keeps what an earlier item left there.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.view_home_menu9, null);
            holder = new ViewHolder2();
            holder.flagged = false;
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_answer3);
            holder.headerView = (ImageView) convertView.findViewById(R.id.iv_answer_header);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_answer_title);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_answer_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_answer_time);
            holder.numberView = (TextView) convertView.findViewById(R.id.iv_answer_number);
            holder.bestReplyView = (TextView) convertView.findViewById(R.id.tv_beset_reply);
            holder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_dianzan);
            holder.likeCountView = (TextView) convertView.findViewById(R.id.iv_answer_number2);
            holder.markerView = (TextView) convertView.findViewById(R.id.iv_marke);
            holder.acceptView = (TextView) convertView.findViewById(R.id.tv_accept_answer_exam);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_tiezi2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        final MsgPage page = pages.get(position);
        UserLinkBean linkBean;

        if (page != null) {
            if(askInfo != null){
                final int id = page.getId();  //点赞的ID
                int uid = BaseApplication.getInstance().getUserId();
                // The link pairs the current user id with this message id, and the same pair is
                // what likeAnswer records after a successful like.
                linkBean = new UserLinkBean(uid,id);
                if (UserLinkModel.isContain(linkBean)) {
                    holder.likeIcon.setImageResource(R.drawable.icon_fabulous2);
                    // Removing the listener stops a recycled row from keeping a click handler
                    // meant for an unliked item.
                    holder.likeLayout.setOnClickListener(null);
                    page.setIs_Zan(true);
                    // Example for the selected message: a stored count of 4 on the first bind
                    // becomes 5 and zanCounted is set. Later binds show 5 without adding more. A
                    // count of 0 becomes 1 on the first bind.
                    if (selectedMsgId == id) {
                        if (page.getTop_count() > 0) {
                            if (zanCounted == false) {
                                page.setTop_count(page.getTop_count() + 1);
                                holder.likeCountView.setText(String.valueOf(page.getTop_count()));
                                zanCounted = true;
                            } else {
                                holder.likeCountView.setText(String.valueOf(page.getTop_count()));
                                page.setTop_count(page.getTop_count());
                            }
                        } else {
                            if (zanCounted == false) {
                                holder.likeCountView.setText(String.valueOf(page.getTop_count() + 1));
                                page.setTop_count(page.getTop_count() + 1);
                                zanCounted = true;
                            } else {
                                holder.likeCountView.setText("点赞");
                                page.setTop_count(page.getTop_count());
                            }
                        }
                    } else {
                        if (page.getTop_count() > 0) {
                            holder.likeCountView.setText(String.valueOf(page.getTop_count()));
                            page.setTop_count(page.getTop_count());
                        } else {
                            holder.likeCountView.setText("点赞");
                            page.setTop_count(page.getTop_count());
                        }
                    }
                } else {
                    // An unliked row shows the count, or the placeholder label when the count is 0
                    // or less. A new listener is attached on every bind, so the tap always acts on
                    // the page currently shown.
                    holder.likeIcon.setImageResource(R.drawable.icon_fabulous);
                    if (page.getTop_count() > 0) {
                        holder.likeCountView.setText(String.valueOf(page.getTop_count()));
                    } else {
                        holder.likeCountView.setText("点赞");
                    }
                    page.setTop_count(page.getTop_count());
                    page.setIs_Zan(false);
                    holder.likeLayout.setOnClickListener(new ZanClickListener(page,holder,linkBean));
                }

                int is_accpet = page.getIs_accept();
                int left_gold = askInfo.getReward_gold();
                int accept_status = askInfo.getReward_status();
                // A reward status of 0 is treated as open and 1 as settled. Any other value hides
                // the accept view.
                if (accept_status == 0) {
                    final String userName = page.getUser_name();
                    int uid2 = askInfo.getUser_id();
                    final int uid3 = page.getUser_id();
                    final int msgId = page.getId();
                    // Login state is read when the row is bound, so the click handler uses that
                    // captured value rather than the state at tap time.
                    final boolean loggedIn = BaseApplication.getInstance().isLoggedIn();
                    final int myUid = BaseApplication.getInstance().getUserId();
                    if (left_gold > 0){
                        // The button shows only when reward gold remains, the current user asked
                        // the question and the answer's author is not the asker.
                        if (uid2 == myUid){
                            if (uid3 == uid2){
                                //不能悬赏自己的回答
                                holder.acceptView.setVisibility(View.GONE);
                            } else {
                                //等待悬赏
                                holder.acceptView.setVisibility(View.VISIBLE);
                                // A new dialog is built each time the row is bound, holding the
                                // answerer's name and the remaining gold. Its button listeners are
                                // attached only when the accept view is tapped.
                                final AcceptDialog dialog = new AcceptDialog(activity, userName, left_gold);
                                holder.acceptView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (loggedIn) {
                                            dialog.setEnsureListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    // The dialog is dismissed before the request is
                                                    // sent, so the response toast appears with the
                                                    // dialog already closed.
                                                    acceptAnswer(msgId + "");
                                                }
                                            });
                                            dialog.setCancleListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            ToastUtil.showToast(activity, R.string.unlogin);
                                            AccountNavigator.startLoginActivity(activity);
                                        }
                                    }
                                });
                            }
                        } else {
                            holder.acceptView.setVisibility(View.GONE);
                        }
                    } else {
                        holder.acceptView.setVisibility(View.GONE);
                    }
                } else if (accept_status == 1){
                    // When the reward is settled, only the answer marked accepted shows the label,
                    // in green with its background removed. Every other answer hides the view.
                    if (left_gold > 0){
                        if (is_accpet == 0){
                            //未采纳
                            holder.acceptView.setVisibility(View.GONE);
                            holder.acceptView.setBackgroundResource(R.drawable.shape_small_white_orange);

                        } else if (is_accpet == 1){
                            //已采纳
                            holder.acceptView.setVisibility(View.VISIBLE);
                            holder.acceptView.setText("最佳答案");
                            holder.acceptView.setTextColor(activity.getResources().getColor(R.color.tab_main_text_green));
                            holder.acceptView.setBackgroundDrawable(null);
                        }
                    } else {
                        holder.acceptView.setVisibility(View.GONE);
                    }
                } else {
                    holder.acceptView.setVisibility(View.GONE);
                }
            }


            holder.nameView.setText(page.getUser_name());
            if (page.getFollow_id() != 0) {
                // Example: to_user_name "Li" and content "hi" give "@Li hi". indexEnd is 3, so
                // "@Li" is drawn gray and " hi" in the normal text color, from index 3 to the end.
                // The split uses the first space in the string.
                String title = "@" + page.getTo_user_name() + " " + page.getContent();
                int indexEnd = title.indexOf(" ");
                SpannableString spanString = new SpannableString(title);
                spanString.setSpan(new ForegroundColorSpan(ResourceUtil
                                .getColor(R.color.exame_answer_text_light_gray)), 0,
                        indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(ResourceUtil
                                        .getColor(R.color.tab_main_text1)), indexEnd, title.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleView.setText(spanString);
            } else {
                holder.titleView.setText(page.getContent());
            }
            String timeStr = StringUtil2.formatTime(page.getCreate_time());
            holder.timeView.setText(timeStr);
            // The stored image path is appended to a fixed host, so getUser_img is expected to
            // hold a path on that host.
            String imgUrl = "http://www.campus.example" + page.getUser_img();
            ImageLoader.getInstance().displayImage(imgUrl, holder.headerView,
                    imageOptions);
        }
        // A page with status 0 gets a gray title and no like area. Any other status restores the
        // normal color and the like area, which a recycled row needs.
        if (page.getStatus() == 0) {
            holder.titleView.setTextColor(ResourceUtil
                    .getColor(R.color.tab_main_text_gray));
            holder.likeLayout.setVisibility(View.GONE);
        } else {
            holder.titleView.setTextColor(ResourceUtil
                    .getColor(R.color.tab_main_text1));
            holder.likeLayout.setVisibility(View.VISIBLE);
        }
        // Badges are checked in a fixed order: certified teacher, then assistant, then VIP. Only
        // the first match is used, and the final branch clears the marker so a recycled row loses
        // an old badge.
        if (page.getIsCertifiedTeacher() == 1) {
            holder.nameView.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
            holder.markerView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
            holder.markerView.setTextColor(ResourceUtil.getColor(R.color.white));
            holder.markerView.setText("认证教师");
        } else if (page.getIsAssistant() == 1) {
            holder.nameView.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
            holder.markerView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_green));
            holder.markerView.setTextColor(ResourceUtil.getColor(R.color.white));
            holder.markerView.setText("助理教师");
        } else if (page.getIsVip() == 1) {
            holder.nameView.setTextColor(ResourceUtil.getColor(R.color.c_vallue_integration));
            holder.markerView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_vip_answer));
            holder.markerView.setText("");
        } else {
            holder.nameView.setTextColor(ResourceUtil.getColor(R.color.text_nomarl));
            holder.markerView.setBackgroundDrawable(null);
            holder.markerView.setText("");
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     * Some fields are filled but never read in this adapter.
     */
    class ViewHolder2 {
        private RelativeLayout rootLayout;
        private ImageView headerView;
        private TextView titleView;
        private TextView nameView;
        private TextView timeView;
        private TextView numberView;
        private TextView likeCountView;
        private TextView bestReplyView;
        private RelativeLayout likeLayout;
        private TextView markerView;
        private boolean flagged = true;
        private TextView acceptView;
        private ImageView likeIcon;
    }

    /**
     * Handles a tap on a row's like area for the page, holder and link captured at bind time.
     */
    public class ZanClickListener implements View.OnClickListener {
        private MsgPage page;
        private ViewHolder2 holder;
        private UserLinkBean link;
        private boolean busy = false;
        public ZanClickListener(MsgPage page, ViewHolder2 holder, UserLinkBean link) {
            this.page = page;
            this.holder = holder;
            this.link=link;
        }

        @Override
        public void onClick(View v) {
            // Acts only when the clicked view is the like layout, which is the only view getView
            // attaches this listener to.
            switch (v.getId()){
                case R.id.rl_dianzan:
                    int id = page.getId();
                    int uid = BaseApplication.getInstance().getUserId();

                // The model is checked again at tap time, so a tap after a like has already been
                // recorded sends no second request. Repeated taps before the response arrives are
                // not blocked here.
                if (!UserLinkModel.isContain(new UserLinkBean(uid,id ))){
                    //未点赞
                    if(BaseApplication.getInstance().isLoggedIn()){ //已登陆
                        // Guests are sent to the login screen instead of sending the like request.
                        likeAnswer(page , holder , link);
                    }else{
                        ToastUtil.showToast(activity, R.string.unlogin);
                        AccountNavigator.startLoginActivity(activity);
                    }
                }

            }
        }
    }
}
