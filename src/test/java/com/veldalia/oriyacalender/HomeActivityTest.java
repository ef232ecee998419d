/*
 * Covers HomeActivity as started from the manifest's launcher intent: the date line, the
 * interstitial load, the buttons that open both viewers, and the rate and more-apps links. It also
 * covers the exit dialog on back and each screen's settings menu. checkActivities(true) makes a
 * start fail unless some activity resolves the intent, so each link test registers a handler with
 * storeHandles first. It then reads the started URI back with startedUri. The preferences written
 * on success are checked alongside.
 */
package com.veldalia.oriyacalender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Window;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * These are the exact URIs HomeActivity is expected to open: the market link, its web
     * fallback, and the developer page.
     */
    static final String MARKET = "market://details?id=com.example.oriyacalender";
    static final String STORE = "https://play.google.com/store/apps/details?id=com.example.oriyacalender";
    static final String DEVELOPER = "https://play.google.com/store/apps/developer?id=example+studio";

    private HomeActivity home;
    private SharedPreferences preferences;

    /**
     * Counts the log lines the InterstitialAd stub writes under tag Ads on each show. Other test
     * classes also use it to take baselines.
     */
    static long interstitialsShown() {
        return ShadowLog.getLogsForTag("Ads").stream()
                .filter(log -> log.msg.equals("interstitial shown")).count();
    }

    @Before
    public void startFromLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails if the manifest's launcher entry names any activity but HomeActivity.
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        preferences = home.getPreferences(Context.MODE_PRIVATE);
        // With checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. That failure path is what produces the toasts the tests
        // expect.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Makes the fake package manager resolve an ACTION_VIEW intent for exactly this URI.
     */
    private void storeHandles(String uri) {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Page";
        shadowOf(home.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), store);
    }

    /**
     * Consumes the next recorded started intent and returns its data URI, or null if none was
     * started.
     */
    private String startedUri() {
        Intent started = shadowOf(home).getNextStartedActivity();
        return started == null ? null : started.getDataString();
    }

    @Test
    public void homeScreenShowsTodayAndLoadsAnInterstitial() {
        assertTrue(home.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The pattern gives the full month name, the day without padding and a four-digit year. It
        // follows the default locale, as the activity is expected to.
        String today = new SimpleDateFormat("MMMM d, yyyy").format(new Date());
        assertEquals("Today : " + today, ((TextView) home.findViewById(R.id.date)).getText().toString().trim());
        // Exactly one onAdLoaded line under tag BB must appear after setup, meaning the
        // interstitial was loaded once on start.
        assertEquals(1, ShadowLog.getLogsForTag("BB").stream().filter(log -> log.msg.equals("onAdLoaded")).count());
    }

    @Test
    public void viewerButtonsStartTheViewersThenShowTheInterstitial() {
        home.findViewById(R.id.button1).performClick();
        assertEquals(FullImage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, interstitialsShown());
        home.findViewById(R.id.button4).performClick();
        assertEquals(FullImageH.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void rateTriesTheMarketThenTheStorePageThenSaysNeitherOpened() {
        // With no handler for any URI, both the market and store starts fail, so only the toast
        // appears and ratedalready stays unset.
        home.findViewById(R.id.button2).performClick();
        assertEquals("Could not open Android market, please install the app from playstore.", ShadowToast.getTextOfLatestToast());
        assertNull(preferences.getString("ratedalready", null));

        // With only the web page resolvable, the market start fails and the click falls back to
        // the store page, recording ratedalready as yes.
        storeHandles(STORE);
        home.findViewById(R.id.button2).performClick();
        assertEquals(STORE, startedUri());
        assertEquals("yes", preferences.getString("ratedalready", null));

        // Once the market URI resolves too, it is the one started, so the market link is tried
        // before the web page.
        storeHandles(MARKET);
        home.findViewById(R.id.button2).performClick();
        assertEquals(MARKET, startedUri());
    }

    @Test
    public void moreAppsOpensTheDeveloperPageOrSaysItIsNotAvailable() {
        home.findViewById(R.id.button3).performClick();
        assertEquals("Currently More apps not available.Visit again", ShadowToast.getTextOfLatestToast());
        // A failed start must not record moreApps.
        assertNull(preferences.getString("moreApps", null));

        storeHandles(DEVELOPER);
        home.findViewById(R.id.button3).performClick();
        assertEquals(DEVELOPER, startedUri());
        assertEquals("yes", preferences.getString("moreApps", null));
    }

    @Test
    public void backBeforeRatingOpensTheExitDialog() {
        storeHandles(DEVELOPER);
        // Both handlers are registered so that each dialog button's start succeeds and can be read
        // back.
        storeHandles(MARKET);
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.moreApps).performClick();
        assertEquals(DEVELOPER, startedUri());
        dialog.findViewById(R.id.rateApp).performClick();
        assertEquals(MARKET, startedUri());
        assertEquals("yes", preferences.getString("ratedalready", null));
        dialog.findViewById(R.id.exit).performClick();
        // The exit button must finish the activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOnceRatedFinishes() {
        storeHandles(MARKET);
        home.findViewById(R.id.button2).performClick();
        // Rating through button2 first stores ratedalready. Back must then finish directly, with
        // no dialog shown.
        home.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(home.isFinishing());
    }

    @Test
    public void everyScreenHasItsSettingsMenu() {
        // The viewers are built without an intent here, so their menus must work even without the
        // extras home would pass.
        for (Activity screen : new Activity[] {home, Robolectric.buildActivity(FullImage.class).setup().get(),
                Robolectric.buildActivity(FullImageH.class).setup().get()}) {
            RoboMenu menu = new RoboMenu(screen);
            assertTrue(screen.onCreateOptionsMenu(menu));
            // Each screen must report that it handled the settings item by returning true.
            assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        }
    }
}
