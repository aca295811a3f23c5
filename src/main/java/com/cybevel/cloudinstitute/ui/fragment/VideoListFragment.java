/*
 * Builds a sectioned list of a course's chapters and their video lessons from the "course"
 * argument, and posts the tapped lesson's position and video path on the event bus. onCreateView
 * reads the course and finds the list view, then loadItems builds a flat item list in which each
 * chapter header (type 0) is followed by its lessons (type 1). The adapter and the click handler
 * share that list, so a row position is also an index into items.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.ChapterListAdapter;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.Chapter;
import com.cybevel.cloudinstitute.data.Course;
import com.cybevel.cloudinstitute.data.VideoNode;
import com.cybevel.cloudinstitute.event.ExamEvent;
import com.cybevel.cloudinstitute.model.Item;
import com.cybevel.cloudinstitute.model.Lesson;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.view.PinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends BaseFragment{
    private PinnedSectionListView listView;
    /**
     * Flat list of header and lesson rows; each index equals the row's list position.
     */
    private ArrayList<Item> items;
    private ChapterListAdapter itemAdapter;
    /**
     * Set in onCreateView and used both for log output and as the analytics page name.
     */
    String tag;
    private Course course;
    /**
     * Needs course and listView set first, so it runs only after onCreateView has read the
     * arguments and found the view.
     */
    public void loadItems() {
        items = new ArrayList<Item>();

        List<Chapter> chapterNodeList = course.getChapterList();
        for (int i = 0;i<chapterNodeList.size();i++){
            Chapter chapter = chapterNodeList.get(i);
            items.add(new Item(chapter, 0));
            String chapterTitle = chapter.getChapterTitle();
            LogUtil.logWarning(tag,chapterTitle);
            List<VideoNode> videoNodes = chapter.getNodeList();
            for (int j = 0;j<videoNodes.size();j++){
                VideoNode videoNode = videoNodes.get(j);
                String nodeTitle = videoNode.getNodeTitle();
                String nodePath = videoNode.getVideoPath();
                Lesson lesson = new Lesson();
                LogUtil.logWarning(tag,nodeTitle);
                lesson.setVideo(nodePath);
                lesson.setTitle(nodeTitle);
                // Type 1 marks a lesson row; chapter headers are added with type 0.
                items.add(new Item(lesson, 1));
            }
        }
        itemAdapter = new ChapterListAdapter(getActivity(), items);
        listView.setAdapter(itemAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only lesson rows react to taps; chapter headers are ignored.
                if(items.get(position).getType()==1)
                {
                    LogUtil.logWarning("VideoListFragment----",items.get(position).getLesson().getVideo());
                    LogUtil.logWarning("VideoListFragment----","position=" + position);
                    // Sends the tapped position and its video path to any event bus subscribers,
                    // which handle playback.
                    de.greenrobot.event.EventBus.getDefault().post(new ExamEvent(position,items.get(position).getLesson().getVideo()));
                    itemAdapter.setSelectedPosition(position);
                    // Invalidates the adapter so every row redraws with the new selection.
                    itemAdapter.notifyDataSetInvalidated();
                }
            }
        });
        // Preselects the row right after the first chapter header, which is that chapter's first
        // lesson when the chapter has any.
        itemAdapter.setSelectedPosition(1);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tag= "VideoListFragment";
        // The fragment must be created with a "course" argument, or the getTitle call below throws
        // NullPointerException.
        course = (Course) getArguments().get("course");
        LogUtil.logWarning(tag,course.getTitle());
        View rootView = inflater.inflate(R.layout.fragment_videolist, container, false);
        listView = (PinnedSectionListView) rootView.findViewById(R.id.pinnedSectionListView1);
        loadItems();
        return rootView;
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page timing under the tag name; onPause ends it.
        MobclickAgent.onPageStart(tag);
    }
}
