/*
 * Checks the Projectx application object: the integer display preferences it starts with, that
 * running onCreate again keeps values already stored, and that the MediaPlayer for the click sound
 * ends up released after playing.
 */
package com.drarotix.drarotix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import com.drarotix.drarotix.app.Projectx;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ProjectxTest {

    @Test
    public void startWritesTheDefaultsOnceAndKeepsStoredChoices() {
        Projectx app = Projectx.getInstance();
        // The starting values are 18 for size, 0 for style, black for text and transparent for
        // background.
        assertEquals(18, app.getIntPreferences("font_size"));
        assertEquals(0, app.getIntPreferences("font_style"));
        assertEquals(Color.BLACK, app.getIntPreferences("font_color"));
        assertEquals(android.R.color.transparent, app.getIntPreferences("bg_color"));

        app.storeIntPreferences("font_size", 30);
        app.storeIntPreferences("font_style", 100);
        app.storeIntPreferences("font_color", Color.WHITE);
        app.storeIntPreferences("bg_color", Color.WHITE);
        // Running start-up again must leave the four stored values as they are.
        app.onCreate();
        assertEquals(30, app.getIntPreferences("font_size"));
        assertEquals(100, app.getIntPreferences("font_style"));
        assertEquals(Color.WHITE, app.getIntPreferences("font_color"));
        assertEquals(Color.WHITE, app.getIntPreferences("bg_color"));
    }

    @Test
    public void theClickSoundIsReleasedOnceItHasPlayed() {
        Host.registerClickSound();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of each MediaPlayer created from here on, so the player that
        // vibrate_sound makes can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Projectx.getInstance().vibrate_sound();
        // 200 ms of looper time lets the player finish and release itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // State END means the player was released, not only stopped.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
