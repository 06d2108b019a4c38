package com.drarotix.drarotix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the host gives the app under Robolectric, and the content servers' stand-in. */
public final class Host {
    private static Process server;

    private Host() {
    }

    /** Robolectric's MediaPlayer knows no media until told: register the click sound. */
    public static void registerClickSound() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + context.getPackageName() + "/" + R.raw.click_sound), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Starts the activity that the manifest makes the launcher, as a tap on the app's icon does. */
    public static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(start, launcher).setup().get();
    }

    /** Opens screen with string extras given as name, value pairs, as its caller's intent does. */
    public static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Starts stubs/content_server.py with the build's certificate, and the content file if one is
     * given, and waits until it listens.
     */
    public static void startContentServer(String... content) throws IOException {
        String https = System.getProperty("https.dir");
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/content_server.py",
                https + "/server.pem", https + "/server.key"));
        command.addAll(Arrays.asList(content));
        server = new ProcessBuilder(command).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (!"READY".equals(line)) {
            throw new IllegalStateException("content stand-in did not start: " + line);
        }
    }

    public static void stopContentServer() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    /** Runs the main looper, its clock moving on, until done holds; fails after ten seconds. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Waits for the screen's list to hold count rows; gives the text of id in each (null: none). */
    public static List<String> rows(Activity screen, int count, int id) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.main_recycler);
        until(() -> list.getAdapter().getItemCount() >= count);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            final int position = i;
            list.scrollToPosition(position);
            until(() -> list.findViewHolderForAdapterPosition(position) != null);
            TextView text = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }
}
