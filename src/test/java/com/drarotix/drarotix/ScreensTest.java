/*
 * Opens each screen with the extras its callers pass and no content server running. It checks the
 * sub-category rows, the fields of a post, which stored banner unit id each screen uses, the
 * feedback and closing on the up button, and the toasts a list shows when the server is down or
 * there is no network. The helpers read a TextView's text and the unit id of the AdView placed in
 * a screen's adMobView container.
 */
package com.drarotix.drarotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarotix.drarotix.activity.CategoryList;
import com.drarotix.drarotix.activity.MainActivity;
import com.drarotix.drarotix.activity.SearchCategoryList;
import com.drarotix.drarotix.activity.SinglePost;
import com.drarotix.drarotix.activity.SubCategoryActivity;
import com.drarotix.drarotix.app.Projectx;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens as their callers open them, with no content server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Casts the view found by id to TextView, so it fails if the id is missing or names another
     * kind of view.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String bannerUnit(Activity activity) {
        // Takes the first child of the adMobView container as the banner, so the screen must have
        // added its AdView there.
        return ((AdView) ((ViewGroup) activity.findViewById(R.id.adMobView)).getChildAt(0)).getAdUnitId();
    }

    @Test
    public void subCategoriesShowTheChildArrayAndTheBlank() throws Exception {
        // A "child" array of two categories, as a parent category passes to its sub-category
        // screen.
        String child = "[{\"categoryID\":\"5\",\"categoryTitle\":\"World\",\"categorySlug\":\"world\","
                + "\"categoryDescription\":\"\",\"categoryImage\":\"w.png\",\"child\":[]},"
                + "{\"categoryID\":\"6\",\"categoryTitle\":\"Local\",\"categorySlug\":\"local\","
                + "\"categoryDescription\":\"\",\"categoryImage\":\"l.png\",\"child\":[]}]";
        SubCategoryActivity screen = Host.open(SubCategoryActivity.class, "child", child, "title", "News");
        // The two children in array order, followed by the blank row the list appends.
        assertEquals(Arrays.asList("World", "Local", ""), Host.rows(screen, 3, R.id.title));
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.main_recycler)).getAdapter().getItemCount());
        // The "title" extra becomes the action bar title.
        assertEquals("News", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aPostShowsItsTitleDateAndViews() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePost.class)
                .putExtra("title", "Storm").putExtra("html", "Strong winds").putExtra("date", "11/22/2026 10:00:00")
                .putExtra("post_view", 19).putExtra("postID", "122");
        SinglePost post = Robolectric.buildActivity(SinglePost.class, intent).setup().get();

        assertEquals("Storm", text(post, R.id.post_title));
        // The date extra is shown reordered day first, without the time.
        assertEquals("22/11/2026", text(post, R.id.post_date));
        // The integer post_view extra is shown followed by " views".
        assertEquals("19 views", text(post, R.id.post_view));
        assertEquals("Strong winds", text(post, R.id.textview));
    }

    @Test
    public void eachListScreenAndThePostShowABannerWithItsStoredUnitId() throws Exception {
        Projectx app = Projectx.getInstance();
        // Unit ids are stored under each unit name followed by "_unitID".
        app.storePreferences("search_unitID", "unit-search");
        app.storePreferences("post-list_unitID", "unit-post-list");
        app.storePreferences("single-post_unitID", "unit-single-post");

        // The category list uses the post-list unit.
        assertEquals("unit-post-list", bannerUnit(Host.open(CategoryList.class, "slug", "sports", "title", "Sports")));
        assertEquals("unit-search", bannerUnit(Host.open(SearchCategoryList.class, "query", "storm")));
        // The sub-category screen and the post both use the single-post unit.
        assertEquals("unit-single-post", bannerUnit(Host.open(SubCategoryActivity.class, "child", "[]", "title", "News")));
        assertEquals("unit-single-post", bannerUnit(Host.open(SinglePost.class, "title", "Storm", "date", "11/22/2026 10:00:00")));
        MainActivity main = Host.open(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.category, 0);
        // The category list from the menu adds its banner later, so the test waits for the
        // container before reading it.
        Host.until(() -> main.findViewById(R.id.adMobView) != null);
        assertEquals("unit-single-post", bannerUnit(main));
    }

    @Test
    public void upOnEachListScreenGivesTheClickFeedbackAndCloses() throws Exception {
        Host.registerClickSound();
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        for (Activity screen : Arrays.asList(Host.open(CategoryList.class, "slug", "sports", "title", "Sports"),
                Host.open(SearchCategoryList.class, "query", "storm"), Host.open(SubCategoryActivity.class, "child", "[]"))) {
            // A second of looper time lets any vibration started by opening the screen end before
            // the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(shadowOf(vibrator).isVibrating());
            // The up button must first vibrate and then finish the screen.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertTrue(shadowOf(vibrator).isVibrating());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void withTheServerDownAListSaysSomethingWentWrong() throws Exception {
        // No server runs in this class, so the list's first request fails and shows the generic
        // message.
        Host.open(CategoryList.class, "slug", "sports", "title", "Sports");
        Host.until(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withNoNetworkAListShowsTheNetworkError() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the list report the network error instead of trying the
        // request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.open(SearchCategoryList.class, "query", "storm");
        Host.until(() -> app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
