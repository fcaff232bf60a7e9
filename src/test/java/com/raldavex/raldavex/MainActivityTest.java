package com.raldavex.raldavex;

import static com.raldavex.raldavex.Church.EVENTS;
import static com.raldavex.raldavex.Church.Y;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TableLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public Church church = new Church();

    @Test
    public void showsThisYearsNoticesAndTheirBanners() throws Exception {
        church.data("events.tsv", EVENTS,
                "MAIN|1|Spring retreat|" + Y + "-04-10 ~ " + Y + "-04-12|Hall||Education|retreat.jpg",
                "MAIN|2|Cleaning day|" + Y + "-02-21|||Care|",
                "MAIN|3|Old notice|" + (Y - 1) + "-05-01|||Care|old.jpg",
                "DkEvent|4|Sports day|" + Y + "-05-05|||Fellowship|");
        church.image("banner/retreat.jpg", "banner/retreat_2026.jpg");
        church.image("banner/old.jpg", "banner/bazaar_2026.jpg");

        MainActivity main = Church.open(MainActivity.class);
        Church.awaitDownloads();

        List<String> table = Church.table(main);
        assertTrue(table.contains("Spring retreat"));
        assertTrue(table.contains(Y + "-04-10 ~ " + Y + "-04-12"));
        assertTrue(table.contains("Cleaning day"));
        assertFalse(table.contains("Old notice"));
        assertFalse(table.contains("Sports day"));
        assertEquals("retreat.jpg", new File(Church.shown(main, R.id.bannerView1)).getName());
        assertNull(Church.shown(main, R.id.bannerView2));
    }

    @Test
    public void anImageNameOutsideTheFolderGivesNoBanner() throws Exception {
        church.data("events.tsv", EVENTS, "MAIN|1|Escape|" + Y + "-03-01|||Care|../x.jpg");
        church.image("x.jpg", "banner/retreat_2026.jpg");

        MainActivity main = Church.open(MainActivity.class);
        Church.awaitDownloads();

        assertTrue(Church.table(main).contains("Escape"));
        assertNull(Church.shown(main, R.id.bannerView1));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "x.jpg").exists());
    }

    @Test
    public void withTheServerDownTheMainScreenOpensWithAnEmptyTable() throws Exception {
        System.setProperty("raldavex.server", "http://127.0.0.1:1");

        MainActivity main = Church.open(MainActivity.class);
        Church.awaitDownloads();

        assertEquals(0, ((TableLayout) main.findViewById(R.id.tableLayout1)).getChildCount());
        assertNotNull(main.findViewById(R.id.bannerView1));
    }

    @Test
    public void theMainScreenOpensBeforeASlowServerAnswers() throws Exception {
        church.data("events.tsv", EVENTS, "MAIN|1|Retreat|" + Y + "-04-10|Hall||Education|");
        CountDownLatch answer = Church.slowServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Church.table(main).isEmpty());

        answer.countDown();
        Church.awaitDownloads();
        assertTrue(Church.table(main).contains("Retreat"));
    }

    @Test
    public void aBannerWhoseDownloadBrokeOffIsDownloadedAgainAtTheNextStart() throws Exception {
        church.data("events.tsv", EVENTS, "MAIN|1|Retreat|" + Y + "-04-10|Hall||Education|retreat.jpg");
        church.image("banner/retreat.jpg", "banner/retreat_2026.jpg");
        church.dropOnce("/resources/images/banner/retreat.jpg");

        Church.open(MainActivity.class);
        Church.awaitDownloads();
        Church.open(MainActivity.class);
        Church.awaitDownloads();

        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/images/banner/retreat_2026.jpg")),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Raldavex/retreat.jpg").toPath()));
    }
}
