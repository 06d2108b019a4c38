/*
 * Fills a post row with the title, the reformatted date, the poster and the view count. For a real
 * post it returns a SinglePost intent carrying the content, title, raw date, id, count, image name
 * and the post's JSON as text.
 */
package com.drarotix.drarotix.pagination_recyclerview.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drarotix.drarotix.R;
import com.drarotix.drarotix.activity.SinglePost;
import com.drarotix.drarotix.pagination_recyclerview.model.SubCategory;

import java.text.ParseException;

/** Post rows; a tap opens the post in SinglePost. */
public class PaginationAdapterSubCategory extends PaginationAdapter<SubCategory> {

    public PaginationAdapterSubCategory(Context context) {
        super(context, R.layout.item_list);
    }

    @Override
    Intent bind(View row, SubCategory post) {
        ((TextView) row.findViewById(R.id.post_title)).setText(post.getPostTitle());
        String date = post.getDatePosted();
        try {
            // Turns a month-first date with a time into day/month/year for the row only. The
            // intent below still carries the raw value.
            date = SinglePost.convertDateFormat("MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy", date);
        } catch (ParseException ignored) {
            // the blank entry, or a date in another form, shows as it came
        }
        ((TextView) row.findViewById(R.id.post_date)).setText(date);
        showImage(row.findViewById(R.id.post_poster), post.getPostImage());
        TextView postViews = row.findViewById(R.id.post_view);
        // An empty id marks the blank entry at the end of a page. The count text is cleared
        // because a recycled row may still hold an earlier number, and the row opens nothing.
        if (post.getPostID().isEmpty()) {
            postViews.setText("");
            return null;
        }
        postViews.setText(post.getView_counter() + " views");
        // The date extra is taken from getDatePosted again, not from the reformatted local.
        return new Intent(context, SinglePost.class)
                .putExtra("html", post.getPostContent())
                .putExtra("title", post.getPostTitle())
                .putExtra("date", post.getDatePosted())
                .putExtra("postID", post.getPostID())
                .putExtra("post_view", post.getView_counter())
                .putExtra("img", post.getPostImage())
                .putExtra("singleJson", post.getSingleJson().toString());
    }
}
