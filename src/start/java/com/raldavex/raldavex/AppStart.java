package com.raldavex.raldavex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;

import church.ChurchServer;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: the stand-in church server on stubs/data, then the manifest's launcher activity in
 * Robolectric on a phone with storage; prints the main screen once the banners are downloaded.
 * Run with: mvn -q test -Dtest=AppStart (not part of the plain test run).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = ChurchServer.start(0, Paths.get("stubs/data"));
        System.setProperty("raldavex.server", "http://127.0.0.1:" + server.getAddress().getPort());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        Church.awaitDownloads();

        System.out.println("== " + main.getTitle() + " (" + launcher.getSimpleName() + ")");
        System.out.println("-- notices");
        TableLayout table = main.findViewById(R.id.tableLayout1);
        for (int i = 0; i < table.getChildCount(); i++) {
            String row = String.join(" | ", Church.texts(table.getChildAt(i)));
            if (!row.replace(" | ", "").isEmpty()) {
                System.out.println(row);
            }
        }
        System.out.println("-- banners");
        int[] banners = {R.id.bannerView1, R.id.bannerView2, R.id.bannerView3};
        for (int i = 0; i < banners.length; i++) {
            boolean shown = ((ImageView) main.findViewById(banners[i])).getDrawable() != null;
            System.out.println("banner " + (i + 1) + ": " + (shown ? "image" : "empty"));
        }
        System.out.println("-- buttons");
        ViewGroup layout = main.findViewById(R.id.mainLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Button) {
                System.out.println("[" + ((Button) layout.getChildAt(i)).getText() + "]");
            }
        }
        server.stop(0);
    }
}
