/*
 * Builds one TestItemCustomView row per CategoryChild into a vertical container when the view is
 * created, and serves as the callback those rows report to. When a row reports a checked Category,
 * every row whose group does not contain that category's id is told to clear its check, so a check
 * can stay in only one group. Rows are inserted in list order, so child x of contentLayout always
 * matches categories.get(x), which onClearCheck relies on.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.Category;
import com.cybevel.cloudinstitute.data.CategoryChild;
import com.cybevel.cloudinstitute.view.TestItemCustomView;

import java.util.List;

public class TestItemFragment extends BaseFragment implements TestItemCustomView.OnTestItemClearCheck{

    private LinearLayout contentLayout;
    private List<CategoryChild> categories;
    private View rootView;

    public TestItemFragment(){
    }

    /**
     * Only the list is kept, by reference; it must be set before onCreateView runs, and with the
     * no-argument constructor it stays null, so no rows are built.
     */
    public TestItemFragment(Context context, List<CategoryChild> categoryChildList){
        this.categories = categoryChildList;
    }

    private void addTestItemViews() {
        if( categories != null && categories.size() != 0 ){
            for (int index = 0; index < categories.size(); index++){
                // Passing this registers the fragment as the row's clear-check callback.
                TestItemCustomView childTableView = new TestItemCustomView(getActivity(), categories.get(index), this);
                // Inserting at index keeps row position and list position aligned for the cast
                // lookup in onClearCheck.
                contentLayout.addView(childTableView, index);
            }
        }
    }

    @Override
    public void onClearCheck(Category category) {
        // Example: three groups where the checked id belongs to group 1; groups 0 and 2 end with
        // contains false and are cleared, while group 1 keeps its check.
        for ( int x = 0; x < categories.size(); x ++ ){
            boolean contains = false;
            for ( int y = 0; y < categories.get(x).getChildList().size(); y ++ ){
                if ( category.getId() == categories.get(x).getChildList().get(y).getId() ){
                    contains = true;
                }
            }
            // Clearing only happens while the fragment is visible; the cast assumes every child of
            // contentLayout is a row added by addTestItemViews.
            if ( !contains && isVisible() ){
                ((TestItemCustomView)contentLayout.getChildAt(x)).clearCheck();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_test_item_layout, null);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
        addTestItemViews();

        return rootView;
    }
}
