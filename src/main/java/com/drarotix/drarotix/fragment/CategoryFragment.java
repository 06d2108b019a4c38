/*
 * Shows a three-column grid of categories loaded page by page from the server, with a banner ad
 * below it. onCreateView wires a scroll listener and schedules the first request after a
 * one-second delay; each later page is requested the same way when the listener calls
 * loadMoreItems. getAsyncCall fetches one page off the main thread. Its onPostExecute parses the
 * JSON, saves the ad unit IDs the response carries into preferences, appends the categories to the
 * adapter and updates the paging state. currentPage, TOTAL_PAGES, isLoading and isLastPage are
 * shared: the listener reads them and the request callbacks change them.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.drarotix.drarotix.R;
import com.drarotix.drarotix.app.Projectx;
import com.drarotix.drarotix.pagination_recyclerview.adapter.PaginationAdapterCategory;
import com.drarotix.drarotix.pagination_recyclerview.model.Category;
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

public class CategoryFragment extends Fragment {
    // Pages of categories count from 1.
    private static final int PAGE_START = 1;
    /**
     * True from the moment loadMoreItems runs until a later page's result is handled or rolled
     * back; the scroll listener reads it through isLoading().
     */
    private boolean isLoading = false;
    /**
     * Set once a short page arrives and never cleared, so paging stays finished for the life of
     * this view.
     */
    private boolean isLastPage = false;
    /**
     * Starts at 1 and is set after each page: to the page after a full page of 20 items, or to
     * currentPage once a page comes back with fewer.
     */
    private int TOTAL_PAGES = 1;
    /**
     * The page being fetched or last fetched; raised before each request and lowered again if that
     * request fails.
     */
    private int currentPage = PAGE_START;

    private PaginationAdapterCategory adapter;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView rv;
    private LinearLayout linProgress;
    private Projectx app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, parent, false);
        app = Projectx.getInstance();

        rv = view.findViewById(R.id.main_recycler);
        linProgress = view.findViewById(R.id.linProgress);
        adapter = new PaginationAdapterCategory(getActivity());
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                // Raised before the request so the URL and onPostExecute's PAGE_START checks both
                // refer to the page being fetched.
                currentPage += 1;
                // The request is posted to run one second later on the main thread; currentPage is
                // read when it runs, not when it is scheduled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (app.isNetworkConnected()){
                            new getAsyncCall().execute(Projectx.BASE_URL + "/api/categories?page=" + currentPage);
                        }else {
                            Toast.makeText(app, R.string.network_error, Toast.LENGTH_SHORT).show();
                            // Without this rollback currentPage would stay on a page never fetched
                            // and isLoading would stay true.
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
        // The first load asks for PAGE_START, so onPostExecute treats it as the initial page and
        // has no footer to remove.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (app.isNetworkConnected()){
                    new getAsyncCall().execute(Projectx.BASE_URL + "/api/categories?page=" + PAGE_START);
                }else {
                    // The application's context: the screen may have been left during the delay.
                    Toast.makeText(app, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        }, 1000);
        RelativeLayout adContainer = view.findViewById(R.id.adMobView);
        AdView mAdView = new AdView(getContext());
        mAdView.setAdSize(AdSize.BANNER);
        // Reads whatever unit ID an earlier response stored, since this screen's own request is
        // still pending; an empty string comes back if none has been saved yet.
        mAdView.setAdUnitId(app.getStringPreferences("single-post_unitID"));
        adContainer.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        return view;
    }

    /**
     * Steps back to the page before the one that failed, so the next scroll asks for it again.
     */
    private void retryPageOnNextScroll() {
        // Example: a failed request for page 3 leaves currentPage at 2 and isLoading false, so the
        // next loadMoreItems asks for page 3 again.
        currentPage -= 1;
        isLoading = false;
    }

    /**
     * Runs one page request: doInBackground takes the URL as its only argument and returns the
     * first response line or null, and onPostExecute applies that result on the main thread.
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
                // Enabling output makes HttpURLConnection send a POST whose body is the encoded
                // query written below.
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
                // Only the first line of the body is kept, so the JSON must arrive on one line.
                String result = bufferedReader.readLine();
                bufferedReader.close();
                return result;
            } catch (IOException e) {
                Log.e("Error: ", e.getMessage(), e);
                // null tells onPostExecute that the request failed.
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("Res "+result);
            if (result != null) {
                try {
                    // The response must be a JSON object holding a UnitIDs object and a Categories
                    // array.
                    JSONObject main = new JSONObject(result);
                    // getJSONObject and getString throw JSONException for a missing key, so a
                    // response lacking any of the four unit IDs drops its categories too and goes
                    // to the catch below.
                    JSONObject UnitIDs = main.getJSONObject("UnitIDs");
                    app.storePreferences("search_unitID",UnitIDs.getString("search"));
                    app.storePreferences("post-list_unitID",UnitIDs.getString("post-list"));
                    app.storePreferences("single-post_unitID",UnitIDs.getString("single-post"));
                    app.storePreferences("interstitial_unitID",UnitIDs.getString("interstitial"));

                    JSONArray categoryArray = main.getJSONArray("Categories");
                    List<Category> categories = new ArrayList<>();
                    for (int i = 0; i < categoryArray.length(); i++) {
                        Category category = new Category();
                        category.setCategoryID(categoryArray.getJSONObject(i).getString("categoryID"));
                        category.setCategoryTitle(categoryArray.getJSONObject(i).getString("categoryTitle"));
                        category.setCategorySlug(categoryArray.getJSONObject(i).getString("categorySlug"));
                        category.setCategoryDescription(categoryArray.getJSONObject(i).getString("categoryDescription"));
                        category.setCategoryImage(categoryArray.getJSONObject(i).getString("categoryImage"));
                        // The child array is kept as its JSON text, and hasChild is true only when
                        // that array has at least one entry; a missing child key throws like the
                        // keys above.
                        category.setChild(categoryArray.getJSONObject(i).getJSONArray("child").toString());
                        category.setHasChild(categoryArray.getJSONObject(i).getJSONArray("child").length() > 0);
                        categories.add(category);
                    }
                    // One blank category is appended after every page, so each response adds
                    // categoryArray.length() + 1 rows.
                    Category category = new Category();
                    category.setCategoryID("");
                    category.setCategoryTitle("");
                    category.setCategorySlug("");
                    category.setCategoryDescription("");
                    category.setCategoryImage("");
                    categories.add(category);

                    // Hidden only after a page has parsed, so the progress view stays up if the
                    // first page fails.
                    linProgress.setVisibility(View.GONE);

                    adapter.addAll(categories);
                    // Later pages remove the footer added after the previous page and free the
                    // listener; the first page never set isLoading, so it skips both.
                    if (currentPage != PAGE_START) {
                        adapter.removeLoadingFooter();
                        isLoading = false;
                    }
                    // A short page ends paging. Example: currentPage 3 returning 12 items sets
                    // TOTAL_PAGES to 3, so no footer is added and isLastPage becomes true. A page
                    // with 20 or more items makes the next one TOTAL_PAGES, so a footer is added.
                    if (20 > categoryArray.length()){
                        TOTAL_PAGES = currentPage;
                    } else {
                        TOTAL_PAGES = currentPage + 1;
                    }
                    // When the page just loaded is not the last one, a loading footer is added,
                    // and the next page's result removes it.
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
                    // The first page is not rolled back, since no scroll raised currentPage for
                    // it.
                    if (currentPage != PAGE_START) retryPageOnNextScroll();
                }
            } else {
                Toast.makeText(app, "Something went wrong!", Toast.LENGTH_SHORT).show();
                // After a later page failed, the next scroll asks for it again.
                if (currentPage != PAGE_START) retryPageOnNextScroll();
            }
        }
    }

}
