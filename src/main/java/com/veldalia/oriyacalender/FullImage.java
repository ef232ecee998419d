/*
 * Shows one month's calendar image in a zoomable WebView and shows banner and interstitial ads;
 * two buttons step between months. onCreate picks a starting monthIndex from the current date and
 * calls loadImage. loadImage decrypts the matching asset with a key string from the native
 * library, saves the result as a JPEG in the app's private imageDir, and loads a small HTML page
 * whose img tag points at that file. The WebViewClient deletes the file when the page finishes,
 * and the next loadImage deletes any copy still left. monthIndex and clickCount are static, so
 * they outlive a single activity instance within the process.
 */
package com.veldalia.oriyacalender;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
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
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import crypto.CipherHelper;

public class FullImage extends AppCompatActivity {

    /**
     * Counts presses of both arrow buttons together. A handler resets it to 0 when it reaches 3 or
     * when adFlag forces an ad attempt. Because it is static, the count carries over when the
     * activity is recreated.
     */
    private static int clickCount = 0;
    /**
     * Null until the load callback stores an ad, and set back to null if loading fails;
     * showInterstitial checks it before showing.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;
    private FrameLayout adContainer;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Starts at 1, so every arrow press tries an interstitial. showInterstitial sets it to 0 only
     * when an ad is actually shown; after that, only every third press tries one.
     */
    private int adFlag = 1;
    /**
     * Index into encryptedImageFiles and imageFileNames. It is set in onCreate and kept within 0
     * to 12 by the button handlers.
     */
    static int monthIndex;
    private String label = "Demo";

    /**
     * Asset names of the encrypted month images, read at monthIndex; the 13 entries cover indices
     * 0 to 12.
     */
    String [] encryptedImageFiles = {
            "december_2023.jpg.enc",
            "january.jpg.enc",
            "february.jpg.enc",
            "march.jpg.enc",
            "april.jpg.enc",
            "may.jpg.enc",
            "june.jpg.enc",
            "july.jpg.enc",
            "august.jpg.enc",
            "september.jpg.enc",
            "october.jpg.enc",
            "november.jpg.enc",
            "december.jpg.enc"
    };

    /**
     * Read at the same monthIndex as encryptedImageFiles to name the decrypted copy saved in
     * imageDir; that name also ends up in the file URL the page loads.
     */
    String [] imageFileNames = {
            "november_2023.jpg",
            "december_2022.jpg",
            "january.jpg",
            "february.jpg",
            "march.jpg",
            "april.jpg",
            "may.jpg",
            "june.jpg",
            "july.jpg",
            "august.jpg",
            "september.jpg",
            "october.jpg",
            "november.jpg",
            "december.jpg"
    };
    private ImageButton rightButton;
    private ImageButton leftButton;
    private ImageView imageView;
    private WebView webView;
    /**
     * The decrypted copy written by the last loadImage, deleted when its page finishes or when
     * another load replaces it.
     */
    private String cachedImageFileName;



    static {
        // Loads the library that implements stringFromJNI. The static block runs when the class is
        // initialized, so it runs before any loadImage call.
        System.loadLibrary("native-lib");
    }

    /**
     * Resolves imageDir the same way saveBitmap does, so both methods reach the same file. The
     * boolean from delete is ignored, so a file that is already gone is not an error.
     */
    private void deleteCachedFile(String imageFileName){
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File imagePath = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File imageFile=new File(imagePath,imageFileName);
        imageFile.delete();
    }

