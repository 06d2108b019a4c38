/*
 * Shows paged search results for a query passed in the launching Intent, reusing the category list
 * layout and adapter. onCreate schedules the page 0 request to the search endpoint one second
 * after startup, and the scroll listener's loadMoreItems schedules each following page the same
 * way. getAsyncCall fetches the first response line off the main thread; its onPostExecute turns
 * the "data" array into SubCategory items, appends them to the adapter and updates the paging
 * fields. Those fields are read by the listener and written on the main thread, and
 * retryPageOnNextScroll undoes a page step when a later request fails.
 */
package com.drarotix.drarotix.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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

public class SearchCategoryList extends AppCompatActivity {

    RecyclerView rv;
    /**
     * True from the moment a page is asked for until onPostExecute parses it or the request is
     * rolled back; the listener reads it through isLoading().
     */
    private boolean isLoading = false;
    /**
     * Set once a parsed page makes currentPage equal TOTAL_PAGES; nothing in this class sets it
     * back to false.
     */
    private boolean isLastPage = false;
    /**
     * Starts at 1 and is set after each page: to the page after a full page of 20 items, or to
     * currentPage when a page returns fewer.
     */
    private int TOTAL_PAGES = 1;
    /**
     * Search pages are numbered from zero, and every first-page check compares against this value.
     */
    private static final int PAGE_START = 0;

