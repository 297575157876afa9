package com.telrinia.eyelenseeditor.colourchanger;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opened by the splash. Holds the container R.id.frame, which starts with the editor,
 * Main_fragment.
 */
public class StartActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, new Main_fragment()).commit();
    }
}
