/*
 * Shows the splash layout, waits three seconds on a background thread, then opens StartActivity
 * and finishes itself.
 */
package com.telrinia.eyelenseeditor.colourchanger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

public class Splashactivity extends AppCompatActivity {
    ImageView splash_image ;
    /**
     * Held in a field so onDestroy can interrupt the wait.
     */
    Thread t;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashactivity);
        splash_image = (ImageView)findViewById(R.id.spalsh_image);

        t= new Thread(){
            public void run(){
                // startActivity and finish run on this background thread once the 3000 ms sleep
                // ends; the empty catch swallows any exception, including the InterruptedException
                // from the sleep.
                try
                {
                    sleep(3000);
                    Intent i= new Intent(getApplicationContext(),StartActivity.class);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                }
            }
        };
        t.start();
    }

    @Override
    protected void onDestroy() {
        // Closing the splash before the wait ends interrupts it, so StartActivity does not open.
        t.interrupt();
        super.onDestroy();
    }
}
