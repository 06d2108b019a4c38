/*
 * Checks the launcher under Robolectric. Each test starts it with Host.launch, as the manifest's
 * launch intent would, then uses the drawer menu or the toolbar's search view. It then checks the
 * fragment in content_frame, the title, the latest toast or the started intent.
 */
package com.drarotix.drarotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.drarotix.drarotix.activity.MainActivity;
import com.drarotix.drarotix.activity.SearchCategoryList;
import com.drarotix.drarotix.fragment.CategoryFragment;
import com.drarotix.drarotix.fragment.FavouriteFragment;
import com.drarotix.drarotix.fragment.LatestFragment;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        main = (MainActivity) Host.launch();
    }

    private Fragment shown() {
        // Fragment commits run on the main looper, so it is idled before asking which fragment
        // content_frame holds.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void launchShowsLatest() {
        assertTrue(shown() instanceof LatestFragment);
        // Checks that the Latest list is on screen and visible, not just attached.
        assertTrue(shown().getView().findViewById(R.id.main_recycler).isShown());
        assertEquals("Latest", main.getTitle().toString());
    }

    @Test
    public void drawerItemsSwapTheScreen() {
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();

        // performIdentifierAction runs the navigation listener as a tap would, which reaches
        // showScreen.
        menu.performIdentifierAction(R.id.category, 0);
        assertTrue(shown() instanceof CategoryFragment);
        assertEquals("Categories", main.getTitle().toString());

        menu.performIdentifierAction(R.id.favourite, 0);
        assertTrue(shown() instanceof FavouriteFragment);
    }

    @Test
    public void leavingListsOfflineBeforeTheyLoadStillSaysSo() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the lists see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        menu.performIdentifierAction(R.id.category, 0);
        // The test leaves Categories for Favourites before either has loaded. Once the looper runs
        // a second on, the network error must still appear as the latest toast, whichever fragment
        // raised it.
        shown();
        menu.performIdentifierAction(R.id.favourite, 0);
        shown();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submittingASearchOpensSearchCategoryListWithTheQuery() {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The search item is read from the toolbar's menu, where onCreateOptionsMenu inflated it.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query, which calls onQueryTextSubmit as pressing search on the
        // keyboard would.
        search.setQuery("garden", true);

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchCategoryList.class.getName(), started.getComponent().getClassName());
        assertEquals("garden", started.getStringExtra("query"));
    }
}
