/*
 * Lists the posts saved as favourites, read from the preference key FavPost rather than from the
 * network. onResume calls showFav each time the screen returns; showFav clears the adapter and
 * rebuilds the list from the stored text, so changes made elsewhere show up. The scroll listener
 * only advances the page counter, no further pages are ever fetched, and showFav marks paging
 * finished after each load.
 */
package com.drarotix.drarotix.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarotix.drarotix.R;
import com.drarotix.drarotix.app.Projectx;
import com.drarotix.drarotix.pagination_recyclerview.adapter.PaginationAdapterSubCategory;
import com.drarotix.drarotix.pagination_recyclerview.model.SubCategory;
import com.drarotix.drarotix.pagination_recyclerview.utils.PaginationScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteFragment extends Fragment {
    /**
     * The paging fields mirror the network lists, but TOTAL_PAGES stays 1 and currentPage moves
     * only when the listener calls loadMoreItems.
     */
    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 1;
    private int currentPage = PAGE_START;

    private PaginationAdapterSubCategory adapter;
    private LinearLayoutManager linearLayoutManager;
    LinearLayout linProgress;
    private Projectx app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, parent, false);
        app = Projectx.getInstance();

        RecyclerView rv = view.findViewById(R.id.main_recycler);
        linProgress = view.findViewById(R.id.linProgress);
        adapter = new PaginationAdapterSubCategory(getActivity());
        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
            }
            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }
            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showFav();
    }

    private void showFav(){
        try{
            // Cleared first so each resume replaces the list rather than appending a second copy.
            adapter.clear();
            // The stored text is a comma-separated run of JSON objects, and the brackets turn it
            // into an array. An empty or absent value gives "[]", so the toast below shows, though
            // the blank row is still added.
            String FavPost = "["+app.getStringPreferences("FavPost")+"]";
            JSONArray jsonArray = new JSONArray(FavPost);
            if (jsonArray.length() == 0){
                Toast.makeText(getActivity(),"No data Found.", Toast.LENGTH_SHORT).show();
            }
            List<SubCategory> subCategoryList = new ArrayList<>();
                for (int i = 0 ; i < jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // optString and optInt fill missing fields with empty text or 0, so only an
                    // element that is not an object, or malformed stored text, throws
                    // JSONException.
                    SubCategory singleItem = new SubCategory(
                            jsonObject.optString("postID",""),
                            jsonObject.optString("postURL",""),
                            jsonObject.optString("postTitle",""),
                            jsonObject.optString("postExcerpt",""),
                            jsonObject.optString("postContentHTML",""),
                            jsonObject.optString("postContent",""),
                            jsonObject.optString("postImage",""),
                            jsonObject.optString("categoryID",""),
                            jsonObject.optString("published",""),
                            jsonObject.optString("datePosted",""),
                            jsonObject.optString("unixStamp",""),
                            jsonObject.optInt("view_counter",0));

                    // The whole stored object is handed to the item as well as the parsed fields.
                    singleItem.setSingleJson(jsonObject);
                    subCategoryList.add(singleItem);
                }
                SubCategory blankPost = new SubCategory(
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        0);
                // A blank item closes every list, even an empty one.
                subCategoryList.add(blankPost);

                linProgress.setVisibility(View.GONE);

                adapter.addAll(subCategoryList);
                adapter.removeLoadingFooter();
                isLoading = false;
                // isLastPage true and isLoading false report to the scroll listener that the whole
                // list is already shown.
                isLastPage = true;
            System.out.println("Total Page "+ TOTAL_PAGES);
            System.out.println("Current Page "+ currentPage);
        } catch (JSONException e) {
            // On malformed stored text the adapter stays empty after the clear above, and the
            // progress view is not hidden.
            Log.e("Error: ", e.getMessage(), e);
        }
    }
}
