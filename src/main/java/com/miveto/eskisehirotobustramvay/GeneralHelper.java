package com.miveto.eskisehirotobustramvay;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GeneralHelper {

    /**
     * Downloads url + suffix over HTTPS, trusting only the certificate in the raw resource
     * certRes, and returns the page. Any failure, an unsuccessful answer included, throws.
     */
    public static String SitedenVeriGetirOkHttp(String url, String suffix, Context context, int certRes) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        try (InputStream sertifika = context.getResources().openRawResource(certRes)) {
            keyStore.setCertificateEntry("site", CertificateFactory.getInstance("X.509").generateCertificate(sertifika));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url + suffix).build()).execute()) {
            if (!response.isSuccessful())
                throw new IOException("HTTP " + response.code() + ": " + url + suffix);
            return response.body().string();
        }
    }

    public static boolean InternetVarMi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /** The adaptive banner size for the full width of the screen. */
    public static AdSize getAdSize(Activity activity) {
        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Every piece of text that runs from an occurrence of start through the end of the next end,
     * both included, in the order they stand in the text.
     */
    public static List<String> getTagValues(String text, String start, String end) {
        List<String> values = new ArrayList<>();
        int from = text.indexOf(start);
        while (from >= 0) {
            int to = text.indexOf(end, from + start.length());
            if (to < 0)
                break;
            to += end.length();
            values.add(text.substring(from, to));
            from = text.indexOf(start, to);
        }
        return values;
    }
}
