/*
 * Shows tram timetable images chosen from a dropdown. tramvayGetir decides between the page HTML
 * cached in SharedPreferences and a background fetch by TramvayTask. Either way, the HTML goes
 * through ReaderXML.parseTramvayHtml, and tramvayListele fills the parallel lists hatlar and
 * linkler and the spinner. Picking an item saves its position and loads the image at the same
 * index of linkler into the WebView. A fetch whose HTML parses to at least one entry replaces the
 * cached HTML and its timestamp, and the task and the WebView client share one progress dialog.
 */
package com.miveto.eskisehirotobustramvay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;

public class Tramvay extends Fragment {
    AdRequest adRequest;
    AdView adView;
    /**
     * Preferences that hold the cached page HTML, its save time, and the last spinner position
     * under pos.
     */
    SharedPreferences dosya;
    int genislik;
    /**
     * hatlar and linkler are parallel: index i holds the caption and image URL of the same entry,
     * which matches spinner position i.
     */
    ArrayList<String> hatlar = new ArrayList<>();
    ArrayList<String> linkler = new ArrayList<>();
    String INTER_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    ProgressDialog progressDialog;
    Button goster;
    Spinner spinner;
    /**
     * Result of the latest parseTramvayHtml call.
     */
    ArrayList<String[]> tablo;
    String url;
    WebView webView;

