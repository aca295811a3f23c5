/*
 * The network calls post the user id and pass their answers straight to the caller. Each instance
 * also keeps a map from icon view to its running animator: setObjectAnimator fills it,
 * stopAnimators cancels without forgetting, and recycleAnimators cancels, forgets and resets the
 * position. Entries leave the map only through a new setObjectAnimator on the same icon or through
 * recycleAnimators, so the map holds the icon views until then.
 */
package com.cybevel.cloudinstitute.model;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.KnowBean;
import com.cybevel.cloudinstitute.data.LearningBean;
import com.cybevel.cloudinstitute.data.RankingBean;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The learning and knowledge rankings: loads them, claims a reward package of the learning
 * ranking, fills a ranking row and floats the package icons of the header.
 */
public class RankingModel {

    private static final String LEARNING_URL = "http://api.example/api/ranking/learning";
    private static final String KNOW_URL = "http://api.example/api/ranking/know";
    private static final String RECEIVE_URL = "http://api.example/api/ranking/receive_package";

    /**
     * Keyed by the icon view itself, so later calls must pass the same view objects to reach their
     * animators.
     */
    private final Map<View, ObjectAnimator> animators = new HashMap<View, ObjectAnimator>();

    public void getLearning(HttpUtil.CallBack<LearningBean> callBack) {
        HttpUtil.post(LEARNING_URL, userParams(), callBack);
    }

    public void getKnow(HttpUtil.CallBack<KnowBean> callBack) {
        HttpUtil.post(KNOW_URL, userParams(), callBack);
    }

    /**
     * Claims the reward package at the given header position (0 to 2).
     */
    public void receivePackage(int position, HttpUtil.CallBack<Base> callBack) {
        HashMap<String, String> params = userParams();
        params.put("index", String.valueOf(position));
        HttpUtil.post(RECEIVE_URL, params, callBack);
    }

    private HashMap<String, String> userParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        return params;
    }

    /**
     * Fills a ranking row: rank, name, avatar and tested count. The user's own row reads
     * "未上榜" while the user has no rank.
     */
    public static void setRandItem(boolean mine, RankingBean bean, TextView rankingView, TextView nameView,
                                   ImageView avatarView, TextView countView) {
        // Only the user's own row treats a zero or negative rank as unranked; other rows print the
        // number as is, so a 0 shows as "0".
        if (mine && bean.getRanking() <= 0) {
            rankingView.setText("未上榜");
        } else {
            rankingView.setText(String.valueOf(bean.getRanking()));
        }
        nameView.setText(bean.getNickname());
        ImageLoaderHelper.getInstance().displayFace(bean.getImage(), avatarView);
        countView.setText(String.valueOf(bean.getTesting()));
    }

    /**
     * Fades the header in and lets each package icon float up and down, one after the other. An
     * icon that already floats is restarted, so a reload does not stack animations.
     */
    public void setObjectAnimator(View container, View... icons) {
        // The header fade is not tracked and runs on every call, so repeated calls each start a
        // new one.
        ObjectAnimator.ofFloat(container, "alpha", 0f, 1f).setDuration(300).start();
        for (int i = 0; i < icons.length; i++) {
            View icon = icons[i];
            // Removing the old entry before cancelling it keeps at most one animator per icon in
            // the map.
            ObjectAnimator old = animators.remove(icon);
            if (old != null) {
                old.cancel();
            }
            // Each cycle moves the icon 12 pixels up and back again, from 0 to -12 to 0, over 1200
            // ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(icon, "translationY", 0f, -12f, 0f);
            animator.setDuration(1200);
            // Staggered start: with three icons the delays are 0, 200 and 400 ms, so they rise one
            // after the other.
            animator.setStartDelay(i * 200L);
            // Repeats until one of the cancelling methods here runs.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
            animators.put(icon, animator);
        }
    }

    /**
     * Stops the floating of the given icons where they are.
     */
    public void stopAnimators(View... icons) {
        for (View icon : icons) {
            // get, not remove: the animator stays mapped, so a later setObjectAnimator still finds
            // and replaces it.
            ObjectAnimator animator = animators.get(icon);
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    /**
     * Ends the floating of the given icons, puts them back in place and forgets their animators.
     */
    public void recycleAnimators(View... icons) {
        for (View icon : icons) {
            ObjectAnimator animator = animators.remove(icon);
            if (animator != null) {
                animator.cancel();
            }
            // Reset runs even for icons with no animator, because cancel leaves an icon wherever
            // it was mid-float.
            icon.setTranslationY(0f);
        }
    }
}
