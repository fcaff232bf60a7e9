/*
 * Shows the Sunday-school screen and binds its buttons in onCreate, after setContentView has
 * inflated them. Every listener passes a fixed string to btnGoEvent, so the codes live only in
 * these listeners. No state is kept beyond the four button fields.
 */
package com.raldavex.raldavex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Each of the four buttons opens DkEventActivity with its own code.
 */
public class SunSchoolActivity extends AppCompatActivity {

    private Button school1, school2, school3, school4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sun_school);

         school1 = findViewById(R.id.school1);
         school2 = findViewById(R.id.school2);
         school3 = findViewById(R.id.school3);
         school4 = findViewById(R.id.school4);

        school1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoEvent(v,"DK11100");
            }
        });

        school2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoEvent(v,"DK11200");
            }
        });

        school3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoEvent(v,"DK11300");
            }
        });

        school4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoEvent(v,"DK11400");
            }
        });

    }

    /**
     * Sends the code under the extra key "schoolSe"; the view argument is not read, so any caller
     * can pass null.
     */
    public void btnGoEvent(View view,String schoolSe){
        Intent intent001 = new Intent(this, DkEventActivity.class);
        intent001.putExtra("schoolSe", schoolSe);
        startActivity(intent001);
    }
}
