/*
 * Builds a JSON content file of 45 categories and 65 posts, serves it for the whole class, and
 * checks that the main list, a category list, a search list and the category menu each page
 * through that data. Each test scrolls a RecyclerView to its end to ask for the next page and then
 * compares the adapter's row count with the items plus the blank rows the list adds. The category
 * check shows one blank row after each twenty items. The third test stops and restarts the server
 * mid-run, so the file path is kept in a static field.
 */
package com.drarotix.drarotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.drarotix.drarotix.activity.CategoryList;
import com.drarotix.drarotix.activity.SearchCategoryList;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Paging past the second page, a full last page, and a next page that failed, against the stand-in
 * serving 45 categories, 45 posts "Big n" in the first and 20 posts "Twenty n" in the second.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingTest {
    /**
     * Path of the generated JSON file, kept so a test can restart the server on the same data
     * after stopping it.
     */
    private static String content;

    @BeforeClass
    public static void startServer() throws Exception {
        StringBuilder categories = new StringBuilder();
        StringBuilder posts = new StringBuilder();
        // Runs over 65 posts: n below 45 gives both a category and a "Big" post in category c0,
        // and n from 45 to 64 gives the twenty "Twenty" posts in c1.
        for (int n = 0; n < 65; n++) {
            if (n < 45) {
                // The separator is left out for n == 0 so that the array does not start with a
                // comma.
                categories.append(n == 0 ? "" : ",").append(String.format("{\"categoryID\":\"c%d\",\"categoryTitle\":"
                        + "\"Category %d\",\"categorySlug\":\"c%d\",\"categoryDescription\":\"\",\"categoryImage\":\"c.png\","
                        + "\"child\":[]}", n, n, n));
            }
            // The unixStamp is 10000 - n, so stamps fall as n rises, from 10000 for post 0 to 9936
            // for post 64.
            posts.append(n == 0 ? "" : ",").append(String.format("{\"postID\":\"%d\",\"postTitle\":\"%s %d\","
                    + "\"postContent\":\"Text\",\"postImage\":\"p.png\",\"categoryID\":\"c%d\","
                    + "\"datePosted\":\"11/01/2026 09:00:00\",\"unixStamp\":\"%d\",\"view_counter\":0}",
                    n, n < 45 ? "Big" : "Twenty", n, n < 45 ? 0 : 1, 10000 - n));
        }
        File file = File.createTempFile("content", ".json");
        // The temporary file is removed when the JVM exits, not after each test.
        file.deleteOnExit();
        // The top-level keys are UnitIDs, Categories and posts.
        Files.write(file.toPath(), ("{\"UnitIDs\":{\"search\":\"s\",\"post-list\":\"p\",\"single-post\":\"o\","
                + "\"interstitial\":\"i\"},\"Categories\":[" + categories + "],\"posts\":[" + posts + "]}")
                .getBytes(StandardCharsets.UTF_8));
        content = file.getPath();
        // Started once for every test in the class, and stopped only by stopServer and by the
        // failure test, which starts it again.
        Host.startContentServer(content);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Host.stopContentServer();
    }

    /** Scrolls up, then to the end of the list, as a user does to see more. */
    private static void scrollToEnd(Activity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.main_recycler);
        // Jumping to the top first makes the move to the last row a fresh scroll even when the
        // list already sits at its end.
        list.scrollToPosition(0);
        // Idling the main looper runs the scroll callbacks, and with them any page request they
        // start.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls to the end each time the list grows until it holds count rows, then sees none follow. */
    private static void loadAll(Activity screen, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.main_recycler);
        // Scrolls to the last row on each check, so every page that arrives leads to a request for
        // the next page until count rows are there.
        Host.until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() >= count;
        });
        // One more scroll after the full count, which would ask for a page beyond the data if
        // paging had not ended.
        scrollToEnd(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Real time for background work, with looper time before and after, so a late extra page
        // would show up as more rows.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // An exact count, not a minimum, so a page loaded twice or a page past the end fails here.
        assertEquals(count, list.getAdapter().getItemCount());
    }

    private static void toast(String text) throws InterruptedException {
        Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Clears the toast so that the next check cannot match this one again.
        ShadowToast.reset();
    }

    @Test
    public void everyListLoadsAllItsPagesEachOnce() throws Exception {
        Activity main = Host.launch();
        // The main list has 65 posts in four pages (20, 20, 20, 5), so 69 rows.
        loadAll(main, 65 + 4);
        // Category c0 holds the 45 "Big" posts, which gives three pages and 48 rows.
        loadAll(Host.open(CategoryList.class, "slug", "c0", "title", "Big"), 45 + 3);
        // The query matches the 45 "Big" titles and none of the "Twenty" ones.
        loadAll(Host.open(SearchCategoryList.class, "query", "big"), 45 + 3);

        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.category, 0);
        // Lets the menu action swap in the category list before it is paged.
        shadowOf(Looper.getMainLooper()).idle();
        loadAll(main, 45 + 3);
        List<String> titles = Host.rows(main, 48, R.id.title);
        // Index 20 is the blank row after the first twenty categories.
        assertEquals(Arrays.asList("Category 19", "", "Category 20"), titles.subList(19, 22));
        // Category 44 is at index 46 because of the two blank rows before it, at 20 and at 41.
        assertEquals("Category 44", titles.get(46));
    }

    @Test
    public void aFullLastPageEndsPagingAndTheScreenStays() throws Exception {
        // Category c1 and the query "twenty" each match exactly twenty posts, a single full page.
        for (Activity screen : Arrays.asList(Host.open(CategoryList.class, "slug", "c1", "title", "Twenty"),
                Host.open(SearchCategoryList.class, "query", "twenty"))) {
            // Twenty items plus two blank rows; loadAll also checks that no further request adds
            // rows.
            loadAll(screen, 20 + 2);
            // A page that comes back empty after a full page must not close the screen.
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back after it is removed.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        for (Activity screen : Arrays.asList(Host.launch(), Host.open(CategoryList.class, "slug", "c0", "title", "Big"),
                Host.open(SearchCategoryList.class, "query", "big"))) {
            // Waits for the first page: twenty posts and one blank row.
            Host.rows(screen, 21, R.id.post_title);
            // With no active network, the next page request reports the network error.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            scrollToEnd(screen);
            toast(app.getString(R.string.network_error));
            shadowOf(connectivity).setActiveNetworkInfo(network);

            // With the network back but the server down, the request fails with the generic
            // message instead.
            Host.stopContentServer();
            scrollToEnd(screen);
            toast("Something went wrong!");
            // Restarted on the same file, so the third scroll below is served normally.
            Host.startContentServer(content);

            scrollToEnd(screen);
            // 42 rows hold two pages with a blank row after each, and "Big 20" opening the second
            // page shows the two failed attempts did not skip it.
            assertEquals("Big 20", Host.rows(screen, 42, R.id.post_title).get(21));
        }
    }
}
