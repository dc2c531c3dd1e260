/*
 * Opens WebViewActivity with the intent that MainActivityTest expects the bus list to send, action
 * plus the "hat", "hatLink" and "fav" extras, and checks what it shows and stores. The timetable
 * is fetched from the server, shown in the web view and cached in "dosya" under "seferListesi"
 * plus the link; the star menu item adds or removes the favourite in the two "@#@#"-joined
 * strings, and update, privacy and back are checked in turn.
 */
package com.miveto.eskisehirotobustramvay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WebViewActivityTest extends SiteTest {
    static final String HAT = "4 - Otogar - Vişnelik";
    static final String LINK = "otobus-saatleri-detay?hat=4";

    static WebViewActivity open(String hat, String link, boolean fav) {
        Intent intent = new Intent("android.intent.action.WEBVIEWACTIVITY5")
                .putExtra("hat", hat).putExtra("hatLink", link).putExtra("fav", fav);
        // idle() lets the fetch task's result reach the web view before the test looks at it.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static String shownPage(WebViewActivity activity) {
        // The timetable is loaded with loadDataWithBaseURL, so its HTML is read back from that
        // call's data.
        return shadowOf(activity.webview).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheLinesTimetableUnderItsTitlesAndCachesIt() {
        WebViewActivity activity = open(HAT, LINK, false);
        assertEquals("Sefer Saatleri", activity.getSupportActionBar().getTitle());
        assertEquals(HAT, activity.getSupportActionBar().getSubtitle());
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Three menu items, the favourite star first.
        assertEquals(3, menu.size());
        assertEquals(R.id.action_favori_ekle, menu.getItem(0).getItemId());
        String page = shownPage(activity);
        assertTrue(page, page.contains("06:30 07:10 07:50") && page.contains("07:00 08:00") && page.contains("Güzergah: " + HAT));
        // The cached text equals the shown page, so an offline or failed fetch can show exactly
        // what was seen before.
        assertEquals(page, dosya().getString("seferListesi" + LINK, ""));
        assertTrue(hasBanner(activity.getWindow().getDecorView()));
    }

    @Test
    public void aFailedFetchShowsTheCacheOrElseAnError() {
        // The server has no file for hat=99, so the fetch gets a 404 and fails.
        String missing = "otobus-saatleri-detay?hat=99";
        // The progress dialog is closed even when the fetch fails.
        assertFalse(open(HAT, missing, false).progressDialog.isShowing());
        assertEquals("Hata oluştu", ShadowToast.getTextOfLatestToast());

        dosya().edit().putString("seferListesi" + missing, "<p>eski</p>").commit();
        // With a cache for that link, the failed fetch shows the cached HTML unchanged.
        assertEquals("<p>eski</p>", shownPage(open(HAT, missing, false)));
    }

    @Test
    public void theStarAddsAndRemovesTheFavourite() {
        // One favourite already stored, so the test can see that the new one is appended after it.
        dosya().edit().putString("favorilerAd", "11 - X@#@#").putString("favorilerLink", "x11@#@#").commit();
        WebViewActivity activity = open(HAT, LINK, false);
        MenuItem star = shadowOf(activity).getOptionsMenu().getItem(0);
        activity.onOptionsItemSelected(star);
        // Adding appends the name and the link, each followed by "@#@#", to the end of the
        // strings.
        assertEquals("11 - X@#@#" + HAT + "@#@#", dosya().getString("favorilerAd", ""));
        assertEquals("x11@#@#" + LINK + "@#@#", dosya().getString("favorilerLink", ""));
        assertEquals("Favorilerden çıkar", star.getTitle());
        assertEquals("Favorilere eklendi", ShadowToast.getTextOfLatestToast());

        activity.onOptionsItemSelected(star);
        assertEquals("11 - X@#@#", dosya().getString("favorilerAd", ""));
        assertEquals("x11@#@#", dosya().getString("favorilerLink", ""));
        assertEquals("Favorilere ekle", star.getTitle());
        assertEquals("Favorilerden çıkarıldı", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateFetchesAStaleTimetableAgainAndPrivacyOpensThePolicy() {
        WebViewActivity activity = open(HAT, LINK, true);
        // With fav true the star starts in its remove state.
        assertEquals("Favorilerden çıkar", shadowOf(activity).getOptionsMenu().getItem(0).getTitle());
        // A cache stamped 0 is stale, so update fetches again and overwrites "<p>eski</p>" with
        // the served timetable.
        dosya().edit().putString("seferListesi" + LINK, "<p>eski</p>").putLong("seferListesiUpdateDate" + LINK, 0).commit();
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.action_guncelle));
        idle();
        assertTrue(dosya().getString("seferListesi" + LINK, "").contains("06:30 07:10 07:50"));

        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.action_privacy));
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://developer.example/privacy/privacy_policy.html", privacy.getDataString());
    }

    @Test
    public void backShowsTheLoadedInterstitialOnce() {
        WebViewActivity activity = open(HAT, LINK, false);
        // InterstitialAd.load reports a loaded ad at once, so the field is set once the activity
        // is set up.
        assertNotNull(activity.interstitial);
        // The ad's show() reports it shown and then dismissed on the spot; afterwards the field is
        // null and the activity is finishing.
        activity.onBackPressed();
        assertNull(activity.interstitial);
        assertTrue(activity.isFinishing());
    }
}
