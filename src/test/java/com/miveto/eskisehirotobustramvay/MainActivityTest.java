/*
 * Drives MainActivity under Robolectric against the pages that SiteTest's server serves, then
 * reads the bus list, the spinners and the web view back as strings and checks the intents,
 * dialogs, toasts and "dosya" preferences that the bus and tram fragments leave. start() has to
 * run first in each test, since shown() and search() work on the activity it stores, and idle() is
 * called after each action whose work is posted to the main looper.
 */
package com.miveto.eskisehirotobustramvay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.SiteServer;

public class MainActivityTest extends SiteTest {
    /**
     * The bus lines that the served list page gives, in the order the list shows them; the tests
     * pick them by index.
     */
    static final String[] LINES = {"4 - Otogar - Vişnelik", "11 - Çaybaşı - Osmangazi", "34 - ÇAYIRLAR - Kumlubel"};

    MainActivity activity;

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    Otobus start() {
        // setup() takes the activity through create, start and resume; idle() then runs the posted
        // fragment commit and the fetch task's results, so the container holds the bus fragment
        // that a fresh start shows.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return (Otobus) shown();
    }

    static List<String> rows(Adapter adapter) {
        List<String> rows = new ArrayList<>();
        // A null adapter gives an empty list instead of a failure, so a list that was never filled
        // compares as empty.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            rows.add(adapter.getItem(i).toString());
        return rows;
    }

