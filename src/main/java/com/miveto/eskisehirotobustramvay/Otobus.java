/*
 * Shows a searchable list of bus lines and a spinner of favourite lines, and opens the chosen line
 * in another activity. onCreateView wires the views, starts Remote Config and Mobile Ads, then
 * calls hatGetir, which either renders line-list HTML cached in SharedPreferences or runs HatTask
 * to download it. Both paths end in hatListele, which parses the HTML into liste (link and name
 * pairs) and the shown names liste2. Typing filters liste2 through filtrele, and a list tap or the
 * Done key maps a name back to its link. onResume reloads saved favourites into the static lists
 * that feed the spinner.
 */
package com.miveto.eskisehirotobustramvay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class Otobus extends Fragment{
    EditText edt;
    ListView list;
    public Spinner spinner;
    String hatLink;
    /**
     * Preferences file "dosya"; it holds the favourites as "@#@#"-joined strings plus the cached
     * line list and its fetch time.
     */
    SharedPreferences dosya;
    /**
     * Static, so every instance of the fragment shares it. It is kept in parallel with
     * favorilerLink, index for index, and index 0 of both is the header text favori_hatlar, which
     * is why the spinner ignores position 0.
     */
    public static ArrayList<String> favorilerAd = new ArrayList<> ();
    public static ArrayList<String> favorilerLink = new ArrayList<> ();
    ProgressDialog progressDialog;
    Button ara;
    /**
     * Holds the last interstitial ad that loaded; it is set back to null once shown or if loading
     * fails, so an ad is never held after it has been displayed.
     */
    InterstitialAd interstitial;
    //Interstitial Ad Unit
    String INTER_ID = "ca-app-pub-0000000000000000/1111111111";
    //Banner Ad Unit
    String BANNER_ID = "ca-app-pub-0000000000000000/2222222222";
    AdView adView;
    AdRequest adRequest;
    InterstitialAdLoadCallback interstitialLoadCallback;
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean (false);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_otobus, container, false);
        dosya = getActivity().getSharedPreferences("dosya", Context.MODE_PRIVATE);
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote Config will not fetch again within 3600 seconds (one hour) of a fetch, so values
        // can be up to an hour old.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds (3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(getActivity(), new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful ()) {
                    boolean updated = task.getResult ();
                    Log.d ("RemoteConfig", "Config params updated: " + updated);
                } else {
                    Log.d ("RemoteConfig", "Config params failed to update");
                }
                // The defaults are restored first, so a remote key that is empty or missing falls
                // back to them and a non-empty remote value overrides them.
                INTER_ID = "ca-app-pub-0000000000000000/1111111111";
                BANNER_ID = "ca-app-pub-0000000000000000/2222222222";
                String bannerId = mFirebaseRemoteConfig.getString ("BANNER_AD_ID");
                String interId = mFirebaseRemoteConfig.getString ("INTERSTITIAL_AD_KEY");
                if(!bannerId.isEmpty ())
                    BANNER_ID = bannerId;
                if(!interId.isEmpty ())
                    INTER_ID = interId;
            }
        });
        // The banner reads BANNER_ID when initialization completes, so a Remote Config value that
        // arrives after that point does not affect the banner already created.
        MobileAds.initialize(getContext (), new OnInitializationCompleteListener () {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                FragmentActivity activity = getActivity ();
                // The fragment may have been detached by the time initialization finishes; without
                // an activity the AdView cannot be built, so setup stops.
                if (activity == null) {
                    return;
                }
                adRequest = new AdRequest.Builder().build();
                interstitialLoadCallback = new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitial = interstitialAd;
                        Log.i ("Interstitial", "onAdLoaded");

                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("Interstitial", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("Interstitial", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the reference as soon as the ad shows prevents the same
                                // interstitial object from being shown twice.
                                interstitial = null;
                                Log.d("Interstitial", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i ("Interstitial", loadAdError.getMessage());
                        interstitial = null;
                    }
                };
                // The banner is created in code and added to the bannerContainer layout, and its
                // size comes from GeneralHelper for this activity. bringToFront keeps it above
                // sibling views in the RelativeLayout.
                adView=new AdView (activity);
                adView.setAdUnitId(BANNER_ID);
                RelativeLayout adContainer=v.findViewById(R.id.bannerContainer);
                adContainer.addView(adView);
                adView.setAdSize(GeneralHelper.getAdSize (activity));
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
            }
        });
        //Ad End
        progressDialog = new ProgressDialog (getContext ());
        progressDialog.setCanceledOnTouchOutside (false);
        progressDialog.setMessage (getString (R.string.yukleniyor));
        progressDialog.setTitle (getString (R.string.lutfen_bekleyin));

        spinner = v.findViewById(R.id.spinner1);
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the header entry, so selecting it does nothing.
                if (position > 0) {
                    String hat = favorilerAd.get(position);
                    hatLink = favorilerLink.get (position);

                    String hatAdi = "";
                    // Looks the saved link up in the current line list, where index 0 is the link
                    // and index 1 is the name; an empty hatAdi means the favourite no longer
                    // exists in the downloaded list.
                    for (int i = 0; i < liste.size (); i++)
                        if (liste.get (i)[0].equals (hatLink)) {
                            hatAdi = liste.get (i)[1];
                            break;
                        }

                    if (hatAdi.equals ("")) {
                        AlertDialog alertDialog = new AlertDialog.Builder (getContext ()).create ();
                        alertDialog.setTitle (getString (R.string.bulunamadi));
                        alertDialog.setMessage (hat + getString (R.string.numaral_otob_s_hatt_eshot_taraf_ndan_ge_ici_olarak_veya_temelli_kald_r_lm_t_r));
                        alertDialog.setButton (DialogInterface.BUTTON_NEUTRAL, getString (R.string.tamam), new DialogInterface.OnClickListener () {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.setButton (DialogInterface.BUTTON_POSITIVE, getString (R.string.favorilerdem_cikar), new DialogInterface.OnClickListener () {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reads the saved strings again rather than the in-memory lists.
                                // With the default "" the split yields one empty entry, which the
                                // empty check below skips.
                                String fAd[] = dosya.getString ("favorilerAd", "").split ("@#@#");
                                String fLink[] = dosya.getString ("favorilerLink", "").split ("@#@#");
                                favorilerAd.clear ();
                                favorilerAd.add (getString (R.string.favori_hatlar));
                                favorilerLink.clear ();
                                favorilerLink.add (getString (R.string.favori_hatlar));
                                String yeni = "";
                                String yeniLink = "";
                                // Rebuilds both the stored strings and the in-memory lists,
                                // keeping every favourite except the removed link. The stored
                                // strings keep their old order, while the in-memory lists are
                                // sorted next.
                                for (int i = 0; i < fLink.length; i++)
                                    if (!fLink[i].equals (hatLink) && !fLink[i].equals ("")) {
                                        yeni += fAd[i] + "@#@#";
                                        yeniLink += fLink[i] + "@#@#";
                                        favorilerAd.add (fAd[i]);
                                        favorilerLink.add (fLink[i]);
                                    }

                                String k;
                                //bubble sort
                                for (int i = 1; i < favorilerAd.size (); i++)
                                    for (int j = i + 1; j < favorilerAd.size (); j++) {
                                        // By the number before " - ", as in onResume.
                                        try {
                                            if (Integer.parseInt (favorilerAd.get (i).split (" - ")[0]) > Integer.parseInt (favorilerAd.get (j).split (" - ")[0])) {
                                                k = favorilerAd.get (i);
                                                favorilerAd.set (i, favorilerAd.get (j));
                                                favorilerAd.set (j, k);
                                                k = favorilerLink.get (i);
                                                favorilerLink.set (i, favorilerLink.get (j));
                                                favorilerLink.set (j, k);
                                            }
                                        } catch (NumberFormatException e) {
                                            // A name without a leading number cannot be compared,
                                            // so that pair is logged and left where it is.
                                            Log.e ("hata", e.getMessage ());
                                        }
                                    }

                                dosya.edit ().putString ("favorilerAd", yeni).apply ();
                                dosya.edit ().putString ("favorilerLink", yeniLink).apply ();
                                // A new adapter is needed because the list was rebuilt in place.
                                spinner.setAdapter (new ArrayAdapter<String> (getContext (), android.R.layout.simple_list_item_activated_1, favorilerAd));
                                Toast.makeText (getContext (), getString (R.string.favorilerdem_cikarildi), Toast.LENGTH_SHORT).show ();
                            }
                        });
                        alertDialog.show ();
                    } else {
                        // Opens the line page through a custom intent action. The "fav" extra is
                        // true here because the line came from the favourites spinner.
                        Intent webView2Intent = new Intent ("android.intent.action.WEBVIEWACTIVITY5");
                        webView2Intent.putExtra ("hat", favorilerAd.get (position));
                        webView2Intent.putExtra ("hatLink", hatLink);
                        webView2Intent.putExtra ("fav", true);

                        startActivity (webView2Intent);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        edt = v.findViewById(R.id.edit);

        list = v.findViewById(R.id.listView1);

        list.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions in the ListView match liste2, which holds the names currently shown
                // (filtered or not), so the row index indexes liste2 directly.
                String secim = liste2.get (position);
                boolean fav = false;
                // The "fav" extra tells the next screen whether this name is already among the
                // favourites, found by comparing names.
                for (int i = 0; i < favorilerAd.size (); i++)
                    if(favorilerAd.get (i).equals (secim)){
                        fav=true;
                        break;
                    }
                // Maps the name back to its link. There is no break, so if two entries share a
                // name the last one's link is used.
                for (int i = 0; i < liste.size (); i++)
                    if (liste.get (i)[1].equals (secim))
                        hatLink = liste.get (i)[0];
                Intent webView2Intent = new Intent ("android.intent.action.WEBVIEWACTIVITY5");
                webView2Intent.putExtra ("hat", secim);
                webView2Intent.putExtra ("hatLink", hatLink);
                webView2Intent.putExtra ("fav",fav);

                startActivity (webView2Intent);
            }
        });

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, so liste2 and the list always match the current
                // text.
                filtrele();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done only opens a line when the filter has left exactly one match (see hatAra).
                // Returning false leaves the event unconsumed, so the keyboard's default Done
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hatAra();
                }
                return false;
            }
        });
        hatGetir();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The default "@#@#" splits into an empty array when nothing is saved, so only a header
        // remains.
        String fAd[] = dosya.getString("favorilerAd","@#@#").split("@#@#");
        String fLink[] = dosya.getString ("favorilerLink", "@#@#").split ("@#@#");
        //bubble sort
        for (int i = 0; i < fAd.length; i++)
            for (int j = i + 1; j < fAd.length; j++) {
                try {
                    int num1 = Integer.parseInt (fAd[i].split (" - ")[0]);
                    int num2 = Integer.parseInt (fAd[j].split (" - ")[0]);
                    if (num1 > num2) {
                        String k = fAd[i];
                        String k2 = fLink[i];
                        fAd[i] = fAd[j];
                        fLink[i] = fLink[j];
                        fAd[j] = k;
                        fLink[j] = k2;
                    }
                } catch (NumberFormatException e) {
                    Log.e ("hata", e.getMessage ());
                }
            }

        favorilerAd.clear();
        favorilerLink.clear();
        // The header goes first so that spinner position 0 is never a real line.
        favorilerAd.add(this.getString(R.string.favori_hatlar));
        favorilerLink.add (this.getString (R.string.favori_hatlar));
        for (int i = 0; i < fAd.length; i++)
            if (!fAd[i].equals ("")) {
                favorilerAd.add (fAd[i]);
                favorilerLink.add (fLink[i]);
            }
        spinner.setAdapter (new ArrayAdapter<String> (getContext (), android.R.layout.simple_list_item_activated_1, favorilerAd));
    }

    /**
     * Downloads the line-list HTML off the main thread and renders it. Params are the address and
     * a suffix; the result is a two-item array with the HTML (empty on failure) and the same
     * suffix, which builds the preference keys.
     */
    private class HatTask extends AsyncTask<String, String, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute ();
            FragmentActivity activity = getActivity ();
            // Shows the loading dialog only when there is a live activity and it is not already on
            // screen, so overlapping tasks do not stack calls.
            if (activity != null && !activity.isFinishing () && !progressDialog.isShowing ())
                progressDialog.show ();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled ();
            FragmentActivity activity = getActivity ();
            if (activity != null && !activity.isFinishing () && progressDialog.isShowing ())
                progressDialog.dismiss ();
        }

        @Override
        protected String[] doInBackground(String... params) {
            String URL_ADDRESS = params[0];
            String URL_SUFFIX = params[1];
            String data = "";
            String[] returnStr = new String[2];
            try {
                // Any exception from the fetch is reported to Crashlytics, and the empty result
                // tells onPostExecute to fall back to the cache.
                data = GeneralHelper.SitedenVeriGetirOkHttp (URL_ADDRESS,URL_SUFFIX, requireContext (),R.raw.eskisehirbeltr);
                returnStr[0] = data;
                returnStr[1] = URL_SUFFIX;

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e ("error", e.toString ());
                returnStr[0] = "";
                returnStr[1] = URL_SUFFIX;
            }
            return returnStr;

        }

        @Override
        protected void onPostExecute(String[] s) {
            FragmentActivity activity = getActivity ();
            // Nothing is touched once the fragment has lost its activity, since the views, toasts
            // and getString would need it.
            if (activity != null) {
                try {
                    String URL_Suffix = s[1];
                    // Cache key is "hatListesi" plus the suffix; with the empty suffix used by
                    // hatGetir this is the same "hatListesi" key that hatGetir reads.
                    String hatListesiHtml = dosya.getString ("hatListesi" + URL_Suffix, "");
                    // On a failed download with no cache, an error toast is shown and the task
                    // stops. With a cache, the cached list is rendered.
                    if (s[0].equals ("")) {
                        if (hatListesiHtml.isEmpty ()) {
                            Toast.makeText (activity, getString (R.string.hata_olustu), Toast.LENGTH_SHORT).show ();
                            if (!activity.isFinishing () && progressDialog.isShowing ())
                                progressDialog.dismiss ();
                            return;
                        }
                        else
                            hatListele (hatListesiHtml, true);
                    }
                    ReaderXML reader = new ReaderXML ();
                    liste = reader.parseHatHtml (s[0]);
                    // When the HTML parses to no lines, the cache is shown if one exists;
                    // otherwise the exception sends control to the error toast below.
                    if (liste == null || liste.size () == 0) {
                        if (hatListesiHtml.isEmpty ())
                            throw new RuntimeException("tram is empty");
                        else
                            hatListele (hatListesiHtml, true);
                    } else {
                        hatListele (s[0], true);


                        // Only a download that parsed into at least one line is cached, together
                        // with its time in milliseconds, which hatGetir compares against a week.
                        long updateDate = new Date ().getTime ();
                        dosya.edit ().putString ("hatListesi" + URL_Suffix, s[0]).apply ();
                        dosya.edit ().putLong ("hatListesiUpdateDate" + URL_Suffix, updateDate).apply ();
                    }

                } catch (Exception e) {
                    if (!activity.isFinishing ()) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.e ("error", e.toString ());
                        Toast.makeText(activity, getString(R.string.hata_olustu), Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs after both the success and the error paths, so the dialog is always closed
                // once a result is handled.
                if (!activity.isFinishing () && progressDialog.isShowing ())
                    progressDialog.dismiss ();
            }
        }
    }

    /**
     * Each entry is a two-element array from ReaderXML: index 0 is the line link and index 1 is
     * the display name.
     */
    public ArrayList<String[]> liste = new ArrayList<> ();
    /**
     * Display names currently bound to the ListView; filtrele and hatListele replace its contents
     * and rebind the adapter.
     */
    public ArrayList<String> liste2 = new ArrayList<> ();

    /**
     * Chooses between a new download and the cache. 604800000 ms is 7 × 24 × 3600 × 1000, one
     * week. With no saved time the default 0 makes the difference huge, so the first run downloads
     * when online. Offline with a cache it renders the cache, and with no cache it tries the
     * download anyway, which ends in the error toast if it fails. Exceptions are ignored, leaving
     * the list empty.
     */
    public void hatGetir() {
        try {
            //web den veri çekme için suffix (web adresinin sonuna eklenir ya da eklenmez)
            String URL_SUFFIX = "";
            FragmentActivity activity = getActivity ();
            if (activity != null) {
                long updateDate = dosya.getLong ("hatListesiUpdateDate", 0);
                long tn = new Date().getTime ();
                String hatListesiHtml = dosya.getString ("hatListesi", "");
                //eğer 1 hafta geçtiyse güncelle
                if (GeneralHelper.InternetVarMi (activity) && tn - updateDate >= 604800000L)
                    new HatTask ().execute ("https://www.eskisehir.bel.tr/otobus-saatleri", URL_SUFFIX);
                else if (!hatListesiHtml.isEmpty ())
                    hatListele (hatListesiHtml, true);
                else
                    new HatTask ().execute ("https://www.eskisehir.bel.tr/otobus-saatleri", URL_SUFFIX);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Acts only when ilkdefa is true. It replaces liste with the parsed lines and shows every name
     * without a filter, ignoring the search box text. A parse error leaves the previous list and
     * adapter unchanged.
     */
    private void hatListele(String hatListesiHtml, boolean ilkdefa) {
        FragmentActivity activity = getActivity ();
        if (ilkdefa) {
            try {
                liste = new ReaderXML ().parseHatHtml (hatListesiHtml);
                liste2.clear ();
                for (int i = 0; i < liste.size (); i++) {
                    liste2.add (liste.get (i)[1]);
                }

                list.setAdapter (new ArrayAdapter<String> (activity, android.R.layout.simple_list_item_1, liste2));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Matching ignores case and Turkish letters: both the query and each name are upper-cased,
     * then Ğ, Ü, Ş, İ, Ö and Ç are folded to plain letters. For example "şehir" becomes "ŞEHIR" or
     * "ŞEHİR" depending on the default locale, and either folds to "SEHIR". An empty query matches
     * every name.
     */
    void filtrele() {
        String metin = edt.getText().toString().toUpperCase();
        metin = metin.replace ("Ğ", "G");
        metin = metin.replace ("Ü", "U");
        metin = metin.replace ("Ş", "S");
        metin = metin.replace ("İ", "I");
        metin = metin.replace ("Ö", "O");
        metin = metin.replace ("Ç", "C");
        liste2.clear();
        for (int i = 0; i < liste.size(); i++)
            if (liste.get (i)[1].toUpperCase().replace ("Ğ", "G").replace ("Ü", "U").replace ("Ş", "S").replace ("İ", "I").replace ("Ö", "O").replace ("Ç", "C").contains(metin))
                liste2.add (liste.get (i)[1]);

        // A new adapter is set on each call so the ListView rows match the rebuilt liste2.
        list.setAdapter (new ArrayAdapter<String> (getActivity(), android.R.layout.simple_list_item_1, liste2));
    }

    /**
     * Acts on the current filter result: exactly one match opens that line with its link and
     * favourite flag, no match shows a not-found dialog, and two or more matches do nothing so the
     * user can keep typing.
     */
    void hatAra() {
        if (liste2.size () == 1) {
            String secim = liste2.get (0);
            // The same name-to-link lookup as the list click; without a break, the last entry with
            // that name wins.
            for (int i = 0; i < liste.size (); i++)
                if (liste.get (i)[1].equals (secim))
                    hatLink = liste.get (i)[0];
            boolean fav=false;
            for(int i = 0; i< favorilerAd.size (); i++)
                if(favorilerAd.get (i).equals (secim)){
                    fav=true;
                    break;
                }
            Intent webView2Intent = new Intent ("android.intent.action.WEBVIEWACTIVITY5");
            webView2Intent.putExtra ("hat", secim);
            webView2Intent.putExtra ("hatLink", hatLink);
            webView2Intent.putExtra ("fav",fav);
            startActivity (webView2Intent);


        } else if (liste2.size () == 0) {
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
            alertDialog.setTitle(getString (R.string.bulunamadi));
            alertDialog.setMessage(getString (R.string.aramanizi_kontrol_edin));
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString (R.string.tamam),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.show();
        }
    }
}
