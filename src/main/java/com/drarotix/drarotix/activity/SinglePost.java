/*
 * Shows one post handed over in Intent extras and lets the reader share it, favourite it and
 * restyle its text. onCreate fills the views, applies stored text settings via setupContent,
 * starts banner and interstitial ad loads and runs getAsyncCall, whose server reply replaces the
 * shown view count. Projectx preferences link the parts: "count" rises per opened post and gates
 * the interstitial in onBackPressed, the font and colour keys are written by showCustomDialog and
 * read by setupContent, and "FavPost" is read and rewritten by checkFav, addFav and removeFav.
 * onCreateOptionsMenu must run before the favourite toggle, as it stores the menu whose icon
 * changes.
 */
package com.drarotix.drarotix.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.thebluealliance.spectrum.SpectrumPalette;
import com.drarotix.drarotix.R;
import com.drarotix.drarotix.app.Projectx;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinglePost extends AppCompatActivity {
    Toolbar toolbar;
    WebView webview;
    TextView post_date;
    TextView post_title;
    TextView post_view;
    ProgressBar progress;
    LinearLayout scrollView;
    TextView textView;
    LinearLayout linProgress;
    /**
     * Raw JSON of the post from the Intent; addFav stores it as the favourite entry, so it needs a
     * "postID" string for checkFav and removeFav to match it later.
     */
    String singleJson;

    ImageView post_poster;
    /**
     * Shared Projectx instance through which every preference read and write in this activity
     * goes.
     */
    Projectx app;
    /**
     * Options menu kept from onCreateOptionsMenu; addFav and removeFav receive it to swap the
     * favourite icon.
     */
    private Menu menu;
    /**
     * Whether this post is in the favourites list; set by checkFav when the menu is built and
     * flipped by addFav and removeFav, it picks which of the two the favourite item calls.
     */
    Boolean fav = false;
    String htmlData = "";
    String title = "";
    String date = "";
    /**
     * Id compared against each favourite's "postID" and appended to the view-count URL.
     */
    String postID = "";

    /**
     * Count from the Intent, shown until the view-count request answers; 0 when the extra is
     * missing.
     */
    int post_views = 0;

    /**
     * Null until the interstitial finishes loading, and set back to null after it is dismissed or
     * fails to show; onBackPressed only shows it when non-null.
     */
    InterstitialAd mAdMobInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_post);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        app = Projectx.getInstance();
        // The extras are read before setupContent and the view-count call below, which use
        // htmlData and postID.
        htmlData = getIntent().getStringExtra("html");
        title = getIntent().getStringExtra("title");
        post_views = getIntent().getIntExtra("post_view", 0);
        date = getIntent().getStringExtra("date");
        postID = getIntent().getStringExtra("postID");
        singleJson = getIntent().getStringExtra("singleJson");
        setTitle(title);
        webview = findViewById(R.id.webview);
        scrollView = findViewById(R.id.scrollView);
        post_date = findViewById(R.id.post_date);
        post_title = findViewById(R.id.post_title);
        post_view = findViewById(R.id.post_view);
        progress = findViewById(R.id.progress);
        textView = findViewById(R.id.textview);
        linProgress = findViewById(R.id.linProgress);
        post_poster = findViewById(R.id.post_poster);

        post_title.setText(title);
        post_view.setText(post_views + " views");
        try {
            // Reformats the incoming month-first timestamp to a day-first date without the time;
            // if parsing fails the date view keeps its layout text.
            post_date.setText(convertDateFormat("MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy", date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Ads Update

        app.storeIntPreferences("count", app.getIntPreferencesBg("count") + 1);

        // Load content
        textView.setText(htmlData);
        // TextView.setText(null) shows empty text, so a missing "html" extra ends up hidden here,
        // as does body text made only of whitespace.
        if (textView.getText().toString().trim().length() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        // Applies the stored style, colour, background and size; showCustomDialog calls it again
        // after OK so saved settings take effect without reopening the post.
        setupContent();

        // The poster URL is the fixed image base plus the "img" extra. Both listener callbacks
        // hide the spinner, so it disappears whether the image loads or fails, and returning false
        // lets Glide still put the result or error into the ImageView.
        Glide.with(SinglePost.this)
                .load("https://content.example/images/" + getIntent().getStringExtra("img"))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .crossFade()
                .into(post_poster);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // AdMob
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous and its unit id comes from the "interstitial_unitID"
        // preference; onBackPressed can only show the ad once onAdLoaded has stored it.
        InterstitialAd.load(SinglePost.this, app.getStringPreferences("interstitial_unitID"), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mAdMobInterstitialAd reference will be null until
                        // an ad is loaded.
                        mAdMobInterstitialAd = interstitialAd;
                        Log.i("TAG", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("TAG", loadAdError.toString());
                        mAdMobInterstitialAd = null;
                    }
                });
        // Load Banner
        loadAd();
        // Increment View Count
        if (app.isNetworkConnected()) {
            // Only sent when a network is reported; otherwise the count from the Intent stays and
            // a toast is shown.
            new getAsyncCall().execute("https://content.example/api/view/" + postID);
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    // AdMob
    public void loadAd() {
        // adMobView must be a RelativeLayout. Each call adds another banner to it.
        RelativeLayout mAdMob = findViewById(R.id.adMobView);
        // The banner AdView is built in code; its size and unit id are set before loadAd, as the
        // ads SDK requires, and the unit id is read from the "single-post_unitID" preference.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(app.getStringPreferences("single-post_unitID"));
        mAdMob.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Parses oldDate with oldDatePattern and formats it with newDatePattern in the default locale;
     * for the call in onCreate, a month/day/year timestamp with hours comes out as day/month/year
     * only. Throws ParseException when oldDate cannot be parsed with the old pattern.
     */
    public static String convertDateFormat(String oldDatePattern, String newDatePattern, String oldDate) throws ParseException {
        Date date = new SimpleDateFormat(oldDatePattern).parse(oldDate);
        String date1 = new SimpleDateFormat(newDatePattern).format(date);
        System.out.println(date1);
        return date1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // Kept so the favourite icon can be swapped later from addFav and removeFav.
        this.menu = menu;
        // fav is decided here from the stored favourites, so it is only valid once the menu
        // exists; when false, the icon from the menu resource stays.
        fav = checkFav();
        if (fav) {
            menu.findItem(R.id.fav).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_favourite));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.share) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Shares the title, a blank line and the body text as currently shown in textView.
            shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + textView.getText().toString());
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        } else if (item.getItemId() == R.id.fav) {
            // Toggle: fav picks removal or addition, and each helper then flips fav and the icon.
            if (fav) {
                removeFav(menu);
            } else {
                addFav(menu);
            }
        } else if (item.getItemId() == R.id.action_settings) {
            showCustomDialog();
        } else if (item.getItemId() == android.R.id.home) {
            // Returns early because onBackPressed already calls vibrate_sound; falling through
            // would play the feedback a second time.
            onBackPressed();
            return true;
        }
        // Feedback for every other item, after its action has run.
        app.vibrate_sound();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        app.vibrate_sound();
        // count is raised once per opened post in onCreate, so the interstitial appears when
        // leaving a post once that many have been opened since it last showed. If load_adAfter
        // were 3, count reaches 3 on the third post; leaving it shows the ad and count goes back
        // to 0.
        if (mAdMobInterstitialAd != null && app.getIntPreferencesBg("count") >= Projectx.load_adAfter) {
            mAdMobInterstitialAd.show(SinglePost.this);
            // Reset right after showing so the next ad again needs load_adAfter opened posts.
            app.storeIntPreferences("count", 0);
            mAdMobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Log.d("TAG", "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    // Set the ad reference to null so you don't show the ad a second time.
                    Log.d("TAG", "Ad dismissed fullscreen content.");
                    // The activity only closes when the ad is dismissed, so the reader returns to
                    // the previous screen after the ad rather than to this post.
                    finish();
                    mAdMobInterstitialAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    Log.e("TAG", "Ad failed to show fullscreen content.");
                    // With the reference cleared, the next back press takes the plain
                    // super.onBackPressed branch.
                    mAdMobInterstitialAd = null;
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Log.d("TAG", "Ad recorded an impression.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d("TAG", "Ad showed fullscreen content.");
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Style codes: 0 plain, 1 underline, 8 italic, 9 italic and underline, 100 bold, 101 bold and
     * underline, 110 bold and italic, 111 all three; showCustomDialog's checkboxes produce the
     * same codes. A code outside these leaves the current typeface and flags unchanged.
     */
    void setupContent() {
        // Font Style
        switch (app.getIntPreferences("font_style")) {
            case 0:
                // setPaintFlags(0) clears every paint flag, which removes an underline left from
                // an earlier style when setupContent runs again after the dialog.
                textView.setPaintFlags(0);
                textView.setTypeface(null, Typeface.NORMAL);
                break;
            case 100:
                textView.setPaintFlags(0);
                textView.setTypeface(null, Typeface.BOLD);
                break;
            case 8:
                textView.setPaintFlags(0);
                textView.setTypeface(null, Typeface.ITALIC);
                break;
            case 1:
                textView.setTypeface(null, Typeface.NORMAL);
                // Underline is ORed into the existing flags rather than set alone, keeping the
                // view's other flags.
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 101:
                textView.setTypeface(null, Typeface.BOLD);
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 110:
                textView.setPaintFlags(0);
                textView.setTypeface(null, Typeface.BOLD_ITALIC);
                break;
            case 111:
                textView.setTypeface(null, Typeface.BOLD_ITALIC);
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 9:
                textView.setTypeface(null, Typeface.ITALIC);
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
        }
        textView.setTextColor(app.getIntPreferences("font_color"));
        // The stored default, android.R.color.transparent, selects the default background image,
        // as in the dialog. Any other value is used directly as a colour.
        if (app.getIntPreferences("bg_color") == android.R.color.transparent) {
            scrollView.setBackground(getResources().getDrawable(R.drawable.defaultbgimg));
        } else {
            scrollView.setBackgroundColor(app.getIntPreferences("bg_color"));
        }
        // The size is taken in scaled-pixel units, the TextView default; the dialog stores it as
        // seek bar progress plus 15.
        textView.setTextSize(app.getIntPreferences("font_size"));
        System.out.println("bgcolor " + app.getIntPreferences("bg_color"));
        System.out.println("color " + app.getIntPreferences("font_color"));
        System.out.println("size " + app.getIntPreferences("font_size"));
        System.out.println("style " + app.getIntPreferences("font_style"));

    }

    /**
     * Builds the reading-settings dialog. Size, colours, vibration and sound are stored the moment
     * they change, while the text style is only kept in style[0] until OK saves it; OK also reruns
     * setupContent to restyle this post. Reset restores defaults without closing.
     */
    private void showCustomDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        final SeekBar seekfont = dialogView.findViewById(R.id.seekfont);
        // fontdemo previews the text settings and lin previews the background; the listeners below
        // update both live.
        final TextView fontdemo = dialogView.findViewById(R.id.fontdemo);
        final LinearLayout lin = dialogView.findViewById(R.id.lin);
        final SwitchCompat vibrationSwitch = dialogView.findViewById(R.id.switch0);
        final SwitchCompat soundSwitch = dialogView.findViewById(R.id.switch1);
        final CheckBox cbBold = dialogView.findViewById(R.id.cbBold);
        final CheckBox cbUnderline = dialogView.findViewById(R.id.cbUnderline);
        final CheckBox cbItalic = dialogView.findViewById(R.id.cbItalic);
        Button okBtn = dialogView.findViewById(R.id.buttonOk);
        Button buttonReset = dialogView.findViewById(R.id.buttonReset);
        SpectrumPalette palette = dialogView.findViewById(R.id.palette);
        SpectrumPalette palettebg = dialogView.findViewById(R.id.paletteBg);

        fontdemo.setTextSize(app.getIntPreferences("font_size"));
        fontdemo.setTextColor(app.getIntPreferences("font_color"));
        // In the dialog preview the default image shows for the value of
        // android.R.color.transparent; -1 is white.
        if (app.getIntPreferences("bg_color") != android.R.color.transparent)
            lin.setBackgroundColor(app.getIntPreferences("bg_color"));
        else
            lin.setBackground(getResources().getDrawable(R.drawable.defaultbgimg));
        // The switches are set before their listeners are attached, so restoring the saved state
        // triggers no vibration or click sound.
        vibrationSwitch.setChecked(app.getBoolsT("vibration"));
        soundSwitch.setChecked(app.getBoolsT("sound"));
        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is stored first and read back, so the 100 ms test vibration only runs
                // when the switch was turned on.
                app.storeBools("vibration", isChecked);
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (app.getBoolsT("vibration")) {
                    // VibrationEffect exists from Android 8.0; older versions use the millisecond
                    // overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        v.vibrate(100);
                    }
                }
            }
        });
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.storeBools("sound", isChecked);
                if (app.getBoolsT("sound")) {
                    // A new player per toggle plays the click once and releases itself on
                    // completion.
                    MediaPlayer mp = MediaPlayer.create(SinglePost.this, R.raw.click_sound);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
            }
        });
        // A one-element array so the anonymous listeners below can change the style code they
        // capture; a captured local cannot be reassigned from an inner class.
        final int[] style = {app.getIntPreferences("font_style")};
        // Sets the checkboxes to match the saved code before their listeners exist, so restoring
        // them does not rewrite style[0].
        switch (style[0]) {
            case 0:
                cbBold.setChecked(false);
                cbItalic.setChecked(false);
                cbUnderline.setChecked(false);
                fontdemo.setPaintFlags(0);
                fontdemo.setTypeface(null, Typeface.NORMAL);
                break;
            case 100:
                cbBold.setChecked(true);
                cbItalic.setChecked(false);
                cbUnderline.setChecked(false);
                fontdemo.setPaintFlags(0);
                fontdemo.setTypeface(null, Typeface.BOLD);
                break;
            case 8:
                cbBold.setChecked(false);
                cbItalic.setChecked(true);
                cbUnderline.setChecked(false);
                fontdemo.setPaintFlags(0);
                fontdemo.setTypeface(null, Typeface.ITALIC);
                break;
            case 1:
                cbBold.setChecked(false);
                cbItalic.setChecked(false);
                cbUnderline.setChecked(true);
                fontdemo.setTypeface(null, Typeface.NORMAL);
                //convert draw text to UNDERLINE sytle
                fontdemo.setPaintFlags(fontdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 101:
                cbBold.setChecked(true);
                cbItalic.setChecked(false);
                cbUnderline.setChecked(true);
                fontdemo.setTypeface(null, Typeface.BOLD);
                fontdemo.setPaintFlags(fontdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 110:
                cbBold.setChecked(true);
                cbItalic.setChecked(true);
                cbUnderline.setChecked(false);
                fontdemo.setPaintFlags(0);
                fontdemo.setTypeface(null, Typeface.BOLD_ITALIC);

                break;
            case 111:
                cbBold.setChecked(true);
                cbItalic.setChecked(true);
                cbUnderline.setChecked(true);
                fontdemo.setTypeface(null, Typeface.BOLD_ITALIC);
                fontdemo.setPaintFlags(fontdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 9:
                cbBold.setChecked(false);
                cbItalic.setChecked(true);
                cbUnderline.setChecked(true);
                fontdemo.setTypeface(null, Typeface.ITALIC);
                fontdemo.setPaintFlags(fontdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
        }


        // Each listener recomputes style[0] from the state of all three boxes, not just the one
        // that changed, so the code depends only on the final combination. For example bold and
        // underline checked with italic clear gives 101 and a bold underlined preview.
        cbBold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cbBold.isChecked()) {
                    if (cbItalic.isChecked()) {
                        if (cbUnderline.isChecked()) {
                            style[0] = 111;
                            fontdemo.setTypeface(null, Typeface.BOLD_ITALIC);
                            fontdemo.setPaintFlags(fontdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        } else {
                            style[0] = 110;
                            fontdemo.setPaintFlags(0);
                            fontdemo.setTypeface(null, Typeface.BOLD_ITALIC);
                        }
                    } else {
                        if (cbUnderline.isChecked()) {
                            style[0] = 101;
                            fontdemo.setTypeface(null, Typeface.BOLD);
                            fontdemo.setPaintFlags(fontdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        } else {
                            style[0] = 100;
                            fontdemo.setPaintFlags(0);
                            fontdemo.setTypeface(null, Typeface.BOLD);
                        }
                    }
                } else {
                    if (cbItalic.isChecked()) {
                        if (cbUnderline.isChecked()) {
                            style[0] = 9;
                            fontdemo.setTypeface(null, Typeface.ITALIC);
                            fontdemo.setPaintFlags(fontdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        } else {
                            style[0] = 8;
                            fontdemo.setPaintFlags(0);
                            fontdemo.setTypeface(null, Typeface.ITALIC);
                        }
                    } else {
                        if (cbUnderline.isChecked()) {
                            style[0] = 1;
                            fontdemo.setTypeface(null, Typeface.NORMAL);
                            fontdemo.setPaintFlags(fontdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        } else {
                            style[0] = 0;
                            fontdemo.setPaintFlags(0);
                            fontdemo.setTypeface(null, Typeface.NORMAL);
                        }
                    }
                }
            }
        });
        // Same decision table as the bold listener; the three must stay in step, since any box can
        // be the one that changes.
        cbItalic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cbBold.isChecked()) {
                    if (cbItalic.isChecked()) {
                        if (cbUnderline.isChecked()) {
                            style[0] = 111;
                            fontdemo.setTypeface(null, Typeface.BOLD_ITALIC);
                            fontdemo.setPaintFlags(fontdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        } else {
                            style[0] = 110;
                            fontdemo.setPaintFlags(0);
                            fontdemo.setTypeface(null, Typeface.BOLD_ITALIC);
                        }
                    } else {
                        if (cbUnderline.isChecked()) {
                            style[0] = 101;
                            fontdemo.setTypeface(null, Typeface.BOLD);
                            fontdemo.setPaintFlags(fontdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        } else {
                            style[0] = 100;
                            fontdemo.setPaintFlags(0);
                            fontdemo.setTypeface(null, Typeface.BOLD);
                        }
                    }
                } else {
                    if (cbItalic.isChecked()) {
                        if (cbUnderline.isChecked()) {
                            style[0] = 9;
                            fontdemo.setTypeface(null, Typeface.ITALIC);
                            fontdemo.setPaintFlags(fontdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        } else {
                            style[0] = 8;
                            fontdemo.setPaintFlags(0);
                            fontdemo.setTypeface(null, Typeface.ITALIC);
                        }
                    } else {
                        if (cbUnderline.isChecked()) {
                            style[0] = 1;
                            fontdemo.setTypeface(null, Typeface.NORMAL);
                            fontdemo.setPaintFlags(fontdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        } else {
                            style[0] = 0;
                            fontdemo.setTypeface(null, Typeface.NORMAL);
                            fontdemo.setPaintFlags(0);
                        }
                    }
                }
            }
        });
        // Identical table again; a change to the code mapping has to be made here, in the bold and
        // italic listeners, in the restore switch above and in setupContent.
        cbUnderline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cbBold.isChecked()) {
                    if (cbItalic.isChecked()) {
                        if (cbUnderline.isChecked()) {
                            style[0] = 111;
                            fontdemo.setTypeface(null, Typeface.BOLD_ITALIC);
                            fontdemo.setPaintFlags(fontdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        } else {
                            style[0] = 110;
                            fontdemo.setPaintFlags(0);
                            fontdemo.setTypeface(null, Typeface.BOLD_ITALIC);
                        }
                    } else {
                        if (cbUnderline.isChecked()) {
                            style[0] = 101;
                            fontdemo.setTypeface(null, Typeface.BOLD);
                            fontdemo.setPaintFlags(fontdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        } else {
                            style[0] = 100;
                            fontdemo.setPaintFlags(0);
                            fontdemo.setTypeface(null, Typeface.BOLD);
                        }
                    }
                } else {
                    if (cbItalic.isChecked()) {
                        if (cbUnderline.isChecked()) {
                            style[0] = 9;
                            fontdemo.setTypeface(null, Typeface.ITALIC);
                            fontdemo.setPaintFlags(fontdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        } else {
                            style[0] = 8;
                            fontdemo.setPaintFlags(0);
                            fontdemo.setTypeface(null, Typeface.ITALIC);
                        }
                    } else {
                        if (cbUnderline.isChecked()) {
                            style[0] = 1;
                            fontdemo.setTypeface(null, Typeface.NORMAL);
                            fontdemo.setPaintFlags(fontdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        } else {
                            style[0] = 0;
                            fontdemo.setPaintFlags(0);
                            fontdemo.setTypeface(null, Typeface.NORMAL);
                        }
                    }
                }
            }
        });

        // Progress is the font size minus 15, so progress 0 means size 15; a stored size of 18
        // puts the thumb at 3, and moving it to 5 stores size 20.
        seekfont.setProgress(app.getIntPreferences("font_size") - 15);
        seekfont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                System.out.println("Seek " + progress);
                fontdemo.setTextSize(progress + 15);
                // Stored immediately; the post itself only resizes when OK reruns setupContent.
                app.storeIntPreferences("font_size", progress + 15);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The chosen colour is saved as soon as it is picked and previewed on fontdemo.
        palette.setSelectedColor(app.getIntPreferences("font_color"));
        palette.setOnColorSelectedListener(new SpectrumPalette.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                fontdemo.setTextColor(color);
                app.storeIntPreferences("font_color", color);
            }
        });
        palettebg.setSelectedColor(app.getIntPreferences("bg_color"));
        palettebg.setOnColorSelectedListener(new SpectrumPalette.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // Picking a background colour always sets a plain colour on the preview, replacing
                // the default image.
                lin.setBackgroundColor(color);
                System.out.println("bg Color " + color);
                app.storeIntPreferences("bg_color", color);
            }
        });
        // Building Custom Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // With both cancel paths turned off, the dialog only closes through the OK button.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.vibrate_sound();
                // Only here is the style code persisted; setupContent then applies every saved
                // setting to the post before the dialog closes.
                app.storeIntPreferences("font_style", style[0]);
                setupContent();
                alertDialog.dismiss();
            }
        });


        buttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.vibrate_sound();
                // resetDefaults rewrites the stored settings; the widgets are then set from the
                // new values so the preview matches.
                app.resetDefaults();
                palette.setSelectedColor(app.getIntPreferences("font_color"));
                palettebg.setSelectedColor(app.getIntPreferences("bg_color"));
                // If the progress actually changes, onProgressChanged runs, updating the preview
                // and storing the reset size again.
                seekfont.setProgress(app.getIntPreferences("font_size") - 15);
                if (app.getIntPreferences("bg_color") == android.R.color.transparent)
                    lin.setBackground(getResources().getDrawable(R.drawable.defaultbgimg));
                else
                    lin.setBackgroundColor(app.getIntPreferences("bg_color"));
                // Unchecking a box that was checked fires its listener, which brings style[0] back
                // to 0, so a later OK keeps the reset style; the stored code is also set to 0
                // right away.
                cbBold.setChecked(false);
                cbItalic.setChecked(false);
                cbUnderline.setChecked(false);
                app.storeIntPreferences("font_style", 0);
            }
        });
    }

    /**
     * Sends the view-count request off the main thread, showing linProgress while it runs; the
     * result is the first line of the reply, or null after an I/O error.
     */
    @SuppressLint("StaticFieldLeak")
    public class getAsyncCall extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            linProgress.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... p) {

            String response = null;
            URL url = null;
            try {
                url = new URL(p[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Enabling output makes HttpURLConnection send a POST; the body is the encoded
                // form of one empty query parameter.
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("", "");
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(builder.build().getEncodedQuery());
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream));
                // Only the first line is read; it is displayed as the new view count.
                response = bufferReader.readLine();
                bufferReader.close();
            } catch (IOException e) {
                Log.e("Error: ", e.getMessage(), e);
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            System.out.println("ResViewCount " + response);
            // A reply of 42 shows "42 views"; null, from a failed request, keeps the old count and
            // shows a toast.
            if (response != null) {
                post_view.setText(response + " views");
            } else {
                Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
            linProgress.setVisibility(View.GONE);
        }

    }

    /**
     * Stored favourites are comma-joined JSON objects without brackets, so wrapping them in [ ]
     * turns the list into one JSON array. Returns true at the first entry whose "postID" equals
     * this post's; an empty list, no match or any parse error gives false. For example a stored
     * {"postID":"5"},{"postID":"7"} with postID 7 returns true.
     */
    private Boolean checkFav() {
        String s = "[" + app.getStringPreferences("FavPost") + "]";
        try {
            JSONArray dataObj = new JSONArray(s);
            for (int i = 0; i < dataObj.length(); i++) {
                JSONObject c = dataObj.getJSONObject(i);
                String postIDFav = c.getString("postID");
                if (postID.equals(postIDFav)) {
                    return true;
                }
            }
            return false;
        } catch (JSONException ignored) {
            return false;
        }
    }

    /**
     * Appends this post's JSON to the stored list with a comma separator, none when the list is
     * empty. The parsed object is first written to "FavPost" and read back, so the appended text
     * is the object's toString form. With {"postID":"5"} stored and post 7 added, the result is
     * {"postID":"5"},{"postID":"7"}.
     */
    private void addFav(Menu menu) {
        String s = app.getStringPreferences("FavPost");
        System.out.println("FavPost " + s);
        StringBuilder stringBuilder = new StringBuilder();
        // The old list is captured here because the preference is overwritten a few lines below.
        if (s != null && !s.isEmpty()) {
            stringBuilder.append(s).append(",");
        }
        try {
            final JSONObject obj = new JSONObject(singleJson);
            app.storePreferences("FavPost", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringBuilder.append(app.getStringPreferences("FavPost"));
        app.storePreferences("FavPost", stringBuilder.toString());
        System.out.println("FavPost SB " + app.getStringPreferences("FavPost"));

        // fav and the icon change after storing, so the next tap on the item removes the post
        // again.
        fav = true;
        menu.findItem(R.id.fav).setIcon(ContextCompat.getDrawable(SinglePost.this, R.drawable.ic_favourite));
        Toast.makeText(getApplicationContext(), getString(R.string.add_fav), Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the list without every entry whose "postID" matches, so an id stored twice is
     * removed entirely. With {"postID":"5"},{"postID":"7"} stored and post 7 open, the stored text
     * becomes {"postID":"5"}; removing the last entry leaves an empty string, which checkFav reads
     * as no favourites.
     */
    private void removeFav(Menu menu) {
        String s = app.getStringPreferences("FavPost");
        s = "[" + s + "]";
        StringBuilder stringBuilder = new StringBuilder();

        try {
            JSONArray jsonArray = new JSONArray(s);
            JSONArray remaining = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                String postIDFav = c.getString("postID");
                if (!postID.equals(postIDFav)) {
                    remaining.put(c);
                }
            }
            for (int i = 0; i < remaining.length(); i++) {
                JSONObject jsonobject = remaining.getJSONObject(i);
                // Commas go only between entries, giving the same bracket-less format addFav and
                // checkFav use.
                if (i == remaining.length() - 1)
                    stringBuilder.append(jsonobject);
                else
                    stringBuilder.append(jsonobject).append(",");
            }

            System.out.println("JSON " + stringBuilder.toString());
            app.storePreferences("FavPost", stringBuilder.toString());
        } catch (final JSONException e) {
        }
        // When parsing throws, the stored list stays as it was; fav and the icon are reset either
        // way.
        fav = false;
        menu.findItem(R.id.fav).setIcon(ContextCompat.getDrawable(SinglePost.this, R.drawable.ic_favourite_nofill));
        Toast.makeText(getApplicationContext(), getString(R.string.rem_fav), Toast.LENGTH_SHORT).show();
    }
}