    private void loadImage(){
        InputStream inputStream = null;
        Bitmap bitmap;
        String aesKey;
        String imageUrl = null;
        // Deletes the previous copy before the field is replaced, because onPageFinished only
        // knows the current name and an earlier file would otherwise stay on disk.
        if (cachedImageFileName != null) deleteCachedFile(cachedImageFileName);
        cachedImageFileName = imageFileNames[monthIndex];
        try {
            // decrypt the asset with the key from native code and save it for the web view
            CipherHelper cipherHelper = CipherHelper.getInstance();
            // The native string must have at least 16 characters. The first 16 are passed as the
            // second argument to init and the rest as the first. A shorter string throws
            // StringIndexOutOfBoundsException, which the catch below does not list.
            aesKey = stringFromJNI();
            cipherHelper.init(aesKey.substring(16), aesKey.substring(0,16));
            inputStream = getAssets().open(encryptedImageFiles[monthIndex]);
            bitmap = cipherHelper.decrypt(inputStream);
            imageUrl = saveBitmap(bitmap, imageFileNames[monthIndex])+"/"+imageFileNames[monthIndex];
            imageUrl = "file://" + imageUrl;
        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException | InvalidKeySpecException | IllegalBlockSizeException | IOException e) {
            // On any of these failures imageUrl stays null, and the page below is still
            // loaded with src="null".
            e.printStackTrace();
        }
        // The style caps the image at the page width with auto height, so a wide image shrinks to
        // fit and keeps its aspect ratio.
        String image = "<html><head><style>img{display: inline;height: auto;max-width: 100%;}</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=-5, maximum-scale=3\"></head><body><center><img src=\""+imageUrl+"\" /></center></body></html>";

        // The zoom and viewport settings are reapplied on each call, so they hold however many
        // times the month changes.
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
        // The page comes from a string with no base URL, so the image is reached only through its
        // absolute file URL. Loading finishes asynchronously and then triggers onPageFinished.
        webView.loadDataWithBaseURL(null,image,"text/html","UTF-8","");
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner. For example,
     * 1080 px at density 2.75 gives 392.7, which the cast truncates to 392 dp.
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
     * Always logs and returns 0; its only caller in this file is the debug log in onCreate.
     */
    public static int isDebug() {
        Log.d("demo","isdebug");
        return 0;
    }

    /**
     * Needs adView to be created with its unit id set, which onCreate does before calling this.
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
     * Called only from onCreate, so at most one ad is requested per activity instance; the
     * callbacks write interstitialAd asynchronously.
     */
    private void loadInterstitial(){
        InterstitialAd.load(FullImage.this,"ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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
     * Writes the bitmap as a JPEG at quality 100 into imageDir under the given name and returns
     * the directory path, which loadImage turns into a file URL. Errors while writing are only
     * logged, and the path is returned either way.
     */
    private String saveBitmap(Bitmap bitmap, String imageFileName) {
        //save the bitmap to file after decoding
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File imagePath = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File imageFile=new File(imagePath,imageFileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imagePath.getAbsolutePath();
    }

    /**
     * Supplies the string that loadImage splits into the two CipherHelper.init arguments.
     */
    public native String stringFromJNI();

    /**
     * Does nothing when no ad has loaded, so adFlag stays 1 and later presses try again.
     */
    public void showInterstitial() {
        Log.d("demo","displayInterstitial");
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
        setContentView(R.layout.activity_full_image);

        imageView = findViewById(R.id.imageView1);
        rightButton = findViewById(R.id.rightButton);
        leftButton = findViewById(R.id.leftButton);
        webView = findViewById(R.id.myWebView);
        webView.getSettings().setAllowFileAccess(true);
        TextView dateView = findViewById(R.id.date);
        final int minTextSizeSP = 12;
        final int maxTextSizeSP = 24;

        // Text auto-sizes between 12 and 24 in steps of 1, measured in dip. The platform method
        // exists from Android O, and TextViewCompat covers older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dateView.setAutoSizeTextTypeUniformWithConfiguration(minTextSizeSP, maxTextSizeSP, 1, TypedValue.COMPLEX_UNIT_DIP);
        } else {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(dateView, minTextSizeSP,
                    maxTextSizeSP, 1, TypedValue.COMPLEX_UNIT_DIP);
        }
        dateView.setText("Today : "+ DateFormat.format("MMMM d, yyyy ", new Date()));

        // The completion callback is empty, and the banner and interstitial requests below are
        // made without waiting for it.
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
        // index 0 holds December 2023, indices 1 to 12 hold January to December
        if(cy==2023 && cm ==11){
            cm = 0;
        }
        else {
            // Calendar.MONTH counts from 0, so adding 1 maps January (0) to index 1 and December
            // (11) to index 12.
            cm = cm + 1;
        }

        // Any value outside 0 to 12 falls back to the last index.
        if(cm>12 || cm<0 ){
            monthIndex = 12;
        }else
            monthIndex = cm;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        // Shows the starting month before the handlers are attached.
        loadImage();
        // Moves one month later. The ad check runs before the clamp, so a press at index 12 still
        // counts toward clickCount and reloads the same image. For example, clickCount 2 becomes
        // 3, is reset to 0, and showInterstitial runs.
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                monthIndex = monthIndex + 1;
                clickCount++;

                if (clickCount==3 || adFlag == 1) {
                    clickCount = 0;
                    showInterstitial();
                }

                if (monthIndex > 12) monthIndex = 12;

                loadImage();
            }
        });

        // Moves one month earlier with the same ad check as the other button, and clamps at 0, so
        // a press at the first month reloads index 0.
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                monthIndex = monthIndex - 1;
                clickCount++;

                if (clickCount==3 || adFlag == 1) {
                    clickCount = 0;
                    showInterstitial();
                }

                if (monthIndex < 0) monthIndex = 0;

                loadImage();
            }
        });

        Log.d("DEBUG:", isDebug()+"");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
            @Override
            public void onPageFinished(WebView view,String url){
                // Deletes the decrypted file once the page has loaded, so the file exists on disk
                // only between saveBitmap and this callback or the next load.
                deleteCachedFile(cachedImageFileName);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.full_image, menu);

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
