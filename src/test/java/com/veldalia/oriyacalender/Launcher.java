/*
 * Offers a runnable entry point: main runs the start test through JUnit, which sets up
 * Robolectric's Android environment. The start test resolves the activity that the manifest's
 * launcher intent names and builds it through its full setup. It then walks the window's view
 * tree, printing the text of each TextView. Failures print their stack traces, and the exit status
 * is 0 only when the test passed.
 */
package com.veldalia.oriyacalender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the launcher activity that the manifest names under Robolectric and prints what
 * its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        // Running the class through JUnitCore lets its RunWith annotation take effect, so the test
        // runs under Robolectric rather than on a plain JVM.
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        print(Robolectric.buildActivity(launcher, intent).setup().get().getWindow().getDecorView());
    }

    /**
     * Walks the tree depth-first in child order. Buttons extend TextView, so their labels print
     * too. Views that are neither a TextView nor a ViewGroup print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
