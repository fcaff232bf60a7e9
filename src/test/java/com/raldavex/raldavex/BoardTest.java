package com.raldavex.raldavex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    @Rule
    public Church church = new Church();

    @Before
    public void data() throws Exception {
        church.data("testimonies.tsv", "tstmNo|tstmTitle|tstmWriter|tstmDt|tstmImg|tstmContent",
                "1|Healing|Kim|2026-03-15|one.jpg|Prayers carried me.",
                "2|Dawn fruit|Park|2026-09-20|two.jpg|My family was restored.",
                "5|Escape|Lee|2026-10-01|../x.jpg|Outside.");
        church.data("prayers.tsv", "praySn|prayTitle|prayDt|prayWriter|prayContent",
                "3|For the sick|2026-11-01 ~ 2026-11-30|Choi|Pray for their recovery.",
                "4|For students|2026-10-01 ~ 2026-11-19|Jung|Pray for their peace.");
        church.image("testimony/one.jpg", "testimony/tstm_1.jpg");
        church.image("testimony/two.jpg", "testimony/tstm_2.jpg");
        church.image("x.jpg", "testimony/tstm_2.jpg");
    }

    private static Activity tap(Activity list, String cell) throws Exception {
        Church.withText(list.findViewById(R.id.tableLayout1), cell).performClick();
        Activity detail = Church.next(list);
        Church.awaitDownloads();
        return detail;
    }

    private static File stored(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Raldavex/" + name);
    }

    @Test
    public void aTestimonyOpensWithItsTextAndPhoto() throws Exception {
        Activity list = Church.click(Church.open(MainActivity.class), "신앙간증");
        List<String> table = Church.table(list);
        assertTrue(table.containsAll(List.of("Healing", "Kim", "2026-03-15", "Dawn fruit", "Park")));

        Activity detail = tap(list, "Dawn fruit");

        assertEquals("< Dawn fruit >", Church.text(detail, R.id.tstmTitle));
        assertEquals("Park", Church.text(detail, R.id.tstmName));
        assertEquals("2026-09-20", Church.text(detail, R.id.tstmDate));
        assertEquals("My family was restored.", Church.text(detail, R.id.tsmtCnt));
        assertEquals(stored("two.jpg").getPath(), new File(Church.shown(detail, R.id.tstmPhoto)).getPath());
    }

    @Test
    public void aPrayerOpensWithItsTitleAndContent() throws Exception {
        Activity list = Church.click(Church.open(MainActivity.class), "중보기도");
        List<String> table = Church.table(list);
        assertTrue(table.containsAll(List.of("For the sick", "2026-11-01 ~ 2026-11-30", "Choi", "For students")));

        Activity detail = tap(list, "For students");

        assertEquals("< For students >", Church.text(detail, R.id.tstmTitle));
        assertEquals("Jung", Church.text(detail, R.id.tstmName));
        assertEquals("Pray for their peace.", Church.text(detail, R.id.tsmtCnt));
    }

    @Test
    public void aPhotoNameOutsideTheFolderIsNotDownloaded() throws Exception {
        Activity detail = tap(Church.open(TestimonyActivity.class), "Escape");

        assertEquals("Outside.", Church.text(detail, R.id.tsmtCnt));
        assertNull(((ImageView) detail.findViewById(R.id.tstmPhoto)).getDrawable());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "x.jpg").exists());
    }

    @Test
    public void aSecondOpenDoesNotDownloadThePhotoAgain() throws Exception {
        TestimonyActivity list = Church.open(TestimonyActivity.class);
        tap(list, "Healing");
        byte[] first = Files.readAllBytes(stored("one.jpg").toPath());
        Files.copy(Paths.get("stubs/data/images/testimony/tstm_2.jpg"), church.getRoot().toPath().resolve("images/testimony/one.jpg"),
                StandardCopyOption.REPLACE_EXISTING);

        tap(list, "Healing");

        assertArrayEquals(first, Files.readAllBytes(stored("one.jpg").toPath()));
    }

    @Test
    public void theListAndATestimonyOpenBeforeASlowServerAnswers() throws Exception {
        CountDownLatch answer = Church.slowServer();
        TestimonyActivity list = Robolectric.buildActivity(TestimonyActivity.class).setup().get();
        assertTrue(Church.table(list).isEmpty());
        answer.countDown();
        Church.settle();
        Church.withText(list.findViewById(R.id.tableLayout1), "Healing").performClick();

        answer = Church.slowServer();
        Activity detail = Robolectric.buildActivity(TestimonCntActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("", Church.text(detail, R.id.tstmTitle));
        answer.countDown();
        Church.awaitDownloads();
        assertEquals("< Healing >", Church.text(detail, R.id.tstmTitle));
        assertEquals(stored("one.jpg").getPath(), new File(Church.shown(detail, R.id.tstmPhoto)).getPath());
    }

    @Test
    public void aPhotoWhoseDownloadBrokeOffIsDownloadedAgainAtTheNextOpen() throws Exception {
        church.dropOnce("/resources/images/testimony/one.jpg");
        TestimonyActivity list = Church.open(TestimonyActivity.class);

        tap(list, "Healing");
        tap(list, "Healing");

        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/images/testimony/tstm_1.jpg")), Files.readAllBytes(stored("one.jpg").toPath()));
    }
}
