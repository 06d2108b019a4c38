package com.drarotix.drarotix;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.drarotix.drarotix.app.Projectx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectxTest {

    @Test
    public void startWritesTheDefaultsOnceAndKeepsStoredChoices() {
        Projectx app = Projectx.getInstance();
        assertEquals(18, app.getIntPreferences("font_size"));
        assertEquals(0, app.getIntPreferences("font_style"));
        assertEquals(Color.BLACK, app.getIntPreferences("font_color"));
        assertEquals(android.R.color.transparent, app.getIntPreferences("bg_color"));

        app.storeIntPreferences("font_size", 30);
        app.storeIntPreferences("font_style", 100);
        app.onCreate();
        assertEquals(30, app.getIntPreferences("font_size"));
        assertEquals(100, app.getIntPreferences("font_style"));
    }
}
