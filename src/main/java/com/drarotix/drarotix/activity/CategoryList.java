/*
 * Shows a paged list of posts for one category. onCreate reads the slug and title from the
 * launching Intent and fetches page 0 from the category endpoint after a one-second delay; each
 * later page is requested when the scroll listener calls loadMoreItems. getAsyncCall reads the
 * first line of the HTTP response off the main thread, then in onPostExecute parses its "data"
 * array into SubCategory items for the adapter. currentPage, isLoading, isLastPage and TOTAL_PAGES
 * are shared by the listener and onPostExecute, both on the main thread, and retryPageOnNextScroll
 * rolls currentPage back when a later page fails.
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

public class CategoryList extends AppCompatActivity {

    RecyclerView rv;
    /**
     * Set true as soon as a page is requested, and cleared when its result is parsed or the
     * request is rolled back; the scroll listener reads it through isLoading().
     */
    private boolean isLoading = false;
    /**
     * Set once a parsed page makes currentPage equal to TOTAL_PAGES; nothing in this class sets it
     * back to false.
     */
    private boolean isLastPage = false;
    /**
     * Starts at 1 and is set after each page: to the page after a full page of 20 items, or to
     * currentPage when a page comes back with fewer.
     */
    private int TOTAL_PAGES = 1;
    /**
     * Pages are numbered from zero; the first request and every first-page check use this value.
     */
    private static final int PAGE_START = 0;

    private int currentPage = PAGE_START;
    private LinearLayoutManager linearLayoutManager;
    PaginationAdapterSubCategory adapter;
    LinearLayout linProgress;
    Projectx app;
    /**
     * Category slug taken from the Intent extra "slug" and placed as the path segment of every
     * request URL.
     */
    String catSlug = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorylist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        app = Projectx.getInstance();
        catSlug = getIntent().getStringExtra("slug");
        setTitle(getIntent().getStringExtra("title"));
        adapter = new PaginationAdapterSubCategory(this);

        rv = findViewById(R.id.main_recycler);
        linProgress = findViewById(R.id.linProgress);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        // The anonymous listener keeps no state of its own; every answer it gives comes from this
        // activity's fields.
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // The page number is raised before the delayed request runs, and the Runnable
                // reads currentPage when it fires, so after page 0 the URL asks for ?page=1.
                isLoading = true;
                currentPage += 1;
                // A Handler built with no arguments is bound to this thread's looper, here the
                // main thread, so the Runnable and the AsyncTask it starts run there after 1000
                // ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(app.isNetworkConnected()) {
                            new getAsyncCall().execute("https://content-host.example/api/category/"+catSlug+"?page="+currentPage);
                        }else {
                            Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                            // With no connection no request is made, so the page step is undone
                            // and loading is cleared at once.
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
        // The banner is set up before the first fetch is scheduled and does not wait on the list
        // data.
        loadAd();
        // First page request, delayed one second like later pages; with no connection only a toast
        // is shown and page 0 is not retried.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(app.isNetworkConnected()) {
                    new getAsyncCall().execute("https://content-host.example/api/category/"+catSlug+"?page="+PAGE_START);
                }else {
                    Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        }, 1000);
    }

    /**
     * Each instance serves one request: doInBackground takes the full URL as params[0] and returns
     * the first response line, or null on an I/O error, and onPostExecute applies it to the list
     * on the main thread.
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
                // setDoOutput(true) makes HttpURLConnection send a POST, with the builder's
                // encoded query written as the body before the connection completes.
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
                // Only the first line is read, so the JSON has to arrive on one line; anything
                // after it is dropped.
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
                    // A body that is not a JSON object, or that lacks a "data" array, throws
                    // JSONException and lands in the catch below.
                    JSONObject jobj = new JSONObject(response);
                    JSONArray arr = jobj.getJSONArray("data");
                    // Only an empty first page closes the screen. finish() only queues the close;
                    // the code below still runs for the empty page.
                    if(arr.length()==0 && currentPage == PAGE_START){
                        Toast.makeText(getApplicationContext(), "No data Found.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    //------------------ get Data array desc-------
                    List<SubCategory> posts = new ArrayList<>();
                    SubCategory post;
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject json = arr.getJSONObject(i);
                        // optString and optInt fill a missing key with an empty string or 0, so a
                        // sparse item still builds; setSingleJson also keeps the whole JSON object
                        // on the item.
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
                    // Example: page 0 with 20 items, then page 1 with 7: 7 < 20 gives TOTAL_PAGES
                    // = 1, equal to currentPage, so no footer is added and isLastPage turns true.
                    if(arr.length()<20)
                        TOTAL_PAGES = currentPage;
                    // Example: 20 items on page 0 set TOTAL_PAGES to 1 and add the footer.
                    else
                        TOTAL_PAGES = currentPage + 1;
                    // Example: 12 items on page 0 give TOTAL_PAGES = 0, equal to currentPage, so
                    // the list ends without a footer.
                    if (currentPage != TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                    System.out.println("Total Page "+TOTAL_PAGES);
                    System.out.println("Current Page " +currentPage);

                } else {
                    // A null response means the request hit an I/O error; on page 0 nothing is
                    // rolled back and the progress layout is not hidden.
                    Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    // After a later page failed, the next scroll asks for it again.
                    if (currentPage != PAGE_START) retryPageOnNextScroll();
                }
            } catch (JSONException e ) {
                // A parse failure leaves the adapter unchanged; as with a null response, only a
                // later page is rolled back.
                Log.e("Error: ", e.getMessage(), e);
                if (currentPage != PAGE_START) retryPageOnNextScroll();
            }
        }
    }

    /**
     * Steps back to the page before the one that failed, so the next scroll asks for it again.
     */
    private void retryPageOnNextScroll() {
        // Example: page 3 fails, currentPage drops to 2, and the next loadMoreItems raises it to 3
        // again.
        currentPage -= 1;
        isLoading = false;
    }

    /**
     * Builds one banner AdView in code and adds it to the adMobView container. Its unit ID comes
     * from the stored preference "post-list_unitID" and is set before loadAd, as the ads library
     * requires.
     */
    public void loadAd(){
        RelativeLayout adContainer = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(app.getStringPreferences("post-list_unitID"));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {

        switch (item.getItemId()){

            // The toolbar Up button is routed through onBackPressed so it runs the same steps as
            // the system back key.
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
