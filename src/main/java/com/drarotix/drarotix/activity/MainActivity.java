/*
 * Runs the app's drawer navigation. onCreate wires the toolbar toggle to the drawer, and every
 * menu pick goes through showScreen, which puts a new fragment in content_frame, checks the item,
 * sets the title and closes the drawer. On a first start it shows the Latest item; after
 * recreation the fragment manager brings back the fragment it held. The search view in the options
 * menu passes a submitted query to SearchCategoryList as the "query" extra.
 */
package com.drarotix.drarotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.drarotix.drarotix.R;
import com.drarotix.drarotix.fragment.CategoryFragment;
import com.drarotix.drarotix.fragment.FavouriteFragment;
import com.drarotix.drarotix.fragment.LatestFragment;
import com.google.android.material.navigation.NavigationView;

/**
 * The launcher: a drawer with Latest, Categories and Favourites, which swap the fragment in
 * content_frame, and a search action that opens SearchCategoryList.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Kept as a field because showScreen closes it after each pick; onCreate sets it before the
     * first showScreen call.
     */
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer);
        // The toggle must be registered as a drawer listener so the toolbar icon follows later
        // slides, and syncState makes the icon match the drawer's state right now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showScreen(item);
                // Returning true marks the item as handled, so the navigation view shows it as
                // selected.
                return true;
            }
        });
        // This runs only on a first start. After a rotation the restored fragment is already in
        // content_frame, and replacing it with Latest would drop the screen the user was on.
        if (savedInstanceState == null) {
            showScreen(navigationView.getMenu().findItem(R.id.latest));
        }
    }

    /**
     * Any id other than category and favourite, latest included, falls to LatestFragment. Each
     * call builds a new fragment, so picking the current item again reloads it.
     */
    void showScreen(MenuItem item) {
        Fragment fragment;
        if (item.getItemId() == R.id.category) {
            fragment = new CategoryFragment();
        } else if (item.getItemId() == R.id.favourite) {
            fragment = new FavouriteFragment();
        } else {
            fragment = new LatestFragment();
        }
        // commit does not attach the fragment at once; it is added on a later main-loop pass,
        // which is why the tests idle the looper before they look it up.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        item.setChecked(true);
        setTitle(item.getTitle());
        drawer.closeDrawers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(MainActivity.this, SearchCategoryList.class);
                intent.putExtra("query", query);
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's own handling; only a submit
                // opens the search screen.
                return false;
            }
        });
        return true;
    }
}
