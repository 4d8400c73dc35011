/*
 * Runs as a plain program: main hands the Start class to JUnit, and its single test prepares the
 * servers, launches the app as the launcher would, follows every activity start it triggers, and
 * prints the final screen's visible texts.
 */
package com.ellalin.xutianyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start, run by `mvn -q test-compile exec:exec`: the host's part and no more. Robolectric
 * creates MyApplication; this starts the messaging server and the pay server the app uses, starts the manifest's
 * launcher activity, runs the main looper past the splash's second, and prints which activity
 * shows and the texts on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Each failure's stack trace is printed, and the exit code is 0 only on success, so a
        // calling build can tell whether the start worked.
        Result result = JUnitCore.runClasses(Start.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Host.messaging();
        // The pay server listens on a free port, and its loopback URL goes into the app's
        // preferences under the service URL key before any activity is created.
        com.ellalin.xutianyi.utils.SPUtils.put(RuntimeEnvironment.getApplication(),
                com.ellalin.xutianyi.constants.Constants.SERVICE_URL_KEY,
                "http://127.0.0.1:" + new payserver.PayServer().start(0));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity shown = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Advances the main looper clock by 1100 ms, running the timed posts due in that span.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Intent next;
        // Each started activity is built and set up in turn, since one may start the next; the
        // last one built is the one reported.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            shown = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Showing: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so its children are never reached.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText and Button both extend TextView, so they are told apart here; any other
            // text view counts as text.
            String kind = view instanceof EditText ? "field" : view instanceof android.widget.Button ? "button" : "text";
            // Prints the text, or the hint in brackets when the text is empty; a view with neither
            // is skipped.
            if (text.getText().length() > 0 || text.getHint() != null) {
                System.out.println("  " + kind + ": " + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
