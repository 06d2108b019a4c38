/*
 * Drives the two list adapters under Robolectric without a RecyclerView. The row helper builds and
 * binds a holder the way a list would. A click on its view is read back from the intents the
 * shadow activity records as started. Posts and categories come from the two factories, and the
 * entries with an empty slug or id are the blank ones the adapters treat as the end of a page. The
 * footer test checks where the null footer sits in the adapter's list as pages arrive.
 */
package com.drarotix.drarotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarotix.drarotix.activity.CategoryList;
import com.drarotix.drarotix.activity.SinglePost;
import com.drarotix.drarotix.activity.SubCategoryActivity;
import com.drarotix.drarotix.pagination_recyclerview.adapter.PaginationAdapterCategory;
import com.drarotix.drarotix.pagination_recyclerview.adapter.PaginationAdapterSubCategory;
import com.drarotix.drarotix.pagination_recyclerview.model.Category;
import com.drarotix.drarotix.pagination_recyclerview.model.SubCategory;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity is enough as context, since the adapters only inflate rows and start
        // activities through it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View row(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int position) {
        // A FrameLayout serves as the parent because no list is attached. Passing the position's
        // own view type makes a null entry inflate the progress row instead of an item row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static Category category(String title, String slug, String child) {
        Category category = new Category();
        category.setCategoryTitle(title);
        category.setCategorySlug(slug);
        category.setCategoryImage(slug + ".png");
        category.setChild(child);
        // hasChild follows child here: any text other than an empty JSON array counts as having
        // children, so "[]" gives a leaf that opens CategoryList.
        category.setHasChild(!"[]".equals(child));
        return category;
    }

    static SubCategory post(String id, String title) throws Exception {
        // 17 is the view count that both the row text and the post_view extra are checked against.
        SubCategory post = new SubCategory(id, "", title, "", "<p>Text</p>", "Text", id + ".png", "1", "1",
                "11/25/2026 13:00:00", "1795611600", 17);
        // singleJson is set apart from the constructor. The adapter sends its toString, which the
        // test parses back to check postID.
        post.setSingleJson(new JSONObject().put("postID", id).put("postTitle", title));
        return post;
    }

    @Test
    public void aCategoryTapOpensItsChildrenOrItsPostsAndTheBlankOpensNothing() {
        PaginationAdapterCategory adapter = new PaginationAdapterCategory(activity);
        String child = "[{\"categoryTitle\":\"World\"}]";
        adapter.addAll(Arrays.asList(category("News", "news", child), category("Sports", "sports", "[]"),
                category("", "", "[]")));

        // getNextStartedActivity takes the oldest recorded intent off the queue, so each check
        // sees only the tap just made.
        row(adapter, 0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubCategoryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(child, started.getStringExtra("child"));
        assertEquals("News", started.getStringExtra("title"));

        View leaf = row(adapter, 1);
        assertEquals("Sports", ((TextView) leaf.findViewById(R.id.title)).getText().toString());
        leaf.performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryList.class.getName(), started.getComponent().getClassName());
        assertEquals("sports", started.getStringExtra("slug"));
        assertEquals("Sports", started.getStringExtra("title"));

        // The third category has an empty slug, so bind returns null, its row gets no listener and
        // nothing is started.
        row(adapter, 2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPostTapOpensSinglePostWithItsExtrasAndTheBlankOpensNothing() throws Exception {
        PaginationAdapterSubCategory adapter = new PaginationAdapterSubCategory(activity);
        // The all-empty post is the blank entry: its empty id makes bind clear the count and
        // return null.
        adapter.addAll(Arrays.asList(post("7", "Storm"), new SubCategory("", "", "", "", "", "", "", "", "", "", "", 0)));

        View row = row(adapter, 0);
        assertEquals("Storm", ((TextView) row.findViewById(R.id.post_title)).getText().toString());
        // The posted date is shown day-first, without the time.
        assertEquals("25/11/2026", ((TextView) row.findViewById(R.id.post_date)).getText().toString());
        assertEquals("17 views", ((TextView) row.findViewById(R.id.post_view)).getText().toString());
        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinglePost.class.getName(), started.getComponent().getClassName());
        assertEquals("Text", started.getStringExtra("html"));
        assertEquals("Storm", started.getStringExtra("title"));
        // The intent keeps the date as it came, not the reformatted row text.
        assertEquals("11/25/2026 13:00:00", started.getStringExtra("date"));
        assertEquals("7", started.getStringExtra("postID"));
        assertEquals(17, started.getIntExtra("post_view", 0));
        assertEquals("7.png", started.getStringExtra("img"));
        assertEquals("7", new JSONObject(started.getStringExtra("singleJson")).getString("postID"));

        View blank = row(adapter, 1);
        assertEquals("", ((TextView) blank.findViewById(R.id.post_view)).getText().toString());
        blank.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theLoadingFooterIsRemovedAfterTheNextPageIsAppended() throws Exception {
        PaginationAdapterSubCategory adapter = new PaginationAdapterSubCategory(activity);
        // With no footer present this must do nothing: indexOf finds no null and the empty list
        // stays empty.
        adapter.removeLoadingFooter();
        adapter.addAll(Arrays.asList(post("1", "One"), post("2", "Two")));
        adapter.addLoadingFooter();
        // Position 2 holds the null footer, so its view type inflates the progress layout.
        assertNotNull(row(adapter, 2).findViewById(R.id.loadmore_progress));

        // The next page is appended after the footer, which leaves the footer at position 2 of
        // four entries. removeLoadingFooter finds it with indexOf rather than at the end, and the
        // count drops to 3.
        adapter.addAll(Arrays.asList(post("3", "Three")));
        adapter.removeLoadingFooter();
        assertEquals(3, adapter.getItemCount());
        for (int i = 0; i < 3; i++) {
            assertFalse(row(adapter, i).findViewById(R.id.post_title) == null);
        }
        // Once the footer is removed, the third post moves up into position 2.
        assertEquals("Three", ((TextView) row(adapter, 2).findViewById(R.id.post_title)).getText().toString());
    }
}
