/*
 * Shows the timetable for one bus or tram line in a WebView, with an action-bar toggle that adds
 * the line to or removes it from a favourites list, and banner and interstitial ads. onCreate
 * reads the line name and link from the intent extras, sets up the WebView and calls seferGetir.
 * seferGetir either shows the timetable HTML cached in the "dosya" preferences or starts
 * SeferTask. SeferTask downloads the page in the background, converts it with ReaderXML, shows the
 * result and caches it with a timestamp. The progress dialog is shared by the WebViewClient
 * callbacks and SeferTask, so each checks isShowing before showing or dismissing it.
 */
package com.miveto.eskisehirotobustramvay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Date;

public class WebViewActivity extends AppCompatActivity {

    /**
     * hat is the line name shown as the subtitle and stored in favourites; hatLink is the path
     * appended to the site address and used as the suffix of the cache keys for this line.
     */
    String hat, hatLink;
    /**
     * Current favourite state, first read from the "fav" intent extra and then flipped by the menu
     * toggle.
     */
    boolean fav;
    int genislik;
    SharedPreferences dosya;
    WebView webview;
    ProgressDialog progressDialog;
    /**
     * Not read or written anywhere in this class.
     */
    int gun;
    /**
     * Default ad unit ids, replaced once Remote Config returns non-empty values.
     */
    String INTER_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    /**
     * Holds a loaded interstitial until it is shown; null means nothing is ready to show, which
     * lets onStart start a new load.
     */
    InterstitialAd interstitial;
    InterstitialAdLoadCallback interstitialLoadCallback;
    AdRequest adRequest;
    AdView adView;


