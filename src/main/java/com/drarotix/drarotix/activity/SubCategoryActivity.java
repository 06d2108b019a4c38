/*
 * Shows a three-column grid of categories and a banner ad. onCreate reads a JSON array string from
 * the launching intent's "child" extra, turns each entry into a Category, appends one blank
 * Category, and hands the list to PaginationAdapterCategory. The inner getAsyncCall task fetches a
 * one-line JSON response, stores four ad unit IDs in the app's preferences, and loads top-level
 * categories into the same adapter. Both paths share the paging fields (currentPage, TOTAL_PAGES,
 * isLastPage, isLoading). Both the toolbar up arrow and the system back button end in
 * onBackPressed, which calls app.vibrate_sound before leaving.
 */
package com.drarotix.drarotix.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

public class SubCategoryActivity extends AppCompatActivity{
    /**
     * Set from Projectx.getInstance() in onCreate; getAsyncCall writes preferences through it, the
     * banner setup reads one of them, and onBackPressed calls it.
     */
    private Projectx app;

    private PaginationAdapterCategory adapter;
    private LinearLayout linProgress;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView rv;

    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Starts at 1 and is lowered to currentPage whenever a batch has fewer than 20 entries;
     * isLastPage turns true once currentPage equals it.
     */
    private int TOTAL_PAGES = 1;
    private int currentPage = PAGE_START;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcategory);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar exists here; the
        // up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        app=Projectx.getInstance();

        rv = findViewById(R.id.main_recycler);
        linProgress = findViewById(R.id.linProgress);

        adapter = new PaginationAdapterCategory(this);
        gridLayoutManager = new GridLayoutManager(this, 3);
        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        // Expected to be JSON array text; malformed text makes the JSONArray constructor throw
        // JSONException, which skips everything up to the ad setup.
        String items = getIntent().getStringExtra("child");

        try {
            JSONArray array = new JSONArray(items);
            List<Category> categories = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                Category _category= new Category();
                // Each entry must carry all five string keys, because getString throws on a
                // missing key and that aborts the whole list, not just that entry.
                _category.setCategoryID(array.getJSONObject(i).getString("categoryID"));
                _category.setCategoryTitle(array.getJSONObject(i).getString("categoryTitle"));
                _category.setCategorySlug(array.getJSONObject(i).getString("categorySlug"));
                _category.setCategoryDescription(array.getJSONObject(i).getString("categoryDescription"));
                _category.setCategoryImage(array.getJSONObject(i).getString("categoryImage"));
                // Entries from this extra are treated as leaves: no children and an empty child
                // array text.
                _category.setHasChild(false);
                _category.setChild("[]");
                categories.add(_category);
            }

            // One extra Category with every text field empty goes after the real entries, so the
            // adapter gets array.length() + 1 items.
            Category _category= new Category();
            _category.setCategoryID("");
            _category.setCategoryTitle("");
            _category.setCategorySlug("");
            _category.setCategoryDescription("");
            _category.setCategoryImage("");
            _category.setChild("[]");
            _category.setHasChild(false);
            categories.add(_category);

            // The progress layout is hidden only when parsing succeeded; on a JSON failure it
            // stays visible over an empty grid.
            linProgress.setVisibility(View.GONE);
            adapter.addAll(categories);

            // currentPage is never changed from PAGE_START (0) in the code here, so this branch
            // runs: the loading footer is removed and isLoading is cleared.
            if (currentPage != 1) {
                adapter.removeLoadingFooter();
                isLoading = false;
            }

            // Example: 5 entries is fewer than 20, so TOTAL_PAGES becomes 0, which equals
            // currentPage, so isLastPage is set and no footer is added; with 20 or more,
            // TOTAL_PAGES stays 1 and a footer is added.
            if (array.length() < 20) TOTAL_PAGES = currentPage;

            if (currentPage == TOTAL_PAGES) isLastPage = true;
            else adapter.addLoadingFooter();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //--------------------------------------Admob Banner ad----------------------------------------

        RelativeLayout adContainer = findViewById(R.id.adMobView);
        // The banner is built in code and added to the adMobView container; its unit ID comes from
        // the "single-post_unitID" preference, which getAsyncCall stores.
        AdView adView = new AdView(SubCategoryActivity.this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(app.getStringPreferences("single-post_unitID"));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the toolbar up arrow; sending it through onBackPressed makes it
        // vibrate_sound like the system back button.
        if (id==android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * doInBackground runs on a worker thread, and onPostExecute runs on the UI thread; that is why
     * the adapter and views are touched only in onPostExecute.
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
                //Start Http Request
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 设置是否向HttpURLConnection输出，因为是上传参数的话，需要设置为 true，默认情况下是false;
                conn.setDoOutput(true);

                // 创建一个Uri.Builder对象
                Uri.Builder builderUri = new Uri.Builder()
                        .appendQueryParameter("", "");

                // 获得一个输出流, 向服务器写数据
                OutputStream outputStream = conn.getOutputStream();
                // The connection is set to send output, so the request goes out as a POST whose
                // body is the UTF-8 form-encoded query from builderUri.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // encodedQuery 是一个编码后的字符串
                writer.write(builderUri.build().getEncodedQuery());
                writer.flush();
                writer.close();
                outputStream.close();

                conn.connect();

                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                // Only the first line of the response is returned, so the server's JSON must fit
                // on one line; anything after it is dropped.
                String line = bufferedReader.readLine();
                bufferedReader.close();

                return line;

            } catch (IOException e) {
                // Any I/O failure returns null, which onPostExecute reports with a short toast
                // instead of parsing.
                Log.e("Error: ", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);

            System.out.println("Res " + jsonString);

            if (jsonString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);

                    // The four ad unit IDs are stored before the categories are parsed, so a later
                    // JSONException in the category loop still leaves them saved.
                    JSONObject UnitIDs = jsonObject.getJSONObject("UnitIDs");
                    app.storePreferences("search_unitID", UnitIDs.getString("search"));
                    app.storePreferences("post-list_unitID", UnitIDs.getString("post-list"));
                    app.storePreferences("single-post_unitID", UnitIDs.getString("single-post"));
                    app.storePreferences("interstitial_unitID", UnitIDs.getString("interstitial"));

                    JSONArray ctgryList = jsonObject.getJSONArray("Categories");

                    List<Category> categories = new ArrayList<>();

                    for (int i = 0; i < ctgryList.length(); i++) {
                        Category _category= new Category();
                        _category.setCategoryID(ctgryList.getJSONObject(i).getString("categoryID"));
                        _category.setCategoryTitle(ctgryList.getJSONObject(i).getString("categoryTitle"));
                        _category.setCategorySlug(ctgryList.getJSONObject(i).getString("categorySlug"));
                        _category.setCategoryDescription(ctgryList.getJSONObject(i).getString("categoryDescription"));
                        _category.setCategoryImage(ctgryList.getJSONObject(i).getString("categoryImage"));
                        _category.setHasChild(false);
                        // The child array is kept as its JSON text; hasChild becomes true only
                        // when that array has at least one element.
                        _category.setChild(ctgryList.getJSONObject(i).getJSONArray("child").toString());
                        if (ctgryList.getJSONObject(i).getJSONArray("child").length()>0) _category.setHasChild(true);
                        categories.add(_category);
                    }

                    Category _category= new Category();
                    _category.setCategoryID("");
                    _category.setCategoryTitle("");
                    _category.setCategorySlug("");
                    _category.setCategoryDescription("");
                    _category.setCategoryImage("");
                    _category.setChild("[]");
                    _category.setHasChild(false);
                    categories.add(_category);

                    linProgress.setVisibility(View.GONE);
                    adapter.addAll(categories);

                    if (currentPage != 1) {
                        adapter.removeLoadingFooter();
                        isLoading = false;
                    }

                    // The same rule as in onCreate: a batch under 20 entries marks the current
                    // page as the last.
                    if (ctgryList.length() < 20) TOTAL_PAGES = currentPage;

                    if (currentPage == TOTAL_PAGES) isLastPage = true;
                    else adapter.addLoadingFooter();

                    System.out.println("Total Page " + TOTAL_PAGES);
                    System.out.println("Current Page " + currentPage);

                } catch (JSONException e) {
                    Log.e("Error: ", e.getMessage(), e);
                }

            } else { Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show(); }
        }
    }

    @Override
    public void onBackPressed() {
        // vibrate_sound runs first; the default back handling then finishes the activity.
        app.vibrate_sound();
        super.onBackPressed();
    }
}
