/*
 * Turns HTML into a Spanned for a TextView whose images load in the background and open
 * AskImageActivity when tapped. toSpanned and parseHtmlContent first reduce the HTML with
 * HtmlUtil, then call Html.fromHtml with an HtmlTextView as the image getter and an ImgTagHandler.
 * For each image, fromHtml calls getDrawable, which returns a PlaceholderDrawable at once and
 * starts an ImageLoader request. linkImages then lays an ImageLinkSpan over every ImageSpan. When
 * a load completes, ImageLoadListener puts a thumbnail inside the placeholder and re-sets the
 * TextView text so the layout picks up the new size.
 */
package com.cybevel.cloudinstitute.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Locale;

import org.xml.sax.XMLReader;

/**
 * 自定义的html的格式化，可以显示图片
 */
public class HtmlTextView implements Html.ImageGetter {
    /**
     * Held so the load listener can invalidate the view and re-set its text after an image
     * arrives.
     */
    TextView textView;
    Context context;

    public HtmlTextView(TextView textView) {
        this.context = textView.getContext();
        this.textView = textView;
        // LinkMovementMethod is what routes touches to ClickableSpan.onClick; without it,
        // ImageLinkSpan never fires.
        textView.setMovementMethod(LinkMovementMethod.getInstance());// 设置可以使链接生效
        textView.setClickable(true);
        textView.setLongClickable(false);// 防止长按后关闭，间接性启动LinkingMovment方法
    }

    /**
     * Unlike the single-argument constructor, this one leaves long-click as it was.
     */
    public HtmlTextView(TextView textView, Context context) {
        this.context = context;
        this.textView = textView;
        textView.setMovementMethod(LinkMovementMethod.getInstance());// 设置可以使链接生效
        textView.setClickable(true);
    }

    public static Spanned toSpanned(TextView textView, String html) {
        HtmlTextView htmlText = new HtmlTextView(textView);
        html = HtmlUtil.stripTagsKeepImg(html);

        // fromHtml calls getDrawable for each image while parsing, so each image load starts here.
        return linkImages(textView.getContext(), Html.fromHtml(html, htmlText, new ImgTagHandler(
                textView.getContext())));
    }

    public static Spanned parseHtmlContent(TextView textView, String html) {
        HtmlTextView htmlText = new HtmlTextView(textView);
        html = HtmlUtil.stripTagsKeepImgAndParagraphs(html);
        return linkImages(textView.getContext(), Html.fromHtml(html, htmlText, new ImgTagHandler(
                textView.getContext())));
    }

    /**
     * Copies into a builder so that an ImageLinkSpan can be added over the exact range of each
     * ImageSpan; the image span itself stays in place.
     */
    private static Spanned linkImages(Context context, Spanned spanned) {
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (ImageSpan image : builder.getSpans(0, builder.length(), ImageSpan.class)) {
            builder.setSpan(new ImageLinkSpan(context, image.getSource()),
                    builder.getSpanStart(image), builder.getSpanEnd(image),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public Drawable getDrawable(String source) {
        // Returned right away so that fromHtml can finish; its inner drawable is swapped when the
        // load completes.
        PlaceholderDrawable placeholder = new PlaceholderDrawable(
                context.getResources(), source);
        // Images are cached neither in memory nor on disk and are not scaled, and RGB_565 drops
        // alpha to use 2 bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisc(false)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().loadImage(source, options,
                new ImageLoadListener(placeholder));
        return placeholder;
    }

    /**
     * 处理图片点击事件
     */
    private static class ImageLinkSpan extends ClickableSpan {
        /**
         * Source string of the tapped image, passed to AskImageActivity as the "imgURL" extra.
         */
        String imageUrl;
        private Context context;

        public ImageLinkSpan(Context context, String url) {
            this.context = context;
            imageUrl = url;
        }

        @Override
        public void onClick(View widget) {
            Intent i = new Intent(context, AskImageActivity.class); // 跳转到新界面
            i.putExtra("imgURL", imageUrl);
            context.startActivity(i);
        }
    }

    public static class ImgTagHandler implements Html.TagHandler {
        Context context;

        public ImgTagHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output,
                              XMLReader xmlReader) {
            // For an img tag, it expects an ImageSpan on the last character of the output and
            // reads its source from images[0]. It covers that character with an ImageLinkSpan,
            // then appends a space that the link span does not cover.
            if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
                int len = output.length();
                ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
                String imgURL = images[0].getSource();
                output.append(" ");
                output.setSpan(new ImageLinkSpan(context, imgURL), len - 1, len, 33); // 33 即 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            }
        }
    }

    /**
     * A BitmapDrawable that draws only its public inner drawable, so ImageLoadListener can replace
     * the content after the span has been created.
     */
    private class PlaceholderDrawable extends BitmapDrawable {
        public Drawable drawable;

        @SuppressWarnings("deprecation")
        public PlaceholderDrawable(Resources res, String url) {
            super(res, url);
            drawable = new BitmapDrawable(res, url);
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    private class ImageLoadListener extends SimpleImageLoadingListener {
        /**
         * The placeholder that this load fills in.
         */
        PlaceholderDrawable drawable;

        public ImageLoadListener(PlaceholderDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // The placeholder's bounds are set because ImageSpan sizes itself from them.
            // Re-setting the text makes the TextView measure again with the new size. The original
            // bitmap is recycled because only the thumbnail, which is decoded from the JPEG bytes,
            // is kept.
            if (loadedImage != null) {
                byte[] bytes = BitmapUtil.bitmapToJpegBytes(loadedImage);
                Bitmap thumbnail = BitmapUtil.decodeThumbnail(bytes, 200.0F);
                Drawable htmlImage = new BitmapDrawable(
                        context.getResources(), thumbnail);
                htmlImage.setBounds(0, 0, thumbnail.getWidth(),
                        thumbnail.getHeight());

                // change the reference of the current drawable to the loaded result
                drawable.setBounds(0, 0, thumbnail.getWidth(),
                        thumbnail.getHeight());
                drawable.drawable = htmlImage;

                // redraw the image by invalidating the container
                textView.invalidate();

                // re-set text to fix images overlapping text
                textView.setText(textView.getText());
                loadedImage.recycle(); // 回收
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            super.onLoadingFailed(imageUri, view,
                    failReason);
        }
    }
}
