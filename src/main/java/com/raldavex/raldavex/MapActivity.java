/*
 * Shows the directions layout, and its button opens a fixed map link through an ACTION_VIEW intent
 * for any app that handles it.
 */
package com.raldavex.raldavex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MapActivity extends AppCompatActivity {

    String actionTitle = "오시는 길 및 차량운행";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
    }

    // 구글맵 이동
    public void btnGoGoogleMap(View v) {
        Intent intentMain = new Intent(Intent.ACTION_VIEW, Uri.parse("https://goo.gl/maps/fQhNuZmy4ur"));
        startActivity(intentMain);
    }
}
