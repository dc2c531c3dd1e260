/*
 * Base class for the Robolectric tests: the HTTPS server is started once per test class, and
 * before each test AsyncTask work is made to run on the calling thread. The helpers run the main
 * looper, open the "dosya" preferences the app uses, take the network away and look for a banner.
 */
package com.miveto.eskisehirotobustramvay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.SiteServer;

/** The app against the stand-in sites, with each AsyncTask's background work run in place. */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTest {

    @BeforeClass
    public static void siteServer() throws Exception {
        // SiteServer.start returns at once when a server is already running, so all test classes
        // share one.
        SiteServer.start(SiteServer.SAMPLES);
    }

    @Before
    public void tasksRunInPlace() {
        // With Runnable::run as executor, a task's background work finishes inside the call that
        // started it, and what the task posts to the main looper then runs at idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences dosya() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dosya", 0);
    }

    /**
     * With no active network, GeneralHelper.InternetVarMi returns false, which the app treats as
     * offline.
     */
    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static boolean hasBanner(View screen) {
        RelativeLayout container = screen.findViewById(R.id.bannerContainer);
        // True only when the banner container holds exactly one child and that child is an AdView.
        return container.getChildCount() == 1 && container.getChildAt(0) instanceof AdView;
    }
}
