/*
 * Binds book entries to list rows and reuses inflated rows through a holder stored in the row tag.
 * For each position getView loads the cover from the image host with placeholder options and sets
 * the rating, the learner count and the book name. It then shows either the official
 * recommendation reason or the intro, depending on the recommend flag.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.BookListDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍列表的适配器
 */
public class BookListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The empty initializer is replaced by the constructor argument. A null argument makes
     * getCount throw NullPointerException.
     */
    private List<BookListDetails> books = new ArrayList<>();

    private DisplayImageOptions imageOptions;

    public BookListAdapter(Context context, List<BookListDetails> books) {
        this.context = context;
        this.books = books;

        // One placeholder covers loading, an empty path and a failed load. The image is cached in
        // memory and on disk and decoded as RGB_565.
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.book_occupying_img)
                .showImageForEmptyUri(R.drawable.book_occupying_img)
                .showImageOnFail(R.drawable.book_occupying_img)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * An index outside the list makes the list throw IndexOutOfBoundsException.
     */
    public BookListDetails getBook(int postion) {
        return books.get(postion);
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return getBook(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        BookViewHolder holder;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.view_book_menu1, null);
            holder = new BookViewHolder();
            holder.nameText = (TextView) contentView.findViewById(R.id.tv_book_name);
            holder.descText = (TextView) contentView.findViewById(R.id.tv_book_desc);
            holder.storeName = (TextView) contentView.findViewById(R.id.tv_book_store_name);
            holder.cover = (ImageView) contentView.findViewById(R.id.iv_book_image);
            holder.rating = (RatingBar) contentView.findViewById(R.id.rgb_book);
            contentView.setTag(holder);
        } else {
            holder = (BookViewHolder) contentView.getTag();
        }
        // A null entry returns the row without rebinding it, so a recycled row keeps its previous
        // content.
        final BookListDetails book = books.get(position);
        if (book == null) {
            return contentView;
        }

        // The cover path is relative and is appended to the image host prefix.
        ImageLoader.getInstance().displayImage("http://img.app-site.example" + book.getCover_img(),
                holder.cover,
                imageOptions);
        holder.rating.setRating(book.getRank_level());
        // The count is followed by a "people learning" suffix, so 120 shows as "120人学习".
        holder.descText.setText(book.getLearn_count() + "人学习");
        holder.nameText.setText(book.getBook_name());
        // Only a recommend value of 1 shows the "official recommendation" prefix with the reason;
        // any other value shows the intro.
        if (book.getRecommend() == 1) {
            holder.storeName.setText("官方推荐:" + book.getRecommend_reason());
        } else {
            holder.storeName.setText(book.getIntro());
        }

        return contentView;
    }

    class BookViewHolder {
        private TextView nameText;//书名
        private TextView descText;//学习人数
        private TextView storeName;//推荐理由或简介
        private ImageView cover;//书籍封面图
        private RatingBar rating;//书籍等级
    }
}
