/*
 * Fills a category cell with its title and image and picks what a tap opens. When hasChild is set,
 * the tap opens SubCategoryActivity with the child JSON text; otherwise it opens CategoryList with
 * the slug. Both intents also carry the title.
 */
package com.drarotix.drarotix.pagination_recyclerview.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drarotix.drarotix.R;
import com.drarotix.drarotix.activity.CategoryList;
import com.drarotix.drarotix.activity.SubCategoryActivity;
import com.drarotix.drarotix.pagination_recyclerview.model.Category;

/**
 * Category cells; a tap opens the sub-categories when there are any, else the category's posts.
 */
public class PaginationAdapterCategory extends PaginationAdapter<Category> {

    public PaginationAdapterCategory(Context context) {
        super(context, R.layout.cardveiw_caterory_item);
    }

    @Override
    Intent bind(View row, Category category) {
        ((TextView) row.findViewById(R.id.title)).setText(category.getCategoryTitle());
        showImage(row.findViewById(R.id.img), category.getCategoryImage());
        // An empty slug marks the blank entry at the end of a page. Returning null leaves that
        // cell with no click listener.
        if (category.getCategorySlug().isEmpty()) {
            return null;
        }
        // Only the flag decides here, so child is sent whatever it holds.
        if (category.isHasChild()) {
            return new Intent(context, SubCategoryActivity.class)
                    .putExtra("child", category.getChild())
                    .putExtra("title", category.getCategoryTitle());
        }
        return new Intent(context, CategoryList.class)
                .putExtra("slug", category.getCategorySlug())
                .putExtra("title", category.getCategoryTitle());
    }
}
