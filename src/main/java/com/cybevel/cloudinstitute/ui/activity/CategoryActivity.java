/*
 * Shows the second-level exam categories under one top-level category and stores the user's pick.
 * onCreate records whether this is the first run and then calls loadCategories. loadCategories
 * fetches the category tree through CategoryModel and takes the top-level category from the intent
 * or from the first entry. setupList then fills the ListView with that category's children. A
 * single tap saves names and ids to preferences, reports the pick to Umeng on a first run, opens
 * MainActivity and finishes. On destroy after a save, the activity broadcasts INTENT_ACTION_CLOSE.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.CategoryAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.data.Category;
import com.cybevel.cloudinstitute.data.CategoryChild;
import com.cybevel.cloudinstitute.data.CategoryChildList;
import com.cybevel.cloudinstitute.data.CategoryData;
import com.cybevel.cloudinstitute.model.CategoryModel;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.cache.ConfigPrefs;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 描述：考试类目选择页面
 */

public class CategoryActivity extends BaseActivity {
    private ListView listView;
    private ImageView backButton;
    private TextView saveButton;
    private CategoryAdapter adapter;
    private TextView titleView;
    private CategoryChildList categoryList;
    private List<CategoryChild> childList;
    private CategoryChild selectedChild;
    /**
     * Only saveAndFinish sets this, so leaving through the back button destroys the page without
     * sending the close broadcast.
     */
    boolean finishBroadcast = false;

    CategoryChild firstChild;

    /**
     * Captured in onCreate before the stored flag is overwritten, so it still reflects the value
     * from before this page opened; it decides whether reportSelection runs.
     */
    private boolean firstInstall = false;

    String categoryName;
    String childListName;
    /**
     * Always the first grandchild of the first child, whichever row is tapped; reportSelection
     * sends its name as the third level.
     */
    Category thirdLevel;

    private void loadCategories() {
        JeaEmptyLayout emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        CategoryModel categoryModel = new CategoryModel(mContext, emptyLayout);
        categoryModel.get(new CategoryModel.CallBack() {
            @Override
            public void onResponse(boolean success, CategoryData data) {
                List<CategoryChildList> list = data.getCategoryList();
                if (list != null && list.size() > 0) {
                        // The top-level category SelectedCategory hands on, else the first; a null
                        // or empty list leaves the page without an adapter or click handling.
                        categoryList = getIntent().hasExtra("categorychildlist")
                                ? (CategoryChildList) getIntent().getSerializableExtra("categorychildlist") : list.get(0);
                        setupList();
                }
            }
        });
    }

