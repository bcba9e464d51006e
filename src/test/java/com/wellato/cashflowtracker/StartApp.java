/*
 * Resolves the app's launcher activity from the package manager, runs it through setup and prints
 * its title, the three totals and which screen it started next, if any.
 */
package com.wellato.cashflowtracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, not a test: Robolectric launches the manifest's launcher activity
 * and this prints what the screen shows. Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity, so the class to build is read
        // from its component rather than fixed in code.
        Intent launcher = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, launcher).setup().get();

        System.out.println("Screen: " + type.getSimpleName());
        System.out.println("Title: " + screen.getTitle());
        System.out.println("In: " + text(screen, R.id.inflowValue));
        System.out.println("Out: " + text(screen, R.id.outflowValue));
        System.out.println("Cash in hand: " + text(screen, R.id.cashValue));
        // When no company exists yet the main screen starts setup at once, and this reports that
        // screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        System.out.println("Opens next: "
                + (next == null ? "nothing" : next.getComponent().getShortClassName()));
    }

    /**
     * Assumes the launched screen has these ids, as the main screen does.
     */
    private static CharSequence text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText();
    }
}
