/*
 * Shows the top-level categories as a list, and tapping one opens CategoryActivity with that
 * entry. onCreate clears the first_install preference, registers a receiver that closes the screen
 * on an INTENT_ACTION_CLOSE broadcast, and asks CategoryModel for the category data. The model's
 * callback fills the list through populateCategories. The receiver is unregistered in onDestroy,
 * and the back button is hidden when the caller passes back=false.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.CategoryItemAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.data.CategoryChildList;
import com.cybevel.cloudinstitute.data.CategoryData;
import com.cybevel.cloudinstitute.model.CategoryModel;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SelectedCategory extends BaseActivity {

    /**
     * Set by populateCategories; item clicks index it by row position, so it must be the list the
     * adapter shows.
     */
    private List<CategoryChildList> categoryList;
    private ListView mListView;
    private CategoryItemAdapter adapter;
    private CategoryItemClickListener mListener;
    private ImageView backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set first install preferences.
        PreferenceUtil.putBoolean(SelectedCategory.this, "first_install", "first_install", false);

        // Registered here and unregistered in onDestroy, so each creation has exactly one matching
        // unregistration.
        IntentFilter filter = new IntentFilter("INTENT_ACTION_CLOSE");
        registerReceiver(closeReceiver, filter);

        setContentView(R.layout.activity_selected_category);
        mListView = (ListView) findViewById(R.id.lsv_home_selected);
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        Intent intent = getIntent();
        if (null != intent) {
            // Defaults to true, so a caller that sends no extra keeps the back button. INVISIBLE
            // hides it but keeps its space in the layout.
            if (!intent.getBooleanExtra("back", true)) {
                backButton.setVisibility(View.INVISIBLE);
            }
        }
        JeaEmptyLayout emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // The model gets the empty-state layout along with the context; its callback fills the
        // list once data arrives.
        CategoryModel model = new CategoryModel(mContext, emptyLayout);
        model.get(new CategoryModel.CallBack() {
            @Override
            public void onResponse(boolean isOk, CategoryData categoryData) {
                populateCategories(categoryData);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择一级类目");
        MobclickAgent.onPause(mContext);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选择一级类目");// 统计页面
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the back button closes this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.zhuce1_back:
                SelectedCategory.this.finish();
                break;
            default:
                break;
        }
    }

    private void populateCategories(CategoryData categoryData) {
        // Keeps the list for click lookups and builds a new adapter and listener on each call.
        categoryList = categoryData.getCategoryList();
        adapter = new CategoryItemAdapter(mContext, categoryList);
        mListener = new CategoryItemClickListener();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(mListener);
    }

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again before closing, although the filter already admits only this
            // action.
            if (intent.getAction().equals("INTENT_ACTION_CLOSE")) {
                SelectedCategory.this.finish();
            }
        }
    };

    /**
     * ListView item click listener.
     */
    class CategoryItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Row position maps directly onto categoryList, the same list the adapter was built
            // from.
            CategoryChildList categoryChildList = categoryList.get(position);
            LogUtil.logWarning(TAG, "SelectedOnItemClickListener--onItemClick--categoryChildList=" + categoryChildList.getName());
            Intent categoryActivityIntent = new Intent(SelectedCategory.this.mContext, CategoryActivity.class);
            // The whole entry is passed as an extra, so CategoryChildList must be Serializable or
            // Parcelable for this overload.
            categoryActivityIntent.putExtra("categorychildlist", categoryChildList);
            startActivity(categoryActivityIntent);
            // Called right after startActivity so the custom enter and exit animations apply to
            // this transition.
            SelectedCategory.this.overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        }
    }
}
