package com.raldavex.raldavex;

import static com.raldavex.raldavex.Church.EVENTS;
import static com.raldavex.raldavex.Church.Y;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Rule
    public Church church = new Church();

    private MainActivity main() throws Exception {
        church.data("events.tsv", EVENTS, "MAIN|1|Retreat|" + Y + "-04-10|Hall||Education|retreat.jpg");
        church.image("banner/retreat.jpg", "banner/retreat_2026.jpg");
        church.image("banner/dawn_" + Y + ".jpg", "banner/dawn_2026.jpg");
        MainActivity main = Church.open(MainActivity.class);
        Church.awaitDownloads();
        return main;
    }

    private static String zoomed(Activity zoom) {
        return new File(Church.shown(zoom, R.id.imgZoom)).getName();
    }

    private static Intent started(Activity screen, String button) {
        Church.withText(screen.getWindow().getDecorView(), button).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aBannerTapZoomsTheDownloadedBanner() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.bannerView1).performClick();

        assertEquals("retreat.jpg", zoomed(Church.next(main)));
    }

    @Test
    public void todaysWordZoomsThisYearsDawnPicture() throws Exception {
        assertEquals("dawn_" + Y + ".jpg", zoomed(Church.click(main(), "오늘의 말씀")));
    }

    @Test
    public void churchInfoShowsTheBundledPicture() throws Exception {
        Activity zoom = Church.click(main(), "교회 안내");

        ImageView image = zoom.findViewById(R.id.imgZoom);
        assertEquals(R.drawable.dk_info, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void callAndMapStartViewIntents() throws Exception {
        MainActivity main = main();
        Intent call = started(main, "전화 걸기");
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:02-555-0100", call.getDataString());

        Intent map = started(Church.click(main, "오시는 길"), "지도 보기");
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("https://goo.gl/maps/fQhNuZmy4ur", map.getDataString());
    }

    @Test
    public void staticScreensOpenWithTheirText() throws Exception {
        MainActivity main = main();
        assertTrue(Church.texts(Church.click(main, "담임목사 인사말").getWindow().getDecorView()).toString().contains("담임목사 인사말"));
        assertTrue(Church.texts(Church.click(main, "예배 안내").getWindow().getDecorView()).toString().contains("주일 1부 예배"));

        Activity prayer = Church.click(main, "회중기도문");
        assertTrue(Church.texts(prayer.findViewById(R.id.textView)).get(0).contains("하나님 아버지"));
        assertTrue((prayer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity main = main();
        main.onBackPressed();
        assertEquals("'뒤로' 버튼을 한 번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
