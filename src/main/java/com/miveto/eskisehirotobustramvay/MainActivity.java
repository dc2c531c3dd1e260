/*
 * Swaps one fragment at a time into the R.id.container view through goster: an Otobus on a fresh
 * start and whenever the otobus view is clicked, a Tramvay whenever the tramvay view is clicked.
 */
package com.miveto.eskisehirotobustramvay;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/** Hosts the bus and tram tabs; it opens on the bus tab. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after a recreation the fragment manager restores the fragment
        // that was in the container, and replacing it here would undo that.
        if (savedInstanceState == null)
            goster(new Otobus());
        findViewById(R.id.otobus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goster(new Otobus());
            }
        });
        findViewById(R.id.tramvay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goster(new Tramvay());
            }
        });
    }

    /**
     * Each call commits a replace, so the container holds one fragment, and a new instance is made
     * even when that tab is already shown.
     */
    private void goster(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
