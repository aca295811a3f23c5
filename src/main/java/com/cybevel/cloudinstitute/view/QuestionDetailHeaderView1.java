/*
 * Builds the header shown above a question's detail from an AskInfoData: it shows the asker's
 * avatar, name and text, an optional image, an optional test-item tag, the answer count and a
 * follow toggle, and it sends taps to other screens or to network calls. The constructor runs in a
 * fixed order: it inflates the layout, then initView finds the child views and makes this object
 * their click listener, then setData fills them. uid is read at construction and read again on
 * every click, so a login made after the header was built is seen. doAttention and delAttention
 * post to the server through the app's shared Volley queue. Only on a response code of 1 do they
 * flip both the icon and askInfoData's isAttention flag, which onClick reads to choose the next
 * request.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AskInfoData;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.AddMsgActivity;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.ToExamPoActivity;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.RoundedImageDisplayer;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.Map;

public class QuestionDetailHeaderView1 extends LinearLayout implements View.OnClickListener
{
    /**
     * Used both to read colour resources and to start the activities opened from onClick.
     */
    private Context mContext;

    /**
     * The question being shown; the request callbacks change its isAttention flag, so it always
     * reflects the last confirmed follow state; when null, setData binds nothing.
     */
    private AskInfoData askInfoData;

    /**
     * Current user's id; onClick treats any value above 0 as logged in.
     */
    private int uid;

    private ImageView avatar,ask_img,iv_attention;

    private TextView user_name,content,tv_parse_txt,answer_count,tv_attention;

    private LinearLayout btn_answer,btn_attention;

    private RelativeLayout v_result_tag;

    /**
     * Rounded-avatar options that use img_user2 for an empty URI, while loading and on failure,
     * cached in memory and on disc with RGB_565 bitmaps.
     */
    private DisplayImageOptions options;

    /**
     * The inflate must come before initView, since findViewById only searches the children that
     * inflate attaches to this layout.
     */
    public QuestionDetailHeaderView1(Context context, AskInfoData data)
    {
        super(context);
        mContext = context;

        askInfoData = data;

        uid = BaseApplication.getInstance().getUserId();

        // Passing this as the root attaches the layout's views directly under this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.header_question_detail_layout1, this);

        initView();

        setData();
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_user2).showImageOnFail(R.drawable.img_user2)
                .showImageOnLoading(R.drawable.img_user2).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedImageDisplayer()).build();
    }

    /**
     * Each cast must match the view type declared in header_question_detail_layout1; all four
     * clickable views share onClick, which tells them apart by id.
     */
    private void initView()
    {
        avatar = (ImageView) findViewById(R.id.avatar);
        ask_img = (ImageView) findViewById(R.id.ask_img);
        user_name = (TextView) findViewById(R.id.user_name);
        tv_parse_txt = (TextView) findViewById(R.id.tv_parse_txt);
        answer_count = (TextView) findViewById(R.id.answer_count);
        btn_answer = (LinearLayout) findViewById(R.id.btn_answer);
        btn_attention = (LinearLayout) findViewById(R.id.btn_attention);
        v_result_tag = (RelativeLayout) findViewById(R.id.v_result_tag);
        content = (TextView) findViewById(R.id.content);
        iv_attention = (ImageView) findViewById(R.id.iv_attention);
        tv_attention = (TextView) findViewById(R.id.tv_attention);

        btn_answer.setOnClickListener(this);
        btn_attention.setOnClickListener(this);
        ask_img.setOnClickListener(this);
        v_result_tag.setOnClickListener(this);
    }

    /**
     * Reads every field from askInfoData once; later changes come only through setCount and the
     * follow callbacks.
     */
    private void setData()
    {
        if (askInfoData != null)
        {
            user_name.setText(askInfoData.getUser_name());
            content.setText(askInfoData.getContent());
            // For an ask count of 5 the text becomes "(5)", the same format setCount uses.
            answer_count.setText("("+String.valueOf(askInfoData.getAsk_count()+")"));

            // Image paths from the data are relative, so a host prefix is added before loading.
            ImageLoaderHelper.getInstance().displayAvatar("http://www.exam-app.example" + askInfoData.getUser_img(), avatar);

            // An empty small-image path hides the thumbnail; when it is shown, a tap opens the
            // full image from getImg, not this small one.
            if (askInfoData.getSmall_img().equals("")){
                ask_img.setVisibility(View.GONE);
            }else {
                ask_img.setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().displayImage("http://api.exam-app.example" + askInfoData.getSmall_img(), ask_img);
            }

            // A test-item id of 0 means there is no linked test item, so the tag is hidden;
            // otherwise the tag shows the item's name, and a tap passes this id to
            // ToExamPoActivity.
            if (askInfoData.getTestitems_id()!=0){
                v_result_tag.setVisibility(View.VISIBLE);
                tv_parse_txt.setTextColor(mContext .getResources().getColor(R.color.tab_main_text_gray));
                tv_parse_txt.setText("来自考点 :" + askInfoData.getTestitemsName());
            }else {
                v_result_tag.setVisibility(View.GONE);
            }

            if (askInfoData.getIsAttention() == 1)
            {
                iv_attention.setImageResource(R.drawable.icon_collection2);
            }

            // When the viewer wrote the question, the follow button only changes colour to grey.
            if (askInfoData.getUser_id()==uid){
                btn_attention.setBackgroundColor(mContext.getResources().getColor(R.color.bg_comment_layout));
                tv_attention .setTextColor(mContext.getResources().getColor(R.color.tab_main_text_gray));


            }

            // Sets the final icon: 1 shows icon_collection2, any other value shows
            // icon_collection.
            if (askInfoData.getIsAttention() == 1){
                iv_attention.setImageResource(R.drawable.icon_collection2);
            }else{
                iv_attention.setImageResource(R.drawable.icon_collection);
            }
        }
    }
    /**
     * Posts askId and uid. On code 1 it shows the followed icon and sets the flag to 1, so the
     * next tap calls delAttention; any other code, or a network error, leaves both the icon and
     * the flag unchanged.
     */
    public void doAttention()
    {
        RequestQueue myQueue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("askId", String.valueOf(askInfoData.getId()));
        params.put("uid", String.valueOf(uid));
        GsonRequest<Base> gsonRequest = new GsonRequest<>(Request.Method.POST, "http://api.exam-app.example/api/ask/attention/add_attention", Base.class,
                params, new Response.Listener<Base>()
        {
            @Override
            public void onResponse(Base response)
            {
                if (response.getCode() == 1)
                {
                    iv_attention.setImageResource(R.drawable.icon_collection2);
                    askInfoData.setIsAttention(1);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        });
        // Replaces Volley's default timeout and retry settings with the app's HttpRetryPolicy.
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        myQueue.add(gsonRequest);
    }
    /**
     * Mirror of doAttention: on code 1 it restores icon_collection and sets the flag to 0, so the
     * next tap follows again.
     */
    private void delAttention()
    {
        RequestQueue myQueue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("askId", String.valueOf(askInfoData.getId()));
        params.put("uid", String.valueOf(uid));
        GsonRequest<Base> gsonRequest = new GsonRequest<>(Request.Method.POST, "http://api.exam-app.example/api/ask/attention/del_attention", Base.class,
                params, new Response.Listener<Base>()
        {
            @Override
            public void onResponse(Base response)
            {
                if (response.getCode() == 1)
                {
                    iv_attention.setImageResource(R.drawable.icon_collection);
                    askInfoData.setIsAttention(0);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        });
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        myQueue.add(gsonRequest);
    }

    @Override
    public void onClick(View view)
    {
        // Read again here so that a user who logged in while this header was visible is not sent
        // to login again.
        uid = BaseApplication.getInstance().getUserId();
        switch (view.getId())
        {
            case R.id.btn_answer:
                // Answering needs a logged-in user; the whole AskInfoData goes to AddMsgActivity
                // as the "AskInfoData" extra.
                if (uid>0){
                    Intent intent = new Intent(mContext,AddMsgActivity.class);
                    intent.putExtra("AskInfoData", askInfoData);
                    mContext.startActivity(intent);
                }else {
                    AccountNavigator.startLoginActivity(mContext);
                }
                break;
            case R.id.ask_img:
                // Viewing the image needs no login check.
                Intent intent = new Intent(mContext,AskImageActivity.class);
                intent.putExtra("img", askInfoData.getImg());
                mContext.startActivity(intent);
                break;
            case R.id.v_result_tag:
                Intent intent2 = new Intent(mContext,ToExamPoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", askInfoData.getTestitems_id());
                intent2.putExtras(bundle);
                mContext .startActivity(intent2);
                break;
            case R.id.btn_attention:
                if (uid>0){
                    // Only the values 0 and 1 trigger a request; any other flag value makes the
                    // tap do nothing.
                    if (askInfoData.getIsAttention()==0){
                        doAttention() ;
                    }else if (askInfoData.getIsAttention()==1){
                        delAttention();
                    }
                }else {
                    AccountNavigator.startLoginActivity(mContext);
                }
                break;
        }


    }

    /**
     * Lets the host refresh the count after answers change; for example, 12 becomes "(12)".
     */
    public void setCount(int count)
    {
        answer_count.setText("("+String.valueOf(count)+")");
    }

}
