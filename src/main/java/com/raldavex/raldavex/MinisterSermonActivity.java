package com.raldavex.raldavex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Static screen with the pastor's greeting.
 */
public class MinisterSermonActivity extends AppCompatActivity {

    String actionTitle = "담임목사 인사말";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minister_sermon);
    }
}
