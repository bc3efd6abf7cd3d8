/*
 * Shows the about layout and nothing else; it has no state, so Back simply finishes it through the
 * default Activity behaviour.
 */
package com.talnotix.busuiocapp.activities;

import android.app.Activity;
import android.os.Bundle;

import com.talnotix.busuiocapp.R;

/**
 * About screen: the app's name and a short text. Back returns to the menu.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
