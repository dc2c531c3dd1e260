package com.miveto.eskisehirotobustramvay;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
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
    SharedPreferences dosya;
    int genislik;
    ArrayList<String> hatlar = new ArrayList<>();
    ArrayList<String> linkler = new ArrayList<>();
    String INTER_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    ProgressDialog progressDialog;
    Button goster;
    Spinner spinner;
    ArrayList<String[]> tablo;
    String url;
    WebView webView;

    private class TramvayTask extends AsyncTask<String, String, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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
        protected String[] doInBackground(String... strArr) {
            String str = strArr[0];
            String str2 = strArr[1];
            try {
                return new String[]{GeneralHelper.SitedenVeriGetirOkHttp(str, str2, Tramvay.this.requireContext(), R.raw.estramcomtr), str2};
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("error", e.toString());
                return new String[]{"", str2};
            }
        }

        @Override
        protected void onPostExecute(String[] strArr) {
            FragmentActivity activity = getActivity();
            if(activity != null) {
                try {
                    String str2 = strArr[1];
                    String string = dosya.getString("tramvaySeferleri" + str2, "");
                    if (strArr[0].equals("")) {
                        if (string.isEmpty()) {
                            Toast.makeText(activity, getString(R.string.hata_olustu), Toast.LENGTH_SHORT).show();
                            if (!activity.isFinishing() && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            return;
                        }
                        tramvayListele(string, true);
                    }
                    tablo = new ReaderXML().parseTramvayHtml(strArr[0]);
                    if (tablo != null && tablo.size() != 0) {
                        tramvayListele(strArr[0], true);
                        long time = new Date().getTime();
                        dosya.edit().putString("tramvaySeferleri" + str2, strArr[0]).apply();
                        dosya.edit().putLong("tramvaySeferleriUpdateDate" + str2, time).apply();
                    } else {
                        if (string.isEmpty()) {
                            throw new RuntimeException("tram is empty");
                        }
                        tramvayListele(string, true);
                    }
                } catch (Exception e2) {
                    if (!activity.isFinishing()) {
                        FirebaseCrashlytics.getInstance().recordException(e2);
                        Log.e("error", e2.toString());
                        Toast.makeText(activity, getString(R.string.hata_olustu), Toast.LENGTH_SHORT).show();
                    }
                }
                if (!activity.isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    public void tramvayGetir() {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                long j = dosya.getLong("tramvaySeferleriUpdateDate", 0L);
                long time = new Date().getTime();
                String string = dosya.getString("tramvaySeferleri", "");
                // Refresh from the site when online and the cached data is older than three days
                if (GeneralHelper.InternetVarMi(activity) && time - j >= 259200000L) {
                    new TramvayTask().execute("https://www.estram.com.tr/hareket-saatleri.php?cat_icerik=4", "");
                    return;
                }
                if (!string.isEmpty()) {
                    tramvayListele(string, true);
                    return;
                }
                new TramvayTask().execute("https://www.estram.com.tr/hareket-saatleri.php?cat_icerik=4", "");
            }
        } catch (Exception e4) {
        }
    }

    private void tramvayListele(String str, boolean z) {
        getActivity();
        if (z) {
            try {
                tablo = new ReaderXML().parseTramvayHtml(str);
                hatlar.clear();
                linkler.clear();
                for (int i = 0; i < tablo.size(); i++) {
                    hatlar.add(tablo.get(i)[0]);
                    linkler.add(tablo.get(i)[1]);
                }
                spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, hatlar));
                spinner.setSelection(dosya.getInt("pos", 0));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tramvay, container, false);
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        this.progressDialog = progressDialog;
        progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage(getString(R.string.yukleniyor));
        this.progressDialog.setTitle(getString(R.string.lutfen_bekleyin));
        try {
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
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.dosya = getActivity().getSharedPreferences("dosya", 0);
        this.genislik = getResources().getDisplayMetrics().widthPixels;
        int i = getResources().getDisplayMetrics().heightPixels;
        WebView webView = (WebView) view.findViewById(R.id.webView1);
        this.webView = webView;
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAllowContentAccess(true);
        this.webView.getSettings().setBlockNetworkImage(false);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setMixedContentMode(0);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner1);
        this.spinner = spinner;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view2, int i2, long j) {
                if (!GeneralHelper.InternetVarMi(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.internet_aktif_degil), Toast.LENGTH_SHORT).show();
                    return;
                }
                dosya.edit().putInt("pos", spinner.getSelectedItemPosition()).apply();
                url = linkler.get(spinner.getSelectedItemPosition());
                webView.loadData("<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%25;vertical-align: middle;} </style></head><body><img src='" + url + "'/></body></html>", "text/html", "UTF-8");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView2, String str, Bitmap bitmap) {
                super.onPageStarted(webView2, str, bitmap);
                if (progressDialog.isShowing()) {
                    return;
                }
                progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView webView2, String str) {
                super.onPageFinished(webView2, str);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView webView2, int i2, String str, String str2) {
                super.onReceivedError(webView2, i2, str, str2);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getActivity(), getString(R.string.hata_olustu), Toast.LENGTH_SHORT).show();
                spinner.setSelection(0);
            }
        });
        tramvayGetir();
        return view;
    }
}
