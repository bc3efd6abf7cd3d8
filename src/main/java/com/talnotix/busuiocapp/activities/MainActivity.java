/*
 * Home screen that shows the player's saved rank and opens the other screens. The rank is an index
 * stored under "Ranks" in the "Busuioc" preferences, which SuccessfulActivity writes. It is looked
 * up in the shared title list and shown with its position out of the total. Buttons start a round,
 * open the about screen or show a tutorial dialog, and repeated logo taps lead to a hidden
 * message.
 */
package com.talnotix.busuiocapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnotix.busuiocapp.R;

import java.util.ArrayList;

public class MainActivity extends Activity {

    private ImageButton tutorial, sfinteste, about;
    private ImageView logo;
    private TextView rank;
    private SharedPreferences sp;
    private int clickCounter = 0;
    /**
     * Rank titles in order from lowest to highest, 30 in all. The stored rank indexes into this
     * array. SuccessfulActivity reads it and treats the last entry as the top rank.
     */
    public static String[] values= {"Păgân bine intenţionat", "Enoriaş", "Băiatul care face curat în biserică", "Clopotar",
                                    "Clopotar musculos", "Cântăreţ bisericesc afon", "Cântăreţ bisericesc", "Diacon",
                                    "Diacon cu centură neagră", "Preot", "Super-preot", "Arhimandrit", "Arhimandrit pe steroizi",
                                    "Ajutor de episcop", "Episcop", "Arhiepiscop", "Designer de veşminte", "Mitropolit",
                                    "Comandor de mitropoliţi", "Secretara patriarhului", "Patriarh", "Al 41-lea mucenic",
                                    "Calul lui Sf. Gheorghe", "Sf. Ilie", "Moş Nicolae", "Moş Crăciun", "Colindător canadian",
                                    "Budha", "Dumnezeu", "Nietzsche"};
    /**
     * List copy of values built in onCreate. onResume looks titles up here.
     */
    public ArrayList<String> ranks;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The same preferences file SuccessfulActivity updates, so this screen sees ranks earned
        // in rounds.
        sp = getSharedPreferences("Busuioc", MODE_PRIVATE);
        initUI();
        Log.d("Main", "Rangul actual este :" + sp.getInt("Ranks", 0));
        ranks = new ArrayList<>();
        for (int i=0; i<values.length;i++)
            ranks.add(values[i]);
        // Shows the title and a 1-based position. A stored 0 shows the first title with "(1/30)".
        rank.setText(getString(R.string.rank_text) + " " + ranks.get(sp.getInt("Ranks", 0)) + " (" + (sp.getInt("Ranks", 0) + 1) +"/" + values.length + ")");
    }

    private void initUI(){
        logo = (ImageView) findViewById(R.id.logo2);
        sfinteste = (ImageButton) findViewById(R.id.sfinteste);
        about = (ImageButton) findViewById(R.id.about);
        tutorial = (ImageButton) findViewById(R.id.tutorial);

        sfinteste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, BusuiocActivity.class);
                startActivity(i);
            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(i);
            }
        });

        tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialogView();
            }
        });

        rank = (TextView) findViewById(R.id.rank);

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third tap shows a toast and the sixth opens the hidden dialog, which resets
                // the count. onResume also resets it.
                clickCounter++;
                if (clickCounter ==3)
                    Toast.makeText(MainActivity.this, "Ai cam mulți draci...", Toast.LENGTH_LONG).show();
                if (clickCounter ==6)
                    showEasterEgg();
            }
        });
    }

    private void createDialogView(){
        // Inflated with no parent because the dialog hosts the view.
        View dialogView = getLayoutInflater().inflate(R.layout.tutorial, null);
        ImageView phone = (ImageView) dialogView.findViewById(R.id.phone);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.phone_animation);
        phone.startAnimation(anim);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        // Not cancelable, so only the OK button closes the tutorial.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialogBuilder.create();
        dialogBuilder.show();
        phone.startAnimation(anim);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The logo tap count restarts whenever the screen returns.
        clickCounter=0;
        Log.d("Main", "Rangul actual este :" + sp.getInt("Ranks",0));
        // Re-reads the rank because a round finished in between may have raised it. ranks.size()
        // equals values.length.
        rank.setText(getString(R.string.rank_text) + " " + ranks.get(sp.getInt("Ranks", 0)) + " (" + (sp.getInt("Ranks", 0) + 1) +"/" + ranks.size() + ")");}


        private void showEasterEgg(){
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tv.setText("\n" + "\n" + "Tu chiar ai draci" + "\n" + "Apasă pe SFINȚEȘTE și vezi câți alungi" + "\n" + "\n");
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setCancelable(false)
                    .setView(tv)
                    .setTitle("DRĂCOSULE !!!!");
            ad.setPositiveButton("Am â-ntzeles", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            ad.create();
            ad.show();
            // Resets the count so six more taps are needed to show the message again.
            clickCounter =0;
        }

}