    /**
     * Types the text, fires DONE on the edit text and returns the next started activity, or null
     * when the search started none.
     */
    Intent search(Otobus otobus, String text) {
        otobus.edt.setText(text);
        otobus.edt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpens(Intent intent, String hat, String link, boolean fav) {
        assertEquals("android.intent.action.WEBVIEWACTIVITY5", intent.getAction());
        assertEquals(hat, intent.getStringExtra("hat"));
        assertEquals(link, intent.getStringExtra("hatLink"));
        // The default is !fav, so a missing "fav" extra fails the check whichever value is
        // expected.
        assertEquals(fav, intent.getBooleanExtra("fav", !fav));
    }

    @Test
    public void opensOnTheBusListAndSwitchesToTheTramsAndBack() {
        Otobus otobus = start();
        assertEquals(List.of(LINES), rows(otobus.list.getAdapter()));
        // The fetched list page is cached under "hatListesi", with a positive
        // "hatListesiUpdateDate" stamp beside it.
        assertTrue(dosya().getString("hatListesi", "").contains(LINES[2]));
        assertTrue(dosya().getLong("hatListesiUpdateDate", 0) > 0);
        assertTrue(hasBanner(otobus.getView()));

        activity.findViewById(R.id.tramvay).performClick();
        idle();
        Tramvay tramvay = (Tramvay) shown();
        assertEquals(List.of("Otogar - SSK", "Opera - Osmangazi Üniversitesi"), rows(tramvay.spinner.getAdapter()));
        assertTrue(hasBanner(tramvay.getView()));
        // Position 1 is the second tram line; choosing it loads that line's image into the web
        // view and stores 1 under "pos".
        tramvay.spinner.setSelection(1);
        idle();
        assertTrue(shadowOf(tramvay.webView).getLastLoadData().data.contains("https://www.estram.com.tr/uploads/hareket/opera-osmangazi.jpg"));
        assertEquals(1, dosya().getInt("pos", 0));

        activity.findViewById(R.id.otobus).performClick();
        idle();
        assertTrue(shown() instanceof Otobus);
    }

    @Test
    public void typingFiltersAndDoneOpensTheOnlyMatch() {
        Otobus otobus = start();
        otobus.edt.setText("cay");
        assertEquals(List.of(LINES[1], LINES[2]), rows(otobus.list.getAdapter()));
        otobus.edt.setText("");
        assertEquals(List.of(LINES), rows(otobus.list.getAdapter()));

        assertOpens(search(otobus, "otogar"), LINES[0], "otobus-saatleri-detay?hat=4", false);
        assertNull(search(otobus, "a"));
        assertNull(search(otobus, "xyz"));
        assertEquals("Bulunamadı", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void favouritesAreSortedOpenedAndDroppedWhenGone() {
        dosya().edit().putString("favorilerAd", "34 - ÇAYIRLAR - Kumlubel@#@#99 - Yok - Yok@#@#11 - Çaybaşı - Osmangazi@#@#")
                .putString("favorilerLink", "otobus-saatleri-detay?hat=34@#@#yok@#@#otobus-saatleri-detay?hat=11@#@#").commit();
        Otobus otobus = start();
        // After the "Favori Hatlar" heading the favourites come as 11, 34, 99, not in the stored
        // order 34, 99, 11.
        assertEquals(List.of("Favori Hatlar", LINES[1], LINES[2], "99 - Yok - Yok"), rows(otobus.spinner.getAdapter()));

        otobus.list.performItemClick(null, 1, 1);
        assertOpens(shadowOf(activity).getNextStartedActivity(), LINES[1], "otobus-saatleri-detay?hat=11", true);
        otobus.list.performItemClick(null, 0, 0);
        assertOpens(shadowOf(activity).getNextStartedActivity(), LINES[0], "otobus-saatleri-detay?hat=4", false);

        otobus.spinner.setSelection(2);
        idle();
        assertOpens(shadowOf(activity).getNextStartedActivity(), LINES[2], "otobus-saatleri-detay?hat=34", true);

        otobus.spinner.setSelection(3);
        idle();
        AlertDialog gone = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bulunamadı", shadowOf(gone).getTitle());
        gone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dosya().getString("favorilerAd", "").contains("99 - Yok - Yok"));
        assertFalse(dosya().getString("favorilerLink", "").contains("yok@#@#"));
        assertFalse(rows(otobus.spinner.getAdapter()).contains("99 - Yok - Yok"));
        assertEquals("Favorilerden çıkarıldı", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheSiteTheCachedListsAreShownOrElseAnError() throws Exception {
        String cached = "<select class=\"form-control\" name=\"otobus_hat_renk\"></select><select class=\"form-control\" name=\"otobus_hat_renk\">"
                + "<option value=\"\">Hat</option><option value=\"eski&menu_id=57\">1 - Eski - Hat</option></select>";
        // With the server stopped and nothing cached, the bus tab can only show the "Hata oluştu"
        // toast.
        SiteServer.stop();
        try {
            start();
            assertEquals("Hata oluştu", ShadowToast.getTextOfLatestToast());

            // The cached list holds an empty first select and the lines in the second, as the real
            // page does; the tram cache holds one line named "Eski".
            dosya().edit().putString("hatListesi", cached)
                    .putString("tramvaySeferleri", "<div class=\"item\"><a href=\"e.jpg\" class=\"item popup-gallery\"></a><h5><a href=\"#\">Eski</a></h5>").commit();
            assertEquals(List.of("1 - Eski - Hat"), rows(start().list.getAdapter()));
            activity.findViewById(R.id.tramvay).performClick();
            idle();
            assertEquals(List.of("Eski"), rows(((Tramvay) shown()).spinner.getAdapter()));
        } finally {
            // Restarted in finally so that the next tests of the class find the server again even
            // when an assertion fails.
            SiteServer.start(SiteServer.SAMPLES);
        }
        // Offline, a cache of any age is shown without a fetch.
        offline();
        assertEquals(List.of("1 - Eski - Hat"), rows(start().list.getAdapter()));
    }

    @Test
    public void offlineChoosingATramLineGivesAToast() {
        // The bus tab is loaded while online, and only then the network is taken away, so the tram
        // tab opens offline.
        start();
        offline();
        activity.findViewById(R.id.tramvay).performClick();
        idle();
        Tramvay tramvay = (Tramvay) shown();
        tramvay.spinner.setSelection(1);
        idle();
        assertEquals("İnternet aktif değil", ShadowToast.getTextOfLatestToast());
        // The web view got no data at all, so no fetch was made for the chosen line.
        assertNull(shadowOf(tramvay.webView).getLastLoadData());
    }
}
