/*
 * Shows the fixed worship-time layout; onCreate only inflates activity_worship_time and adds no
 * other logic.
 */
package com.raldavex.raldavex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class WorshipTimeActivity extends AppCompatActivity {

    String actionTitle = "예배 안내";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worship_time);
    }
}
