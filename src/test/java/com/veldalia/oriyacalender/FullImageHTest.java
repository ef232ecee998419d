/*
 * Drives FullImageH under Robolectric the way a user reaches it: from the home screen's button4.
 * For a given month index it checks the label drawable and the asset file that the WebView's HTML
 * points at. It then checks the opening month, the arrow buttons' clamping at both ends, and how
 * often interstitials appear. Interstitials are counted from the ad stub's log lines through
 * HomeActivityTest.interstitialsShown.
 */
package com.veldalia.oriyacalender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FullImageHTest {

    /** Index 0 is December 2023, then January to December. */
    private static final String[] MONTHS =
            {"dec", "jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};

    private FullImageH viewer;

    @Before
    public void openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.button4).performClick();
        // The viewer is built from the intent that home actually started, so it receives whatever
        // extras the click put there.
        viewer = Robolectric.buildActivity(FullImageH.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private void assertShowsMonth(int index) throws IOException {
        ImageView label = viewer.findViewById(R.id.imageView1);
        assertEquals(viewer.getResources().getIdentifier(MONTHS[index] + "lbl", "drawable", viewer.getPackageName()),
                shadowOf(label.getDrawable()).getCreatedFromResId());
        String file = MONTHS[index] + "hor" + (index == 0 ? "_2023" : "") + ".jpg";
        WebView webView = viewer.findViewById(R.id.myWebView);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data
                .contains("src=\"file:///android_asset/" + file + "\""));
        // Opening the asset throws IOException if the named file is not packaged, which fails the
        // test even when the HTML matched.
        viewer.getAssets().open(file).close();
    }

    @Test
    public void opensOnTodaysMonthWithDateAndBanner() throws IOException {
        // Calendar.MONTH counts January as 0, so it maps to index 1. Index 0 is therefore never
        // the opening month.
        assertShowsMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
        assertTrue(((TextView) viewer.findViewById(R.id.date)).getText().toString().startsWith("Today : "));
        assertTrue(((ViewGroup) viewer.findViewById(R.id.adView_container)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void arrowsStepThroughEveryMonthAndStopAtTheEnds() throws IOException {
        // From any start of 1 to 12, thirteen left taps overshoot the end. Landing on 12 shows
        // that left moves toward higher indexes and stops there.
        for (int i = 0; i < 13; i++) {
            viewer.findViewById(R.id.leftButton).performClick();
        }
        assertShowsMonth(12);
        // Each right tap must lower the index by exactly one, covering all thirteen months in
        // turn.
        for (int index = 11; index >= 0; index--) {
            viewer.findViewById(R.id.rightButton).performClick();
            assertShowsMonth(index);
        }
        // A right tap at index 0 must leave the viewer on 0.
        viewer.findViewById(R.id.rightButton).performClick();
        assertShowsMonth(0);
    }

    @Test
    public void interstitialOnEveryThirdTap() {
        // The baseline is taken first, because opening the viewer from home already logged one
        // interstitial.
        long shown = HomeActivityTest.interstitialsShown();
        int lastShownAt = -1;
        for (int tap = 0; tap < 9; tap++) {
            viewer.findViewById(R.id.leftButton).performClick();
            if (HomeActivityTest.interstitialsShown() > shown) {
                shown++;
                // The first showing must come within the first three taps, and every later one
                // exactly three taps after the previous one. For example, showings at taps 1, 4
                // and 7 pass.
                assertTrue(lastShownAt < 0 ? tap < 3 : tap - lastShownAt == 3);
                lastShownAt = tap;
            }
        }
        // Requiring a showing at tap 6 or later forces at least three showings in nine taps.
        assertTrue(lastShownAt >= 6);
    }
}
