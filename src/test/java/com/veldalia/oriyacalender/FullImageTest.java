/*
 * Drives FullImage under Robolectric after opening it from the home screen's button1. The viewer
 * decrypts each month's image into a file in the app's imageDir folder and points the WebView's
 * HTML at that file. The file must be deleted once the page finishes loading. The tests read the
 * path back out of the last loaded HTML and identify the month by the colour of the decoded
 * placeholder. They also check the secure-window flag, the banner, the arrows' clamping, the
 * interstitial cadence and deletion of the file.
 */
package com.veldalia.oriyacalender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class FullImageTest {

    private FullImage viewer;
    private WebView webView;

    @Before
    public void openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.button1).performClick();
        viewer = Robolectric.buildActivity(FullImage.class, shadowOf(home).getNextStartedActivity()).setup().get();
        webView = viewer.findViewById(R.id.myWebView);
    }

    /** The file that the page loaded last shows. */
    private File shownFile() {
        Matcher src = Pattern.compile("src=\"file://([^\"]+)\"")
                .matcher(shadowOf(webView).getLastLoadDataWithBaseURL().data);
        // This assert comes first because group(1) throws IllegalStateException when nothing
        // matched.
        assertTrue(src.find());
        return new File(src.group(1));
    }

    /** Month i's placeholder is rgb(20 i, 120, 255 - 20 i); JPEG may shift a channel a little. */
    private void assertShowsMonth(int index) throws IOException {
        File file = shownFile();
        // getDir returns the app-private folder, creating it if needed. The decrypted image must
        // sit directly inside it.
        assertEquals(viewer.getDir("imageDir", 0), file.getParentFile());
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The centre pixel is used so that JPEG edge artefacts do not matter. For example, index 3
        // expects red near 60 and blue near 195, each within 4.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertEquals(20 * index, Color.red(pixel), 4);
        assertEquals(255 - 20 * index, Color.blue(pixel), 4);
    }

    private void tap(int id, int times) {
        for (int i = 0; i < times; i++) {
            viewer.findViewById(id).performClick();
        }
    }

    @Test
    public void opensOnTodaysMonthDecryptedWithBannerAndSecureWindow() throws IOException {
        // Calendar.MONTH is 0-based and index 0 is the extra leading month, hence the +1.
        assertShowsMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
        // With FLAG_SECURE set, the window's content is kept out of screenshots and non-secure
        // displays.
        assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        View banner = ((ViewGroup) viewer.findViewById(R.id.adView_container)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertTrue(((TextView) viewer.findViewById(R.id.date)).getText().toString().startsWith("Today : "));
    }

    @Test
    public void arrowsStepAMonthAndStopAtTheEnds() throws IOException {
        // Thirteen taps exceed the distance from any starting index to 12, so this also proves
        // left clamps at 12.
        tap(R.id.leftButton, 13);
        assertShowsMonth(12);
        for (int index = 11; index >= 0; index--) {
            tap(R.id.rightButton, 1);
            assertShowsMonth(index);
        }
        tap(R.id.rightButton, 1);
        assertShowsMonth(0);
        // After clamping at 0, one left tap must still move to 1, so reaching an end does not lock
        // the arrows.
        tap(R.id.leftButton, 1);
        assertShowsMonth(1);
    }

    @Test
    public void interstitialOnEveryTapUntilShownThenEveryThird() {
        // Trace: the first tap shows one, the next two show none, and the fourth shows the second.
        // So the viewer shows one on its first tap, then on every third tap after a showing.
        long before = HomeActivityTest.interstitialsShown();
        tap(R.id.leftButton, 1);
        assertEquals(before + 1, HomeActivityTest.interstitialsShown());
        tap(R.id.rightButton, 2);
        assertEquals(before + 1, HomeActivityTest.interstitialsShown());
        tap(R.id.leftButton, 1);
        assertEquals(before + 2, HomeActivityTest.interstitialsShown());
    }

    @Test
    public void finishedPageDeletesTheDecryptedFile() {
        File file = shownFile();
        assertTrue(file.exists());
        // Calling the client's onPageFinished directly stands in for the WebView completing its
        // load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        assertTrue(!file.exists());
    }

    @Test
    public void aLoadReplacedBeforeItFinishesLeavesNoDecryptedFile() {
        // This records the first load's file before a right tap replaces it with a new decrypt.
        File replaced = shownFile();
        tap(R.id.rightButton, 1);
        File shown = shownFile();
        assertTrue(shown.exists());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        // After the page finishes, neither file may remain. The earlier load's file must not be
        // left behind just because its page never reported finishing.
        assertTrue(!replaced.exists() && !shown.exists());
    }
}