    private void setupList() {
        childList = categoryList.getChildList();
        // Needs a non-empty child list, and a first child with a non-empty child list; otherwise
        // get(0) throws IndexOutOfBoundsException.
        firstChild = childList.get(0);
        thirdLevel = firstChild.getChildList().get(0);

        adapter = new CategoryAdapter(mContext, childList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Comes from the shown top-level category, so every tap saves the same first-level
                // name and id.
                categoryName = categoryList.getName();

                PreferenceUtil.putString(mContext, "categoryChildList_name", "categoryChildList_name", categoryList.getName());
                PreferenceUtil.putString(mContext, "categoryChildList_id", "categoryChildList_id", categoryList.getId());

                ConfigSpUtil.putBoolean2(mContext, "CATEGORY_SELECTED", true);
                CategoryAdapter.CategoryViewHolder viewHolder = (CategoryAdapter.CategoryViewHolder) view.getTag();
                selectedChild = childList.get(position);

                // After this block the key holds the tapped child's id; the existing value is
                // removed and replaced only when it differs.
                boolean isExit = ConfigPrefs.contains2(mContext, "CategoryActivity_categoryChild");
                if (selectedChild != null) {
                    if (isExit) {
                        int subCategoryId = ConfigPrefs.getIntOrDefault(mContext, "CategoryActivity_categoryChild", -1);
                        if (selectedChild.getId() != subCategoryId) {
                            ConfigPrefs.remove2(mContext, "CategoryActivity_categoryChild");
                            ConfigPrefs.putInt2(mContext, "CategoryActivity_categoryChild", selectedChild.getId());
                        }
                    } else {
                        ConfigPrefs.putInt2(mContext, "CategoryActivity_categoryChild", selectedChild.getId());
                    }
                }
                // Resets the adapter's check states, toggles the tapped row's checkbox, then
                // stores the checkbox's new state under that row's position.
                adapter.initCheckStates();
                viewHolder.checkBox.toggle();
                adapter.setSelectedId(position);
                adapter.getCheckedStates().put(position, viewHolder.checkBox.isChecked());

                LogUtil.logWarning(TAG,"childList="+childList.get(position).getName());
                childListName = childList.get(position).getName();
                PreferenceUtil.putString(mContext, "childList_name", "childList_name", childList.get(position).getName());
                PreferenceUtil.putInt(mContext, "childList_id", "childList_id", childList.get(position).getId());

                // Forces the list to redraw, so the rows show the new check states.
                adapter.notifyDataSetInvalidated();

                // One tap both selects and saves; the save button stays hidden.
                saveAndFinish();
            }
        });
    }

    private void saveAndFinish() {
        if (firstInstall) {
            // Relies on categoryName and childListName, which the click handler sets before
            // calling this method.
            reportSelection();
        }
        // Both keys are reset to -5 on every save.
        PreferenceUtil.putInt(mContext, "caterory_pid", "caterory_pid", -5);
        PreferenceUtil.putInt(mContext, "caterory_postion", "caterory_postion", -5);
        // onCreate already stored false; writing it again keeps the flag cleared at save time as
        // well.
        PreferenceUtil.putBoolean(this, "first_install", "first_install", false);
        LogUtil.logWarning(TAG, "save_category");
        finishBroadcast = true;
        // The activity finishes right after opening MainActivity; because finishBroadcast is now
        // true, onDestroy sends the close broadcast.
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    /**
     * 上报选择的类目数据：一级类目、二级类目、三级类目
     */
    public void reportSelection(){
        // Keys are the first-, second- and third-level category labels. The event is sent with the
        // Umeng analytics SDK.
        HashMap<String,String> map = new HashMap<>();
        map.put("一级类目",categoryName);
        map.put("二级类目",childListName);
        map.put("三级类目",thirdLevel.getName());
        MobclickAgent.onEvent(mContext,"action_selected_subjectx_first",map);
    }

    @Override
    public void onClick(View view) {
        // Runs the base handling first. Only the back button is matched here; a click on the
        // hidden save button falls to the default case.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads first_install before writing it as false on every open; the key defaults to true
        // when nothing has been stored yet.
        super.onCreate(savedInstanceState);
        firstInstall = PreferenceUtil.getBoolean2(this, "first_install", "first_install",true);
        PreferenceUtil.putBoolean(this, "first_install",
                "first_install", false);
        setContentView(R.layout.activity_selected);

        listView = (ListView) findViewById(R.id.lsv_home_selected);
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.app_name));
        saveButton = (TextView) findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
        saveButton.setVisibility(View.GONE);

        Intent intent = getIntent();
        // The back button stays visible when the "back" extra is missing or true. An explicit
        // false hides it, and INVISIBLE keeps its layout space.
        if (intent == null || intent.getBooleanExtra("back", true) != true) {
            backButton.setVisibility(View.INVISIBLE);
        }

        loadCategories();
    }

    @Override
    protected void onDestroy() {
        if (finishBroadcast) {
            sendBroadcast(new Intent("INTENT_ACTION_CLOSE"));
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        // JPush and Umeng are told about the pause here; onResume below makes the matching calls,
        // and onPageEnd uses the same page name as onPageStart.
        JPushInterface.onPause(mContext);
        super.onPause();
        //友盟页面采集
        MobclickAgent.onPageEnd("选择二级类目");
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        JPushInterface.onResume(mContext);
        super.onResume();
        //友盟页面采集
        MobclickAgent.onPageStart("选择二级类目");
        MobclickAgent.onResume(mContext);
    }
}
