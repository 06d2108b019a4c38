package com.drarotix.drarotix.pagination_recyclerview.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drarotix.drarotix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one kind plus a footer row with a progress bar while the next page loads. The footer is
 * kept in the list as null: the screens append the next page before they remove it, so it is not
 * always the last row.
 */
abstract class PaginationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String IMAGES_URL = "https://content.example/images/";
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    final Context context;
    private final int itemLayout;
    private final List<T> items = new ArrayList<>();

    PaginationAdapter(Context context, int itemLayout) {
        this.context = context;
        this.itemLayout = itemLayout;
    }

    /**
     * Shows item in row and gives the screen a tap opens. A blank item, the one each page ends
     * with, shows an empty row and gives null: a tap on it opens nothing.
     */
    abstract Intent bind(View row, T item);

    /** Loads the image of that name from the content server; a blank name shows none. */
    void showImage(ImageView view, String name) {
        if (name.isEmpty()) {
            Glide.clear(view);
        } else {
            Glide.with(context).load(IMAGES_URL + name).centerCrop().into(view);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(viewType == LOADING ? R.layout.item_progress : itemLayout, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM) {
            final Intent screen = bind(holder.itemView, items.get(position));
            holder.itemView.setOnClickListener(screen == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(screen);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? LOADING : ITEM;
    }

    public void addAll(List<T> list) {
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addLoadingFooter() {
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    public void removeLoadingFooter() {
        int position = items.indexOf(null);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }
}
