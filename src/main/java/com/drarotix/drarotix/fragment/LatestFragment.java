/*
 * Shows the newest posts as a vertical list loaded page by page from the server, starting at page
 * 0. onCreateView schedules the first request one second after the view is built, and each further
 * page is requested the same way when the scroll listener calls loadMoreItems. getAsyncCall
 * downloads a page off the main thread. Its onPostExecute turns each entry of the data array into
 * a SubCategory, appends them with a trailing blank item and updates the paging fields, which the
 * listener reads back through its overrides. A failed later page is rolled back so that the next
 * scroll retries it.
 */
package com.drarotix.drarotix.fragment;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestFragment extends Fragment {
    /**
     * Pages count from 0 here, so the first response is for page 0.
     */
    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Recomputed after each parsed page: currentPage after a page of fewer than 20 items,
     * currentPage + 1 otherwise.
     */
    private int TOTAL_PAGES = 1;
    private int currentPage = PAGE_START;

    PaginationAdapterSubCategory adapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rv;
    LinearLayout linProgress;
    Projectx app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, parent, false);
        app = Projectx.getInstance();

        rv = view.findViewById(R.id.main_recycler);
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
                // Advanced before the delayed request, so the URL and the PAGE_START checks in
                // onPostExecute refer to the new page.
                currentPage += 1;
                // Runs a second later on the main thread and reads currentPage at that point.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (app.isNetworkConnected()){
                            new getAsyncCall().execute(Projectx.BASE_URL + "/api/latest?page=" + currentPage);
                        }else {
                            Toast.makeText(app, R.string.network_error, Toast.LENGTH_SHORT).show();
                            // Without the rollback isLoading would stay true for a page that was
                            // never requested.
                            retryPageOnNextScroll();
                        }
                    }
                }, 1000);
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
        // The first load asks for PAGE_START, so onPostExecute skips footer removal for it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (app.isNetworkConnected()){
                    new getAsyncCall().execute(Projectx.BASE_URL + "/api/latest?page=" + PAGE_START);
                }else {
                    // The application's context: the screen may have been left during the delay.
                    Toast.makeText(app, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        }, 1000);

        return view;
    }

    @Override
    public void onResume() {
        // Nothing is reloaded on resume; the list is built only by the requests started in
        // onCreateView and on scroll.
        super.onResume();
    }

    /**
     * Steps back to the page before the one that failed, so the next scroll asks for it again.
     */
    private void retryPageOnNextScroll() {
        // Example: a failure on page 4 moves currentPage back to 3, and the next scroll raises it
        // to 4 again.
        currentPage -= 1;
        isLoading = false;
    }

    /**
     * Takes the page URL as its only argument; doInBackground returns the first line of the
     * response or null on an I/O error, and onPostExecute handles it on the main thread.
     */
    public class getAsyncCall extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            try {
                url = new URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // With output enabled and a body written, HttpURLConnection sends a POST rather
                // than a GET.
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("", "");
                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(builder.build().getEncodedQuery());
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                // Only one line is read, so the server's JSON must not contain line breaks.
                String result = bufferedReader.readLine();
                bufferedReader.close();
                return result;
            } catch (IOException e) {
                Log.e("Error: ", e.getMessage(), e);
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("Res "+result);
            if (result != null) {
                try {
                    JSONObject main = new JSONObject(result);

                    // getJSONArray throws JSONException when data is missing; the catch then logs
                    // it and rolls back a later page.
                    JSONArray posts = main.getJSONArray("data");
                    // An empty page still shows a toast, still gets the blank item, and ends
                    // paging because 0 is under 20.
                    if (posts.length() == 0){
                        Toast.makeText(app,"No data Found.", Toast.LENGTH_SHORT).show();
                    }
                    List<SubCategory> subCategoryList = new ArrayList<>();
                    for (int i = 0 ; i < posts.length();i++){
                        JSONObject jsonObject = posts.getJSONObject(i);

                        // optString and optInt default missing fields to empty text or 0, so a
                        // post lacking a field still becomes an item.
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
                    // Every page, an empty one included, ends with this blank item, so each
                    // response adds posts.length() + 1 rows.
                    subCategoryList.add(blankPost);

                    // The progress view is hidden only once a page has parsed.
                    linProgress.setVisibility(View.GONE);

                    adapter.addAll(subCategoryList);
                    // The first page never set isLoading and had no footer, so only later pages
                    // remove the footer and free the listener.
                    if (currentPage != PAGE_START) {
                        adapter.removeLoadingFooter();
                        isLoading = false;
                    }
                    // A short page ends paging. Example: currentPage 2 returning 7 items sets
                    // TOTAL_PAGES to 2, so isLastPage becomes true and no footer is added. A page
                    // with 20 or more items makes the next one TOTAL_PAGES, so a footer is added.
                    if (20 > posts.length()){
                        TOTAL_PAGES = currentPage;
                    } else {
                        TOTAL_PAGES = currentPage + 1;
                    }
                    // Example: page 0 with 20 items sets TOTAL_PAGES to 1, so a footer is added
                    // and the next scroll asks for page 1.
                    if (currentPage != TOTAL_PAGES) {
                        adapter.addLoadingFooter();
                    }
                    else {
                        isLastPage = true;
                    }
                    System.out.println("Total Page "+ TOTAL_PAGES);
                    System.out.println("Current Page "+ currentPage);
                } catch (JSONException e) {
                    Log.e("Error: ", e.getMessage(), e);
                    // A failed first page is not rolled back, since no scroll raised currentPage
                    // for it.
                    if (currentPage != PAGE_START) retryPageOnNextScroll();
                }
            } else {
                // A null result means doInBackground hit an IOException.
                Toast.makeText(app, "Something went wrong!", Toast.LENGTH_SHORT).show();
                // After a later page failed, the next scroll asks for it again.
                if (currentPage != PAGE_START) retryPageOnNextScroll();
            }
        }
    }
}
