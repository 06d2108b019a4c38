package com.drarotix.drarotix;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, as a user would: brings up the content servers'
 * stand-in, launches the launcher activity and prints what its first screen lists.
 * Run: mvn -B test -Dtest=AppStart (needs the same machine set-up as the tests, see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.startContentServer();
        try {
            Host.registerClickSound();
            Activity main = Host.launch();
            System.out.println("== " + main.getTitle());
            for (String title : Host.rows(main, 21, R.id.post_title)) {
                System.out.println("   " + title);
            }
        } finally {
            Host.stopContentServer();
        }
    }
}
