package com.wellato.cashflowtracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.wellato.cashflowtracker.activities.FTUActivity;
import com.wellato.cashflowtracker.activities.MainActivity;
import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Drives the app's screens as a user would: each screen is opened from the intent that its caller
 * started, and its result is handed back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Robolectric keeps static fields from test to test, while each test has its own application
     * and data folder: the database helper singleton must not outlive its test.
     */
    @After
    public void dropDatabaseHelper() throws Exception {
        Field singleton = CashFlowDatabaseHelper.class.getDeclaredField("sSingleton");
        singleton.setAccessible(true);
        CashFlowDatabaseHelper helper = (CashFlowDatabaseHelper) singleton.get(null);
        if (helper != null) {
            helper.close();
        }
        singleton.set(null, null);
    }

    /**
     * The activity that caller started last, created and resumed from that intent.
     */
    protected static <T extends Activity> T open(Activity caller, Class<T> type) {
        idle();
        Intent intent = shadowOf(caller).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Hands the finished screen's result to the caller that started it.
     */
    protected static void giveResult(Activity caller, Activity finished) {
        Intent request = shadowOf(caller).getNextStartedActivity();
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A new install: the main screen, its first-time setup filled in, and the setup's result
     * handed back.
     */
    protected static MainActivity startWithCompany(String name, String email, String balance) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FTUActivity setup = open(main, FTUActivity.class);
        type(setup, R.id.companyNameText, name);
        type(setup, R.id.companyEmailText, email);
        type(setup, R.id.companyOpeningBalanceText, balance);
        setup.findViewById(R.id.done).performClick();
        giveResult(main, setup);
        return main;
    }
}