    /**
     * Fetches a page off the UI thread. The params are the page URL and a suffix appended to the
     * cache keys; the result carries the HTML (empty on failure) together with that suffix.
     */
    private class TramvayTask extends AsyncTask<String, String, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips the dialog when the fragment is detached, the activity is closing, or the
            // dialog is already up.
            if (getActivity() == null || getActivity().isFinishing() || progressDialog.isShowing()) {
                return;
            }
            progressDialog.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (getActivity() == null || getActivity().isFinishing() || !progressDialog.isShowing()) {
                return;
            }
            progressDialog.dismiss();
        }

        @Override
        protected String[] doInBackground(String... params) {
            String url = params[0];
            String urlSuffix = params[1];
            try {
                // Any exception is recorded and turned into an empty HTML string, which
                // onPostExecute treats as a failed fetch and answers from the cache.
                return new String[]{GeneralHelper.SitedenVeriGetirOkHttp(url, urlSuffix, requireContext(), R.raw.estramcomtr), urlSuffix};
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("error", e.toString());
                return new String[]{"", urlSuffix};
            }
        }

        @Override
        protected void onPostExecute(String[] results) {
            FragmentActivity activity = getActivity();
            if(activity != null) {
                try {
                    String urlSuffix = results[1];
                    // Cached copy for this suffix, which is empty when nothing has been saved yet.
                    String tramvaySeferleriHtml = dosya.getString("tramvaySeferleri" + urlSuffix, "");
                    if (results[0].equals("")) {
                        // With no fresh HTML and no cache, the error is reported and the dialog
                        // closed here, because this return skips the shared dismiss at the end.
                        if (tramvaySeferleriHtml.isEmpty()) {
                            Toast.makeText(activity, getString(R.string.hata_olustu), Toast.LENGTH_SHORT).show();
                            if (!activity.isFinishing() && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            return;
                        }
                        // Execution continues after the cached copy is shown, so the empty result
                        // is still parsed below; when that yields no rows, the else branch lists
                        // the cache again.
                        tramvayListele(tramvaySeferleriHtml, true);
                    }
                    // Parsed here only to check that the page has entries; tramvayListele parses
                    // the same HTML again to fill the lists.
                    tablo = new ReaderXML().parseTramvayHtml(results[0]);
                    if (tablo != null && tablo.size() != 0) {
                        tramvayListele(results[0], true);
                        long updateDate = new Date().getTime();
                        // The cache and its timestamp are written only after a parse that found
                        // entries, so a page without entries never replaces a cached copy.
                        dosya.edit().putString("tramvaySeferleri" + urlSuffix, results[0]).apply();
                        dosya.edit().putLong("tramvaySeferleriUpdateDate" + urlSuffix, updateDate).apply();
                    } else {
                        if (tramvaySeferleriHtml.isEmpty()) {
                            // Thrown into the catch below, so the error toast appears when neither
                            // the fetch nor the cache has entries.
                            throw new RuntimeException("tram is empty");
                        }
                        tramvayListele(tramvaySeferleriHtml, true);
                    }
                } catch (Exception e) {
                    if (!activity.isFinishing()) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.e("error", e.toString());
                        Toast.makeText(activity, getString(R.string.hata_olustu), Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached on every path except the early return above, so the dialog closes after
                // success or after a caught error.
                if (!activity.isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Chooses the data source: fetch when online and the cache is stale, else list the cached
     * page, else fetch anyway. A missing timestamp reads as 0, so the first run online always
     * fetches. Any exception is swallowed.
     */
    public void tramvayGetir() {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // These keys carry no suffix, matching the empty suffix passed to TramvayTask, so
                // they read what onPostExecute stores.
                long updateDate = dosya.getLong("tramvaySeferleriUpdateDate", 0L);
                long tn = new Date().getTime();
                String tramvaySeferleriHtml = dosya.getString("tramvaySeferleri", "");
                // Refresh from the site when online and the cached data is older than three days
                if (GeneralHelper.InternetVarMi(activity) && tn - updateDate >= 259200000L) {
                    new TramvayTask().execute("https://www.estram.com.tr/hareket-saatleri.php?cat_icerik=4", "");
                    return;
                }
                if (!tramvaySeferleriHtml.isEmpty()) {
                    tramvayListele(tramvaySeferleriHtml, true);
                    return;
                }
                // When offline with no cache, the task still starts, and its failure ends in the
                // error toast.
                new TramvayTask().execute("https://www.estram.com.tr/hareket-saatleri.php?cat_icerik=4", "");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Rebuilds the lists and spinner from the given HTML when ilkdefa is true; with false it does
     * nothing. A parse failure is swallowed before the lists are cleared, which leaves the
     * previous entries in place.
     */
    private void tramvayListele(String tramvaySeferleriHtml, boolean ilkdefa) {
        if (ilkdefa) {
            try {
                tablo = new ReaderXML().parseTramvayHtml(tramvaySeferleriHtml);
                hatlar.clear();
                linkler.clear();
                for (int i = 0; i < tablo.size(); i++) {
                    hatlar.add(tablo.get(i)[0]);
                    linkler.add(tablo.get(i)[1]);
                }
                spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, hatlar));
                // Restores the position saved by the spinner's selection listener.
                spinner.setSelection(dosya.getInt("pos", 0));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tramvay, container, false);
        // The dialog is created before tramvayGetir runs at the end, since both the task and the
        // WebView client use it.
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage(getString(R.string.yukleniyor));
        this.progressDialog.setTitle(getString(R.string.lutfen_bekleyin));
        try {
            // The banner is built only once ad initialization completes, inside the callback.
            // Failures there are printed and leave the layout without a banner.
            MobileAds.initialize(requireContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    try {
                        adRequest = new AdRequest.Builder().build();
                        adView = new AdView(requireActivity());
                        adView.setAdUnitId(BANNER_ID);
                        RelativeLayout relativeLayout = view.findViewById(R.id.bannerContainer);
                        relativeLayout.addView(adView);
                        adView.setAdSize(GeneralHelper.getAdSize(getActivity()));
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
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must be set before tramvayGetir, which reads the cache from it.
        this.dosya = getActivity().getSharedPreferences("dosya", Context.MODE_PRIVATE);
        this.genislik = getResources().getDisplayMetrics().widthPixels;
        this.webView = view.findViewById(R.id.webView1);
        this.webView.getSettings().setAllowFileAccessFromFileURLs(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAllowContentAccess(true);
        this.webView.getSettings().setBlockNetworkImage(false);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        this.spinner = view.findViewById(R.id.spinner1);
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // An offline selection only shows a toast: the position is not saved and the
                // WebView keeps its current content.
                if (!GeneralHelper.InternetVarMi(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.internet_aktif_degil), Toast.LENGTH_SHORT).show();
                    return;
                }
                dosya.edit().putInt("pos", spinner.getSelectedItemPosition()).apply();
                // The spinner position indexes linkler directly because both lists were filled in
                // the same order.
                url = linkler.get(spinner.getSelectedItemPosition());
                // loadData without base64 treats the data as percent-encoded, so %25 in the style
                // becomes %, giving width:100%.
                webView.loadData("<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%25;vertical-align: middle;} </style></head><body><img src='" + url + "'/></body></html>", "text/html", "UTF-8");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the dialog while the image page loads, unless it is already visible.
                if (progressDialog.isShowing()) {
                    return;
                }
                progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On a load error the selection resets to the first entry; when that changes the
                // position, the listener loads the first image instead.
                Toast.makeText(getActivity(), getString(R.string.hata_olustu), Toast.LENGTH_SHORT).show();
                spinner.setSelection(0);
            }
        });
        // Runs last so that the dialog, preferences, spinner and WebView it relies on are already
        // set up.
        tramvayGetir();
        return view;
    }
}
