/*
 * Runs the real screens against a local content server that Host starts once for the class; the
 * app reaches it through its own https URLs. Each test launches or opens a screen and waits with
 * Host.rows or Host.until for the network answer to land in the list. Then it taps rows, and
 * follow builds the activity from the intent the tap started. The expected titles and counts
 * depend on the content this server returns.
 */
package com.drarotix.drarotix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarotix.drarotix.activity.CategoryList;
import com.drarotix.drarotix.activity.SearchCategoryList;
import com.drarotix.drarotix.activity.SinglePost;
import com.drarotix.drarotix.activity.SubCategoryActivity;
import com.drarotix.drarotix.app.Projectx;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screens against stubs/content_server.py, reached by the code's own https URLs. */
@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {

    /**
     * Started once for all tests, because each start blocks until the process reports READY;
     * stopped after the last test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Host.startContentServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Host.stopContentServer();
    }

    private static void tap(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.main_recycler);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // tap only after Host.rows has waited for the list.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building the expected activity from the captured intent hands it the extras that the
        // tapped row put in.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void latestListsTheNewestPageAndScrollingToTheEndLoadsTheNext() throws Exception {
        Activity main = Host.launch();
        List<String> first = Host.rows(main, 21, R.id.post_title);
        assertEquals("Old town walking tour", first.get(0));
        // The first page holds 20 posts and then a blank entry whose row title is empty, 21 rows
        // in all.
        assertEquals("", first.get(20));

        RecyclerView list = main.findViewById(R.id.main_recycler);
        // Bringing the last row on screen makes the scroll listener ask for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        List<String> both = Host.rows(main, 27, R.id.post_title);
        assertEquals("A weekend in the mountains", both.get(21));
        assertEquals("World leaders meet for climate talks", both.get(25));
        // 27 is the 21 rows of the first page plus 6 of the second, that page's own blank
        // included. The second page starts at index 21, right after the first page's blank.
        assertEquals(27, list.getAdapter().getItemCount());

        // Gives any further page request time to run. The count stays 27 because the short second
        // page is taken as the last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a short page is the last", 27, list.getAdapter().getItemCount());
    }

    @Test
    public void categoriesStoreTheUnitIdsAndLeadToSubCategoriesAndPosts() throws Exception {
        Activity main = Host.launch();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.category, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Five cells: four categories and the blank one that ends the page.
        assertEquals(Arrays.asList("News", "Sports", "Tech", "Travel", ""), Host.rows(main, 5, R.id.title));
        Projectx app = Projectx.getInstance();
        // Loading the categories is expected to leave the server's unit IDs in the app's
        // preferences under these keys.
        assertEquals("unit-search", app.getStringPreferences("search_unitID"));
        assertEquals("unit-post-list", app.getStringPreferences("post-list_unitID"));
        assertEquals("unit-single-post", app.getStringPreferences("single-post_unitID"));
        assertEquals("unit-interstitial", app.getStringPreferences("interstitial_unitID"));

        tap(main, 0);
        Activity news = follow(main, SubCategoryActivity.class);
        assertEquals(Arrays.asList("World", "Local", ""), Host.rows(news, 3, R.id.title));
        tap(news, 0);
        // World has no children, so its tap opens CategoryList, which lists five posts and the
        // blank.
        Activity world = follow(news, CategoryList.class);
        assertEquals(Arrays.asList("Storm season begins early", "Trade deal signed", "Elections set for spring",
                "Ocean shipping slows down", "World leaders meet for climate talks", ""), Host.rows(world, 6, R.id.post_title));

        tap(main, 1);
        // Sports has no children either, so it goes straight to CategoryList titled from the
        // extra.
        Activity sports = follow(main, CategoryList.class);
        assertEquals("Sports", sports.getTitle().toString());
        assertEquals("Swimmers break a relay record", Host.rows(sports, 6, R.id.post_title).get(0));
    }

    @Test
    public void aCategoryWithoutPostsSaysSoAndCloses() throws Exception {
        Activity news = Host.open(CategoryList.class, "slug", "news", "title", "News");
        // Waits until the screen finishes itself after an empty answer, then checks the toast it
        // showed.
        Host.until(news::isFinishing);
        assertEquals("No data Found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchListsOnlyThePostsHoldingTheWord() throws Exception {
        Activity search = Host.open(SearchCategoryList.class, "query", "GARDEN");
        // The upper-case query still matches. Three posts hold the word, then comes the blank row.
        assertEquals(Arrays.asList("School builds a roof garden", "Garden tips for winter", "Community garden wins award", ""),
                Host.rows(search, 4, R.id.post_title));
    }

    @Test
    public void openingAPostShowsTheCountTheServerAnswered() throws Exception {
        Activity main = Host.launch();
        assertEquals("17 views", Host.rows(main, 1, R.id.post_view).get(0));
        tap(main, 0);
        Activity post = follow(main, SinglePost.class);
        TextView views = post.findViewById(R.id.post_view);
        // The row showed 17. Opening the post shows the count the server sends back, 18, so the
        // test waits until that text appears.
        Host.until(() -> views.getText().toString().equals("18 views"));
        ImageView poster = post.findViewById(R.id.post_poster);
        Host.until(() -> poster.getDrawable() != null);
        // Both progress views must be hidden once the post and its poster have loaded.
        assertEquals(View.GONE, post.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.linProgress).getVisibility());
    }
}