    private int currentPage = PAGE_START;
    private LinearLayoutManager linearLayoutManager;
    PaginationAdapterSubCategory adapter;
    LinearLayout linProgress;
    Projectx app;
    /**
     * Search text from the Intent extra "query"; Uri.encode percent-escapes it each time it goes
     * into a URL path, so spaces and slashes stay inside one segment.
     */
    String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the category list, so the toolbar, recycler, progress and ad
        // views share their ids.
        setContentView(R.layout.activity_categorylist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        app = Projectx.getInstance();
        query = getIntent().getStringExtra("query");
        setTitle("Search");
        adapter = new PaginationAdapterSubCategory(this);

        rv = findViewById(R.id.main_recycler);
        linProgress = findViewById(R.id.linProgress);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        // The listener holds no state itself and answers every question from this activity's
        // fields.
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Example: after page 0 this sets currentPage to 1 before the delayed task runs,
                // and the task reads the field when it fires, so it requests ?page=1.
                isLoading = true;
                currentPage += 1;
                // The no-argument Handler posts to the main thread's looper, so the AsyncTask is
                // started from the main thread one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(app.isNetworkConnected()) {
                            new getAsyncCall().execute("https://content-host.example/api/search/"+Uri.encode(query)+"?page="+currentPage);
                        }else {
                            Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                            // No request was sent, so the page step is undone and loading is
                            // cleared at once.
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
        // The banner is set up before the first search request is scheduled and does not depend on
        // its result.
        loadAd();
        // Page 0 request after a one-second delay; without a connection only a toast appears and
        // page 0 is not retried.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(app.isNetworkConnected()) {
                    new getAsyncCall().execute("https://content-host.example/api/search/"+Uri.encode(query)+"?page="+PAGE_START);
                }else {
                    Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        }, 1000);
    }

    /**
     * One request per instance: doInBackground takes the full URL as params[0] and returns the
     * first response line, or null on an I/O error, and onPostExecute applies it on the main
     * thread.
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
                // Create the urlConnection
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // setDoOutput(true) makes HttpURLConnection issue a POST; the builder's encoded
                // query is written as the body before connect.
                urlConnection.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("", "");

                OutputStream out = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(out, "UTF-8"));
                writer.write(builder.build().getEncodedQuery());
                writer.flush();
                writer.close();
                out.close();
                urlConnection.connect();

                InputStream in = urlConnection.getInputStream();

                /*
                 * this is the bufferedReader which will help to read
                 * the response of our query
                 */
                BufferedReader responseBuffer = new BufferedReader(new InputStreamReader(in));
                // Only the first line is read, so the JSON has to be on a single line; any further
                // lines are dropped.
                String response = responseBuffer.readLine();
                responseBuffer.close();

                return response;
            } catch (IOException e) {
                Log.e("Error: ", e.getMessage(), e);
            }

            return null;
        }

        /*
         * Once the data has been read as a String from the HTTPURLConnection,
         * we can then parse our raw data into JSON data
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            System.out.println("Res "+response);
            try {
                if (response != null) {
                    // Text that is not a JSON object, or one without a "data" array, throws
                    // JSONException and is handled in the catch below.
                    JSONObject jobj = new JSONObject(response);
                    JSONArray arr = jobj.getJSONArray("data");
                    // Only an empty first page closes the screen. finish() does not return, so
                    // parsing continues after the toast.
                    if(arr.length()==0 && currentPage == PAGE_START){
                        Toast.makeText(getApplicationContext(), "No data Found.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    //------------------ get Data array desc-------
                    List<SubCategory> posts = new ArrayList<>();
                    SubCategory post;
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject json = arr.getJSONObject(i);
                        // Missing keys fall back to an empty string or 0 through optString and
                        // optInt, and setSingleJson keeps the whole JSON object on the item.
                        post = new SubCategory(json.optString("postID",""), json.optString("postURL",""), json.optString("postTitle",""),
                                json.optString("postExcerpt",""), json.optString("postContentHTML",""), json.optString("postContent",""), json.optString("postImage",""),
                                json.optString("categoryID",""),
                                json.optString("published",""), json.optString("datePosted",""), json.optString("unixStamp",""), json.optInt("view_counter",0));
                        post.setSingleJson(json);
                        posts.add(post);
                    }
                    //------------------ End -------------//
                    posts.add(new SubCategory("", "", "", "",
                            "", "", "", "",
                            "", "", "", 0));
                    linProgress.setVisibility(View.GONE);
                    adapter.addAll(posts);
                    //handle pagination
                    if (currentPage != PAGE_START) adapter.removeLoadingFooter();
                    isLoading = false;
                    // Example: page 2 returns 20 items, so TOTAL_PAGES becomes 3, a footer is
                    // added and isLastPage stays false.
                    if(arr.length()<20)
                        TOTAL_PAGES = currentPage;
                    // A full page makes the next one the page to ask for.
                    else
                        TOTAL_PAGES = currentPage + 1;
                    // Example: page 1 returns 19 items, so TOTAL_PAGES becomes 1, equal to
                    // currentPage, and isLastPage turns true with no footer.
                    if (currentPage != TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                    System.out.println("Total Page "+TOTAL_PAGES);
                    System.out.println("Current Page " +currentPage);

                } else {
                    // A null response follows an I/O error; on page 0 nothing is rolled back and
                    // the progress layout is not hidden.
                    Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    // After a later page failed, the next scroll asks for it again.
                    if (currentPage != PAGE_START) retryPageOnNextScroll();
                }
            } catch (JSONException e ) {
                // A parse failure adds nothing to the adapter; only a later page is rolled back,
                // as with a null response.
                Log.e("Error: ", e.getMessage(), e);
                if (currentPage != PAGE_START) retryPageOnNextScroll();
            }
        }
    }

    /**
     * Adds nothing to the default resume handling, so the paging fields keep their values when the
     * screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Steps back to the page before the one that failed, so the next scroll asks for it again.
     */
    private void retryPageOnNextScroll() {
        // Example: page 2 fails, currentPage drops to 1, and the next loadMoreItems raises it to 2
        // again.
        currentPage -= 1;
        isLoading = false;
    }

    /**
     * Builds a banner AdView in code inside the adMobView container. Its unit ID comes from the
     * stored preference "search_unitID" and is set before loadAd, as the ads library requires.
     */
    public void loadAd(){
        RelativeLayout adContainer = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(app.getStringPreferences("search_unitID"));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            // The toolbar Up button goes through onBackPressed, so it behaves the same as the
            // system back key.
            case android.R.id.home:

                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Runs before the default back handling, which then closes this activity.
        app.vibrate_sound();
        super.onBackPressed();
    }
}
