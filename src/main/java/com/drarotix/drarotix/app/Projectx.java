/*
 * Holds the app-wide singleton and a thin layer over one private SharedPreferences file, plus
 * network and feedback helpers. onCreate publishes the instance through getInstance and then seeds
 * display defaults, so screens that call getInstance after startup share one preference store.
 * Each store method writes with apply, which updates the in-memory values at once and saves to
 * disk in the background. Each getter supplies its own fallback for an absent key, so one missing
 * key reads as -1, 0, an empty string, false or true depending on the getter used.
 */
package com.drarotix.drarotix.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.drarotix.drarotix.R;

public class Projectx extends Application {
    /**
     * Name of the single preferences file that every helper below reads and writes.
     */
    private static final String PREFS = "Projectx";
    public static final String BASE_URL = "https://shows-api.example";
    public static final String TAG = "Projectx";
    /**
     * Set in onCreate; getInstance returns null before that has run.
     */
    static Projectx app;

    public static int load_adAfter = 2;

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before setupDefaults, which reads and writes preferences through this static
        // reference.
        app = this;
        setupDefaults();
    }

    /**
     * synchronized only guards this read; the field itself is written in onCreate.
     */
    public static synchronized Projectx getInstance() {
        return app;
    }

    public void setupDefaults() {
        System.out.println("Setup Called");
        // -1 is what getIntPreferences returns for an absent key, so each default is written only
        // when the key is missing and stored user choices survive restarts. The colours ask for
        // the key itself, since white is -1 too.
        if (app.getIntPreferences("font_size") == -1) {
            app.storeIntPreferences("font_size", Integer.parseInt(getString(R.string.font_size)));
        }
        if (!getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains("font_color")) {
            app.storeIntPreferences("font_color", Color.BLACK);
        }
        if (!getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains("bg_color")) {
            app.storeIntPreferences("bg_color", android.R.color.transparent);
        }
        if (app.getIntPreferences("font_style") == -1) {
            app.storeIntPreferences("font_style",Integer.parseInt(getString(R.string.font_style)));
        }
    }
    public void resetDefaults() {
        System.out.println("Reset Called");
        // Unlike setupDefaults, this overwrites all four keys whatever is stored, replacing the
        // user's choices.
        app.storeIntPreferences("font_size", Integer.parseInt(getString(R.string.font_size)));
        app.storeIntPreferences("font_color", Color.BLACK);
        app.storeIntPreferences("bg_color", android.R.color.transparent);
        app.storeIntPreferences("font_style",Integer.parseInt(getString(R.string.font_style)));
    }

    // Method to store preferences
    public void storePreferences(String key, String value) {
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    // Method to retrieve preferences
    public String getStringPreferences(String key) {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    // Method to clear a preference
    public void clearPreference(String key) {
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public void storeIntPreferences(String key, int value) {
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * A null value throws NullPointerException when it is unboxed for putLong.
     */
    public void storeLongPreferences(String key, Long value) {
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
    public int getIntPreferences(String key) {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, -1);
    }
    public Long getLongPreferences(String key) {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(key, 0);
    }

    /**
     * Same lookup as getIntPreferences, but a missing key gives 0 instead of -1.
     */
    public int getIntPreferencesBg(String key) {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public void storeBools(String key, boolean value) {
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public boolean getBools(String key) {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }
    /**
     * Falls back to true, so a setting that was never saved counts as on; vibrate_sound reads its
     * switches this way.
     */
    public boolean getBoolsT(String key) {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // A network that is still connecting also counts as connected.
        return  (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    public void vibrate_sound(){
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Vibration and sound are checked separately, so either, both or neither may fire.
        if ( app.getBoolsT("vibration")){
            //Vibrate for 100 milliseconds
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));

            } else {
                v.vibrate(100);
            }
        }
        if (app.getBoolsT("sound")){
            // A new MediaPlayer is created on every call and released once it has played.
            MediaPlayer mediaPlayer = MediaPlayer.create(this,R.raw.click_sound);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);

            mediaPlayer.start();
        }
    }
}
