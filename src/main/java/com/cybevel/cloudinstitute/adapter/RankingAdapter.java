/*
 * Binds ranking rows through CommonAdapter, which supplies the RankingBean and a ViewHolder2 for
 * the layout given as resourceId. convert looks up the name, avatar, rank and test-count views by
 * id. It then hands them with the item to RankingModel.setRandItem, passing false as the first
 * argument.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.adapter.CommonAdapter;
import com.cybevel.cloudinstitute.base.adapter.ViewHolder2;
import com.cybevel.cloudinstitute.data.RankingBean;
import com.cybevel.cloudinstitute.model.RankingModel;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class RankingAdapter extends CommonAdapter<RankingBean> {
    /**
     * Passes the context, data list and row layout to CommonAdapter unchanged.
     */
    public RankingAdapter(Context context, List<RankingBean> dataSource, int resourceId) {
        super(context, dataSource, resourceId);
    }

    @Override
    public void convert(ViewHolder2 helper, RankingBean item) {
        TextView nickName = (TextView) helper.getView(R.id.tv_ranking_name);
        RoundedImageView avatar = (RoundedImageView) helper.getView(R.id.iv_ranking);
        TextView ranking = (TextView) helper.getView(R.id.tv_ranking);
        TextView testCount = (TextView) helper.getView(R.id.tv_ranking_testing);
        RankingModel.setRandItem(false, item, ranking, nickName, avatar, testCount);
    }
}
