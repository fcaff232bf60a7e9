package com.raldavex.raldavex;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows one image over the whole screen: imgSrc names a file that MainActivity saved in
 * <storage>/Raldavex/, or "dkInfo" for the church-info picture bundled with the app.
 */
public class ImgZoomActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_zoom);

        ImageView imgZoom = findViewById(R.id.imgZoom);
        String imgSrc = getIntent().getStringExtra("imgSrc");

        if ("dkInfo".equals(imgSrc)) {
            imgZoom.setImageResource(R.drawable.dk_info);
        } else {
            imgZoom.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Raldavex/" + imgSrc));
        }
    }
}
