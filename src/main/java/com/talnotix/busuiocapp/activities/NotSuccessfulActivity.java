/*
 * Failure screen shown when a round ends with a count of 9 or less. Two stacked images are swapped
 * on a timer to animate, driven by a self-reposting runnable on a handler. onDestroy clears that
 * handler. The retry button starts a new round and closes this screen.
 */
package com.talnotix.busuiocapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talnotix.busuiocapp.R;

public class NotSuccessfulActivity extends Activity{

    ImageView drac, drac_reversed;
    /**
     * Tracks which image is visible: false while drac is shown, true while drac_reversed is shown.
     */
    boolean isReversed = false;
    ImageButton share, retry;
    /**
     * Built during construction on the main thread, so the toggling runnable runs there and may
     * touch views.
     */
    final Handler h = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_succesful);
        initUI();
        animate();
    }

    public void initUI(){
        drac = (ImageView) findViewById(R.id.drac_bucuros);
        drac.setTag("drac normal");
        drac_reversed = (ImageView) findViewById(R.id.drac_bucuros_reversed);
        drac_reversed.setTag("drac reversed");
        share = (ImageButton) findViewById(R.id.share);
        retry = (ImageButton) findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NotSuccessfulActivity.this, BusuiocActivity.class);
                startActivity(i);
                // Finished after starting the new round, so backing out of that round does not
                // land here again.
                finish();
            }
        });
    }

    /**
     * The runnable reposts itself after each toggle. The two images swap every 500 ms, starting
     * 500 ms after this call, until onDestroy removes it.
     */
    public void animate(){
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                if (isReversed){
                    isReversed =false;
                    drac.setVisibility(View.VISIBLE);
                    drac_reversed.setVisibility(View.GONE);
                }
                else{
                    isReversed =true;
                    drac.setVisibility(View.GONE);
                    drac_reversed.setVisibility(View.VISIBLE);
                }
                h.postDelayed(this, 500);
            }
        };
        h.postDelayed(r, 500);
    }

    @Override
    protected void onDestroy() {
        // Clearing every pending post stops the reposting loop, so it no longer touches this
        // screen's views.
        h.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
