/*
 * Drives the post screen the way a user does: opening it with the extras a row tap passes, using
 * its toolbar items (favourite, share, settings), the settings dialog and the back key. Results
 * are checked in stored preferences such as FavPost, vibration, sound and count, on the text and
 * page views, and in the activities that get started. Before each test, setUp registers the click
 * sound and fetches the Projectx instance, which every test reads and writes through. The
 * favourites test also uses the main screen, pausing and resuming it to make it reread what the
 * post screens stored.
 */
package com.drarotix.drarotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.drarotix.drarotix.activity.MainActivity;
import com.drarotix.drarotix.activity.SinglePost;
import com.drarotix.drarotix.app.Projectx;
import com.google.android.material.navigation.NavigationView;
import com.thebluealliance.spectrum.internal.ColorItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The post screen's menu, settings dialog and back key, with no content server. */
@RunWith(RobolectricTestRunner.class)
public class SinglePostTest {
    /**
     * The Projectx instance, set again before each test.
     */
    private Projectx app;

    @Before
    public void setUp() {
        Host.registerClickSound();
        app = Projectx.getInstance();
    }

    /** Opens a post with the extras a tap on its row gives. */
    private SinglePost open(String id, String title) throws Exception {
        // The singleJson extra carries the post as a row holds it, and its postID is what the
        // favourite check later reads back.
        String json = new JSONObject().put("postID", id).put("postTitle", title).put("postContent", title + " text")
                .put("datePosted", "11/22/2026 10:00:00").put("view_counter", 3).toString();
        Intent intent = new Intent(app, SinglePost.class).putExtra("html", title + " text").putExtra("title", title)
                .putExtra("date", "11/22/2026 10:00:00").putExtra("postID", id).putExtra("post_view", 3)
                .putExtra("img", "p.png").putExtra("singleJson", json);
        // setup() takes the activity through create, start and resume, so its toolbar menu exists
        // when this returns.
        return Robolectric.buildActivity(SinglePost.class, intent).setup().get();
    }

    private static int favIcon(SinglePost post) {
        Toolbar toolbar = post.findViewById(R.id.toolbar);
        // Identifies the favourite icon by the drawable resource it was created from, filled or
        // outline.
        return shadowOf(toolbar.getMenu().findItem(R.id.fav).getIcon()).getCreatedFromResId();
    }

