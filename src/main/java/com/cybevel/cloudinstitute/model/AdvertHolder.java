/*
 * Binds a home list row to an image carousel. refreshUI turns the item's advertisement images into
 * parallel lists of empty titles and absolute image URLs and hands them to the carousel together
 * with a callback. That callback loads each image through the shared image loader and, on a tap,
 * starts the advertisement page with the tapped image's link. toImageUrl is also used by
 * MenuHolder1 to resolve relative cover paths.
 */
package com.cybevel.cloudinstitute.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.AdvertisementBean;
import com.cybevel.cloudinstitute.ui.activity.AdvertStatements;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.jallanor.circlelibrary.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Home advertisement row: the banner (R.id.v_home_ad, which may be the given view itself) cycles
 * the advertisement images; a tap opens the advertisement's page.
 */
public class AdvertHolder {

    private static final String IMAGE_HOST = "http://bkt.edu-portal.example";

    private final ImageCycleView cycleView;
    private final Context context;
    private final MainActivity activity;

    public AdvertHolder(View view, Context context, MainActivity activity) {
        this.cycleView = (ImageCycleView) view.findViewById(R.id.v_home_ad);
        this.context = context;
        this.activity = activity;
    }

    public void refreshUI(HomeItem item) {
        AdvertisementBean bean = item.getAdvertisementBean();
        // An item with no advertisement or no image list leaves the carousel untouched, so it
        // keeps whatever it showed before.
        if (bean == null || bean.getAdImgList() == null) {
            return;
        }
        final List<AdvertisementBean.ImageBean> images = bean.getAdImgList();
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<String> imageUrls = new ArrayList<String>();
        for (AdvertisementBean.ImageBean image : images) {
            // One empty title per image keeps the title list the same length as the URL list.
            titles.add("");
            imageUrls.add(toImageUrl(image.getPath()));
        }
        cycleView.setData(titles, imageUrls, new ImageCycleView.ImageCycleCallback() {
            @Override
            public void onImageClick(int position, View imageView) {
                Intent intent = new Intent(activity, AdvertStatements.class);
                intent.putExtra("titleName", context.getResources().getString(R.string.app_name));
                // The tapped position indexes the same list the URLs were built from, so it picks
                // that image's own link.
                intent.putExtra("url", images.get(position).getUrl());
                activity.startActivity(intent);
            }

            @Override
            public void displayImage(String imageUrl, ImageView imageView) {
                ImageLoaderHelper.getInstance().displayImage(imageUrl, imageView);
            }
        });
    }

    /**
     * Paths on the image host get its address; full addresses are kept.
     */
    static String toImageUrl(String path) {
        // For example "/img/a.png" becomes the image host followed by "/img/a.png"; null and
        // anything starting with "http" are returned unchanged.
        if (path == null || path.startsWith("http")) {
            return path;
        }
        return IMAGE_HOST + path;
    }
}
