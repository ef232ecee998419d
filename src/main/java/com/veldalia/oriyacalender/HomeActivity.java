/*
 * Home screen with four buttons: two open the month viewers FullImage and FullImageH, one opens
 * the store page for rating, and one opens a developer app list. Opening either viewer starts it
 * and then shows the interstitial if one has loaded. Back shows a close dialog with exit, more
 * apps and rate buttons, all routed to this class's onClick. Once a successful rate attempt has
 * stored the ratedalready preference, back simply finishes the activity instead. Preferences come
 * from getPreferences, so they are private to this activity.
 */
package com.veldalia.oriyacalender;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

public class HomeActivity extends Activity implements View.OnClickListener {


    private static String[] requiredPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String appCode = "BIVKTDJFK";
    private Button fullImageButton;
    private Button rateButton;
    private Button moreAppsButton;
    /**
     * Set by the load callback and null after a failed load; both open methods show it when
     * present.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created in onCreate before super.onCreate; its content is set on each back press.
     */
    private Dialog closeDialog;
    private Button fullImageHButton;
    private String label = "Demo";

    /**
     * Returns false only when no app handles the intent. The moreApps preference is stored only
     * after startActivity succeeds, and commit writes it synchronously.
     */
    private boolean openMoreApps(Intent i){
        try {
            startActivity(i);
            SharedPreferences pref = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("moreApps", "yes");
            editor.commit();
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * On success it stores ratedalready, which onBackPressed reads so the close dialog is skipped
     * from then on.
     */
    private boolean openRateApp(Intent i){
        try {
            startActivity(i);
            SharedPreferences pref = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("ratedalready", "yes");
            editor.commit();
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    private void loadInterstitial(){
        InterstitialAd.load(HomeActivity.this,"ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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
     * The viewer is started first, and then the ad is shown from this activity.
     */
    public void openFullImage(){
        startActivity(new Intent(getApplicationContext(),FullImage.class));
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    public void openFullImageH(){
        startActivity(new Intent(getApplicationContext(),FullImageH.class));
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Each of these ids must exist in close_window.
        int buttonIds [] = {R.id.exit, R.id.moreApps, R.id.rateApp};
        // getPreferences reads this activity's own file, the same one openRateApp writes.
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        String ratedAlready = pref.getString("ratedalready", null);
        if(ratedAlready==null) {
            // The content is set again on every back press, and the loop below attaches listeners
            // to the new views each time.
            closeDialog.setContentView(R.layout.close_window);
            closeDialog.show();
            for (int i = 0; i < buttonIds.length; i++) {
                Button b = closeDialog.findViewById(buttonIds[i]);
                b.setOnClickListener(this);
            }
            // Makes the dialog full width, with its height fitting the content.
            closeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            closeDialog.show();
        }
        else{
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        Intent closeIntent = new Intent(Intent.ACTION_VIEW);
        try {
            if (buttonId == R.id.exit) {
                closeDialog.dismiss();
                finish();
            } else if (buttonId == R.id.moreApps) {
                closeIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=example+studio"));
                if(openMoreApps(closeIntent)){
                    return;
                }else{
                    Toast.makeText(getBaseContext(), "Currently More apps not available.Visit again", Toast.LENGTH_SHORT).show();
                }
            } else if (buttonId == R.id.rateApp) {
                // The market scheme needs a store app. If none exists, openRateApp returns false
                // and the https page is tried next, which a browser can open.
                closeIntent.setData(Uri.parse("market://details?id=com.example.oriyacalender"));
                if(openRateApp(closeIntent)){
                    return;
                }else{
                    closeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.oriyacalender"));
                    if (openRateApp(closeIntent)) {
                        return;
                    } else {
                        Toast.makeText(getBaseContext(), "Could not open Android market, please install the app from playstore.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            closeDialog.dismiss();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so both calls come first; the
        // dialog's content is set only later, in onBackPressed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        closeDialog = new Dialog(this);
        closeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        fullImageButton = findViewById(R.id.button1);
        rateButton = findViewById(R.id.button2);
        moreAppsButton = findViewById(R.id.button3);
        fullImageHButton = findViewById(R.id.button4);
        // Loading starts at creation, so an ad may be ready by the time a viewer button is
        // pressed.
        loadInterstitial();

        TextView dateView = findViewById(R.id.date);
        dateView.setText("Today : "+DateFormat.format("MMMM d, yyyy ", new Date()));

        fullImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openFullImage();
            }
        });

        fullImageHButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openFullImageH();
            }
        });

        // Same two-step attempt as the dialog's rate button: the market URI first, then the web
        // page, with a toast if both fail.
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse("market://details?id=com.example.oriyacalender"));
                if(!openRateApp(rateIntent)){
                    rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.oriyacalender"));
                    if (!openRateApp(rateIntent)) {
                        Toast.makeText(getBaseContext(), "Could not open Android market, please install the app from playstore.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Makes a single attempt; a toast reports when nothing can open the page.
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
                moreAppsIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=example+studio"));
                if(!openMoreApps(moreAppsIntent)){
                    Toast.makeText(getBaseContext(), "Currently More apps not available.Visit again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the home menu; returning true lets it be shown.
        getMenuInflater().inflate(R.menu.home, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is consumed with no action; other items go to the superclass.
        int id = item.getItemId();


        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