    private static AlertDialog settings(SinglePost post) {
        shadowOf(post).clickMenuItem(R.id.action_settings);
        // Idling shows the dialog that the menu item opened, so it becomes the latest AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the colour at index of a palette, as a user does. */
    private static void pick(AlertDialog dialog, int palette, int index) {
        List<View> items = new ArrayList<>();
        // A breadth-first walk of the palette's view tree, collecting ColorItem views in the order
        // they are laid out.
        List<View> views = new ArrayList<>(Arrays.asList(dialog.findViewById(palette)));
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof ColorItem) {
                items.add(view);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        // The index counts only ColorItem views, so it fails if the palette holds fewer colours.
        items.get(index).performClick();
    }

    @Test
    public void favouriteAddsThenRemovesThePost() throws Exception {
        SinglePost post = open("122", "Storm");
        assertEquals(R.drawable.ic_favourite_nofill, favIcon(post));

        shadowOf(post).clickMenuItem(R.id.fav);
        assertEquals(R.drawable.ic_favourite, favIcon(post));
        assertEquals(app.getString(R.string.add_fav), ShadowToast.getTextOfLatestToast());
        // After one add, FavPost parses as a single JSON object holding this post's id.
        assertEquals("122", new JSONObject(app.getStringPreferences("FavPost")).getString("postID"));

        shadowOf(post).clickMenuItem(R.id.fav);
        assertEquals(R.drawable.ic_favourite_nofill, favIcon(post));
        assertEquals(app.getString(R.string.rem_fav), ShadowToast.getTextOfLatestToast());
        // Removing the only favourite leaves FavPost as an empty string.
        assertEquals("", app.getStringPreferences("FavPost"));
    }

    @Test
    public void favouritesListTheStoredPostsOnEachResume() throws Exception {
        // Built through a controller so the test can pause and resume the main screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationView) main.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.favourite, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing stored, the favourites list reports that it has no data.
        assertEquals("No data Found.", ShadowToast.getTextOfLatestToast());

        shadowOf(open("122", "Storm")).clickMenuItem(R.id.fav);
        shadowOf(open("117", "Trade")).clickMenuItem(R.id.fav);
        // Resuming makes the list reload: the two posts in the order they were added, then a blank
        // row.
        main.pause().resume();
        assertEquals(Arrays.asList("Storm", "Trade", ""), Host.rows(main.get(), 3, R.id.post_title));

        SinglePost again = open("122", "Storm");
        // A newly opened screen shows the filled icon, read from what was stored.
        assertEquals(R.drawable.ic_favourite, favIcon(again));
        shadowOf(again).clickMenuItem(R.id.fav);
        main.pause().resume();
        // Removing Storm leaves Trade and the blank row, two rows in all.
        assertEquals(Arrays.asList("Trade", ""), Host.rows(main.get(), 2, R.id.post_title));
        RecyclerView list = main.get().findViewById(R.id.main_recycler);
        assertEquals(2, list.getAdapter().getItemCount());

        // Tapping the first row opens the post screen for Trade with its id.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SinglePost.class.getName(), opened.getComponent().getClassName());
        assertEquals("117", opened.getStringExtra("postID"));
    }

    @Test
    public void shareSendsTheTitleAndTheText() throws Exception {
        SinglePost post = open("122", "Storm");
        shadowOf(post).clickMenuItem(R.id.share);

        Intent sent = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The shared text is the title, a blank line, then the post text.
        assertEquals("Storm\n\nStorm text", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void textSettingsApplyOnOkAndResetRestoresTheDefaults() throws Exception {
        SinglePost post = open("122", "Storm");
        TextView text = post.findViewById(R.id.textview);
        View page = post.findViewById(R.id.scrollView);
        // Text sizes are given in sp, so expected pixel sizes are multiplied by the scaled
        // density.
        float sp = post.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(R.drawable.defaultbgimg, shadowOf(page.getBackground()).getCreatedFromResId());

        AlertDialog dialog = settings(post);
        ((SeekBar) dialog.findViewById(R.id.seekfont)).setProgress(10);
        // The third colour of the text palette and the second of the background palette.
        pick(dialog, R.id.palette, 2);
        pick(dialog, R.id.paletteBg, 1);
        ((CheckBox) dialog.findViewById(R.id.cbBold)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cbUnderline)).setChecked(true);
        dialog.findViewById(R.id.buttonOk).performClick();

        // OK applies every choice together and closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(25 * sp, text.getTextSize(), 0.01);
        assertEquals(0xFF1565C0, text.getCurrentTextColor());
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
        assertTrue((text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertEquals(0xFFFFF8E1, ((ColorDrawable) page.getBackground()).getColor());

        dialog = settings(post);
        // Reopening the dialog shows the stored choices, here bold still checked.
        assertTrue(((CheckBox) dialog.findViewById(R.id.cbBold)).isChecked());
        // Reset only sets the controls back; nothing changes on the page until OK is pressed.
        dialog.findViewById(R.id.buttonReset).performClick();
        assertFalse(((CheckBox) dialog.findViewById(R.id.cbBold)).isChecked());
        dialog.findViewById(R.id.buttonOk).performClick();

        assertEquals(18 * sp, text.getTextSize(), 0.01);
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        // After reset the typeface may be null or plain, and the test accepts either.
        assertTrue(text.getTypeface() == null || text.getTypeface().getStyle() == Typeface.NORMAL);
        assertEquals(0, text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        assertEquals(R.drawable.defaultbgimg, shadowOf(page.getBackground()).getCreatedFromResId());
    }

    @Test
    public void theSwitchesStoreVibrationAndSound() throws Exception {
        SinglePost post = open("122", "Storm");
        AlertDialog dialog = settings(post);
        SwitchCompat vibration = dialog.findViewById(R.id.switch0);
        SwitchCompat sound = dialog.findViewById(R.id.switch1);
        // Vibration and sound both start switched on.
        assertTrue(vibration.isChecked() && sound.isChecked());

        vibration.setChecked(false);
        sound.setChecked(false);
        // Turning a switch off stores the change at once, without pressing OK.
        assertFalse(app.getBoolsT("vibration"));
        assertFalse(app.getBoolsT("sound"));
        // Lets any vibration started by earlier taps end before back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        post.onBackPressed();
        // With vibration off, the back key's feedback must not vibrate.
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void backShowsTheInterstitialOnceEnoughPostsWereOpenedElseCloses() throws Exception {
        // A non-empty unit id makes InterstitialAd.load report a loaded ad.
        app.storePreferences("interstitial_unitID", "unit-interstitial");
        SinglePost first = open("122", "Storm");
        shadowOf(first).clickMenuItem(android.R.id.home);
        assertTrue(first.isFinishing());
        // The up button's feedback vibrates for 100 ms, and the first post closes at once.
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        SinglePost second = open("117", "Trade");
        // Opening the second post brings the stored count up to Projectx.load_adAfter.
        assertEquals(Projectx.load_adAfter, app.getIntPreferencesBg("count"));
        second.onBackPressed();
        // At that count, back shows the interstitial and resets the count instead of closing.
        assertFalse(second.isFinishing());
        assertEquals(0, app.getIntPreferencesBg("count"));
        // Runs the posted show, which reports the ad shown and then dismissed, and the dismissal
        // closes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }
}
