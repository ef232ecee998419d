package com.veldalia.oriyacalender;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Calendar;
import java.util.Date;

public class FullImageH extends Activity  {

    /**
     * Counts presses of both buttons; a handler resets it to 0 at 3 and tries an interstitial.
     * Because it is static, the count survives activity recreation.
     */
    private static int clickCount = 0;
    private InterstitialAd interstitialAd;
    private AdView adView;
    private FrameLayout adContainer;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int adFlag = 1;
    /**
     * Index into imageFileNames and monthLabelIds, kept within 0 to 12 by the handlers.
     */
    static int monthIndex;
    private String label = "Demo";

    /**
     * Asset file names read at monthIndex; the 13 entries cover indices 0 to 12.
     */
    String [] imageFileNames = {
            "dechor_2023.jpg",
            "janhor.jpg",
            "febhor.jpg",
            "marhor.jpg",
            "aprhor.jpg",
            "mayhor.jpg",
            "junhor.jpg",
            "julhor.jpg",
            "aughor.jpg",
            "sephor.jpg",
            "octhor.jpg",
            "novhor.jpg",
            "dechor.jpg"
    };
    private ImageButton rightButton;
    private ImageButton leftButton;
    private WebView webView;
    private ImageView imageView;

    /**
     * Label drawables aligned with imageFileNames by index; indices 0 and 12 share the same
     * drawable.
     */
    int monthLabelIds [] = {R.drawable.declbl, R.drawable.janlbl, R.drawable.feblbl, R.drawable.marlbl, R.drawable.aprlbl,R.drawable.maylbl, R.drawable.junlbl,R.drawable.jullbl,R.drawable.auglbl,R.drawable.seplbl,R.drawable.octlbl,R.drawable.novlbl,R.drawable.declbl};

    private void displayMonth(){
        imageView.setImageResource(monthLabelIds[monthIndex]);
        // The style caps the image at the page width with auto height, so it shrinks to fit and
        // keeps its aspect ratio.
        String image = "<html><head><style>img{display: inline;height: auto;max-width: 100%;}</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=-5, maximum-scale=3\"></head><body><center><img src=\"file:///android_asset/"+imageFileNames[monthIndex]+"\"/></center></body></html>";
        // The settings are reapplied on each call, so they hold after every month change.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setPadding(0, 0, 0, 0);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setAllowFileAccess(true);
        webView.loadDataWithBaseURL(null, image, "text/html", "UTF-8", "");
    }

    /**
     * Converts the pixel width to dp for an anchored adaptive banner; for example, 720 px at
     * density 2.0 gives 360 dp.
     */
    private AdSize getAdSize(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
    }

    /**
     * Requires adView to exist with its unit id set; onCreate does both first.
     */
    private void loadBanner(){
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Called once from onCreate; the callbacks set or clear interstitialAd when loading ends.
     */
    private void loadInterstitial(){
        InterstitialAd.load(FullImageH.this,"ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                Log.i("BB","onAdLoaded");
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                Log.d("BB",adError.toString());
                interstitialAd = null;
            }
        });
    }

    /**
     * Shows the ad only if one has loaded; otherwise the press passes with no ad.
     */
    public void showInterstitial() {
        if (interstitialAd != null) {
            adFlag = 0;
            interstitialAd.show(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_full_imageh);
        imageView = findViewById(R.id.imageView1);
        rightButton = findViewById(R.id.rightButton);
        leftButton = findViewById(R.id.leftButton);
        webView = findViewById(R.id.myWebView);

        TextView dateView = findViewById(R.id.date);
        final int minTextSizeSP = 12;
        final int maxTextSizeSP = 24;

        // Text auto-sizes between 12 and 24 in steps of 1, measured in dip. The platform call
        // needs Android O, and TextViewCompat handles older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dateView.setAutoSizeTextTypeUniformWithConfiguration(minTextSizeSP, maxTextSizeSP, 1, TypedValue.COMPLEX_UNIT_DIP);
        } else {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(dateView, minTextSizeSP,
                    maxTextSizeSP, 1, TypedValue.COMPLEX_UNIT_DIP);
        }
        dateView.setText("Today : "+ DateFormat.format("MMMM d, yyyy ", new Date()));

        // The initialization result is ignored, and ad requests go out without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener(){
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }

        });

        adContainer = findViewById(R.id.adView_container);
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");

        adContainer.addView(adView);
        loadBanner();
        loadInterstitial();
        Calendar cal = Calendar.getInstance();
        int cm = cal.get(Calendar.MONTH);
        int cy = cal.get(Calendar.YEAR);
        Log.d("cy",""+cy);
        Log.d("cm",""+cm);
        // Overwritten just below on every path.
        monthIndex = 0;
        // index 0 holds December 2023, indices 1 to 12 hold January to December
        if(cy==2023 && cm ==11){
            cm = 0;
        }
        else {
            // Calendar.MONTH is 0-based, so MONTH 4 (May) becomes index 5.
            cm = cm + 1;
        }

        if(cm>12 || cm<0 ){
            monthIndex = 12;
        }else
            monthIndex = cm;

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        // Shows the starting month before the handlers can change monthIndex.
        displayMonth();
        // Moves one month later and clamps at 12. The count check runs first, so a third press
        // shows an ad even when the index is already at the end.
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                monthIndex = monthIndex + 1;
                clickCount++;

                if (clickCount==3) {
                    clickCount = 0;
                    showInterstitial();
                }

                if (monthIndex > 12) monthIndex = 12;

                displayMonth();
            }
        });

        // Moves one month earlier and clamps at 0, using the same every-third-press ad check.
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                monthIndex = monthIndex - 1;
                clickCount++;

                if (clickCount==3) {
                    clickCount = 0;
                    showInterstitial();
                }

                if (monthIndex < 0) monthIndex = 0;

                displayMonth();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.full_imageh, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