    /**
     * Chooses between the network and the cache; any exception is swallowed, so a failure here
     * leaves the WebView as it was. A missing timestamp defaults to 0, so a line never fetched
     * before always passes the age test while the device is online.
     */
    public void seferGetir() {
        try {
            long seferListesiUpdateDate = dosya.getLong("seferListesiUpdateDate" + hatLink, 0L);
            long newDate = new Date().getTime();
            String seferListesiHTML = dosya.getString("seferListesi" + hatLink, "");
            // Refresh from the site at most once a week while online
            if (GeneralHelper.InternetVarMi(this) && newDate - seferListesiUpdateDate >= 604800000) {
                new SeferTask().execute("https://www.eskisehir.bel.tr/", hatLink);
            } else {
                // Offline or still fresh: use the cached HTML if there is any, otherwise fall back
                // to a download attempt anyway.
                if (!seferListesiHTML.isEmpty())
                    webview.loadDataWithBaseURL(null, seferListesiHTML, "text/html", "utf-8", null);
                else
                    new SeferTask().execute("https://www.eskisehir.bel.tr/", hatLink);
            }
        } catch (Exception ignored) {
        }
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The favourites are two parallel strings, names and links, each joined and ended with
        // "@#@#", so the entry at index i in one list matches index i in the other.
        switch (item.getItemId()) {
            case R.id.action_favori_ekle:
                // Removing rebuilds both lists and drops every entry whose name equals hat, plus
                // empty entries. Example: names "A@#@#B@#@#" split into ["A","B"], because split
                // drops the trailing empty string; removing "A" leaves "B@#@#", and the link at
                // the same index is dropped with it.
                if (fav) {
                    item.setTitle(getString(R.string.favori_ekle));
                    item.setIcon(R.drawable.ic_star_border_white_24dp);
                    fav = false;
                    String favorilerAd = dosya.getString("favorilerAd", "");
                    String favorilerLink = dosya.getString("favorilerLink", "");
                    String[] favorilerFinalAd = favorilerAd.split("@#@#");
                    String[] favorilerFinalLink = favorilerLink.split("@#@#");
                    String favAd = "";
                    String favLink = "";
                    for (int i = 0; i < favorilerFinalAd.length; i++) {
                        if (!favorilerFinalAd[i].equals(hat) && (!favorilerFinalAd[i].equals(""))) {
                            favAd += favorilerFinalAd[i] + "@#@#";
                            favLink += favorilerFinalLink[i] + "@#@#";
                        }

                    }
                    // Both lists are written back in full, so the toggle does not depend on the
                    // previous string layout beyond the separator.
                    dosya.edit().putString("favorilerAd", favAd).apply();
                    dosya.edit().putString("favorilerLink", favLink).apply();
                    Toast.makeText(this, getString(R.string.favorilerdem_cikarildi), Toast.LENGTH_SHORT).show();
                } else {
                    // Adding appends the name and link to the end of each list with the separator,
                    // so the two lists stay aligned by index.
                    item.setTitle(getString(R.string.favorilerdem_cikar));
                    item.setIcon(R.drawable.ic_star_white_24dp);
                    fav = true;
                    String favorilerAdListesi = dosya.getString("favorilerAd", "");
                    dosya.edit().putString("favorilerAd", favorilerAdListesi + hat + "@#@#").apply();
                    String favorilerLinkListesi = dosya.getString("favorilerLink", "");
                    dosya.edit().putString("favorilerLink", favorilerLinkListesi + hatLink + "@#@#").apply();
                    Toast.makeText(this, getString(R.string.favorilere_eklendi), Toast.LENGTH_SHORT).show();
                }
                // Kept in the intent, which onCreateOptionsMenu reads when the menu is rebuilt.
                getIntent().putExtra("fav", fav);
                return true;
            case R.id.action_privacy:
                // Opens the privacy policy page in an external browser or viewer through
                // ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/privacy/privacy_policy.html")));
                return true;
            case R.id.action_guncelle:
                // A manual refresh still goes through the weekly cache rule, so it only downloads
                // when online and the cache is a week old, or when no cache exists.
                seferGetir();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.otobus_actions, menu);
        // Assumes the activity was started with extras that carry "fav"; item 0 of the inflated
        // menu is treated as the favourite toggle.
        fav = getIntent().getExtras().getBoolean("fav");
        if (fav) {
            menu.getItem(0).setTitle(getString(R.string.favorilerdem_cikar));
            menu.getItem(0).setIcon(R.drawable.ic_star_white_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }


    private boolean isPhone() {
        // Screens whose smallest width is under 600dp count as phones; for example, a 411dp-wide
        // phone is locked to portrait in onCreate, while a 600dp tablet can still rotate.
        return getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.webview);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.ic_launcher);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.yukleniyor));
        progressDialog.setTitle(getString(R.string.lutfen_bekleyin));
        // Remote Config is fetched at most once an hour. Its completion callback only changes
        // INTER_ID and BANNER_ID, so ads that load before it finishes use the defaults.
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d("RemoteConfig", "Config params updated: " + updated);
                        } else {
                            Log.d("RemoteConfig", "Config params failed to update");
                        }
                        // The ids are reset to the defaults first, so an empty remote value keeps
                        // the default instead of a stale one.
                        INTER_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
                        BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
                        String ADMOB_BANNER_ID = mFirebaseRemoteConfig.getString("BANNER_AD_ID");
                        String ADMOB_INTERSTITIAL_KEY = mFirebaseRemoteConfig.getString("INTERSTITIAL_AD_KEY");
                        if (!ADMOB_BANNER_ID.isEmpty())
                            BANNER_ID = ADMOB_BANNER_ID;
                        if (!ADMOB_INTERSTITIAL_KEY.isEmpty())
                            INTER_ID = ADMOB_INTERSTITIAL_KEY;
                    }
                });
        // Ad objects are built only after MobileAds initialization completes, which is why onStart
        // checks adRequest for null before loading.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                adRequest = new AdRequest.Builder().build();
                interstitialLoadCallback = new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitial = interstitialAd;
                        Log.i("Interstitial", "onAdLoaded");

                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("Interstitial", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("Interstitial", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                interstitial = null;
                                Log.d("Interstitial", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("Interstitial", loadAdError.getMessage());
                        interstitial = null;
                    }
                };
                // Uses whatever INTER_ID holds at this moment, so the remote id is used only if
                // the Remote Config callback has already run.
                InterstitialAd.load(getApplicationContext(), INTER_ID, adRequest, interstitialLoadCallback);
                adView = new AdView(getApplicationContext());
                adView.setAdUnitId(BANNER_ID);
                ((RelativeLayout) findViewById(R.id.bannerContainer)).addView(adView);

                adView.setAdSize(GeneralHelper.getAdSize(WebViewActivity.this));
                adView.loadAd(adRequest);
                adView.bringToFront();
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                });
            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        genislik = dm.widthPixels;
        // Private preferences file that holds both the favourites lists and the per-line timetable
        // cache.
        dosya = getSharedPreferences("dosya", MODE_PRIVATE);
        hat = getIntent().getExtras().getString("hat");
        hatLink = getIntent().getExtras().getString("hatLink");
        fav = getIntent().getExtras().getBoolean("fav");
        actionBar.setTitle(getString(R.string.sefer_saatleri));
        actionBar.setSubtitle(hat);

        webview = findViewById(R.id.webView1);
        // setInitialScale takes a percentage, so the scale grows with the screen width in pixels;
        // for example, 1080 px gives (int)172.8 = 172%.
        webview.setInitialScale((int) (genislik * 0.16));
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setJavaScriptEnabled(true);
        // Called before the WebViewClient is attached, so the progress dialog for this first load
        // comes from SeferTask.onPreExecute rather than from onPageStarted.
        seferGetir();
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            // This older error callback reports load failures; it dismisses the dialog so a failed
            // page does not leave it on screen.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(WebViewActivity.this, getString(R.string.hata_olustu), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads a new interstitial when the last one was shown or failed, but only once
        // initialization has created adRequest.
        if (interstitial == null && adRequest != null) {
            InterstitialAd.load(getApplicationContext(), INTER_ID, adRequest, interstitialLoadCallback);
        }
    }

    @Override
    public void onBackPressed() {
        // A loaded interstitial is shown while the activity finishes; its callback clears the
        // reference once it is displayed.
        if (interstitial != null)
            interstitial.show(WebViewActivity.this);
        super.onBackPressed();
    }

    /**
     * Takes the site base address and the line link as its two parameters, and returns the
     * downloaded page and the link so onPostExecute can build the cache keys.
     */
    private class SeferTask extends AsyncTask<String, String, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only while the activity is not finishing, to avoid showing a
            // window for a closing activity.
            if (!WebViewActivity.this.isFinishing()) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (!WebViewActivity.this.isFinishing()) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected String[] doInBackground(String... strings) {
            String url = strings[0];
            // This local variable hides the field with the same name; the value passed to execute
            // is used.
            String hatLink = strings[1];
            String kaynak = "";
            try {
                // Any download failure is recorded in Crashlytics and leaves kaynak empty, and
                // onPostExecute treats an empty page as a failure.
                kaynak = GeneralHelper.SitedenVeriGetirOkHttp(url + hatLink, "", getApplicationContext(), R.raw.eskisehirbeltr);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("error", e.toString());
            }
            // The link is returned with the page so the result is cached under the key of the line
            // that was requested.
            return new String[]{kaynak, hatLink};
        }

        @Override
        protected void onPostExecute(String[] results) {
            if (WebViewActivity.this != null) {
                String eskiListe = "";
                try {
                    String html;
                    String hatLink = results[1];
                    eskiListe = dosya.getString("seferListesi" + hatLink, "");
                    // Empty download with no cache: report an error, dismiss the dialog and stop.
                    // With a cache, the old list is shown first.
                    if (results[0].equals("")) {
                        if (eskiListe.isEmpty()) {
                            Toast.makeText(WebViewActivity.this, getString(R.string.hata_olustu), Toast.LENGTH_SHORT).show();
                            if (!WebViewActivity.this.isFinishing() && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            return;
                        } else {
                            webview.loadDataWithBaseURL(null, eskiListe, "text/html", "utf-8", null);
                        }
                    }
                    // The downloaded page goes through ReaderXML.parseSeferHtml, and the resulting
                    // HTML is displayed and then cached under "seferListesi" + hatLink.
                    html = new ReaderXML().parseSeferHtml(results[0]);
                    Log.e("html", html);
                    webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    long newDate = new Date().getTime();
                    dosya.edit().putString("seferListesi" + hatLink, html).apply();
                    // The new timestamp restarts the one-week window that seferGetir checks.
                    dosya.edit().putLong("seferListesiUpdateDate" + hatLink, newDate).apply();
                } catch (Exception e) {
                    // On any parsing or display failure, the cached list is shown if there is one;
                    // only when there is no cache is the error recorded and shown to the user.
                    if (!WebViewActivity.this.isFinishing()) {
                        if (!eskiListe.isEmpty()) {
                            webview.loadDataWithBaseURL(null, eskiListe, "text/html", "utf-8", null);
                        } else {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("error", e.toString());
                            Toast.makeText(WebViewActivity.this, getString(R.string.hata_olustu), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Runs after both the success and the fallback paths, so the dialog is always
                // dismissed unless the activity is finishing.
                if (!WebViewActivity.this.isFinishing()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }
}
