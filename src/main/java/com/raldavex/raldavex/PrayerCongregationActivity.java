/*
 * Shows a fixed text from the raw resource prayer_congregation in a single TextView and keeps the
 * screen on while this window is visible. onCreate reads the resource line by line into one
 * string, ends each line with a newline and shows the result; an error while reading leaves the
 * view as the layout defines it.
 */
package com.raldavex.raldavex;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PrayerCongregationActivity extends AppCompatActivity {
    String actionTitle = "회중기도문";
    private String filePath = getExternalPath()+"/Raldavex";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer_congregation);

        // The flag holds only while this activity's window is visible, so the screen stays lit
        // while the text is being read.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TextView textView = findViewById(R.id.textView);

        String helpStr = "";

        try {
            InputStream is_help = getResources().openRawResource(R.raw.prayer_congregation);
            BufferedReader br_help = new BufferedReader(new InputStreamReader(is_help));
            String rowdata = "";

            while ((rowdata = br_help.readLine()) != null) {
                helpStr += rowdata + "\n";
            }
            br_help.close();

            // The three extra newlines add blank space after the last line of the text.
            helpStr += "\n\n\n";

            textView.setText(helpStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the mounted storage root ending in "/", or the current filePath when external
     * storage is not mounted.
     */
    public String getExternalPath(){
        String SD_PATH = "";

        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
            SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            SD_PATH = filePath;
        }

        return SD_PATH;
    }
}
