package com.raldavex.raldavex;

import static com.raldavex.raldavex.Church.EVENTS;
import static com.raldavex.raldavex.Church.Y;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Rule
    public Church church = new Church();

    @Before
    public void data() throws Exception {
        church.data("events.tsv", EVENTS,
                "MAIN|1|Church notice|" + Y + "-03-01|Hall|||",
                "DkEvent|2|Sports day|" + Y + "-05-05|Ground|||",
                "DkEvent|3|Old sports day|" + (Y - 1) + "-05-05|Ground|||",
                "DkEvent|4|Placeless|" + Y + "-06-01||||",
                "DK11100|5|Infant picnic|" + Y + "-04-01|Park|||",
                "DK11300|6|Primary camp|" + Y + "-08-01|Camp|||");
    }

    @Test
    public void eventsButtonShowsThisYearsEvents() throws Exception {
        Activity events = Church.click(Church.open(MainActivity.class), "교회 행사");

        assertEquals(String.valueOf(Y), ((Spinner) events.findViewById(R.id.spnYear)).getSelectedItem());
        assertTrue(Church.table(events).contains("Sports day"));
        assertTrue(Church.table(events).contains("장소:Ground"));
        assertFalse(Church.table(events).contains("Old sports day"));
        assertFalse(Church.table(events).contains("Church notice"));
        assertFalse(Church.table(events).contains("Primary camp"));
    }

    @Test
    public void aSundaySchoolButtonShowsThatSchoolsEvents() throws Exception {
        Activity school = Church.open(SunSchoolActivity.class);
        school.findViewById(R.id.school3).performClick();
        Activity events = Church.next(school);

        assertTrue(Church.table(events).contains("Primary camp"));
        assertFalse(Church.table(events).contains("Infant picnic"));
        assertFalse(Church.table(events).contains("Sports day"));
    }

    @Test
    public void churchNoticesShowTheMainNotices() throws Exception {
        Activity notices = Church.click(Church.open(MainActivity.class), "교회 소식");

        assertTrue(notices instanceof RaldavexNoticeActivity);
        assertTrue(Church.table(notices).contains("Church notice"));
        assertFalse(Church.table(notices).contains("Sports day"));
    }

    @Test
    public void anotherYearReloadsTheTable() throws Exception {
        DkEventActivity events = Church.open(DkEventActivity.class);
        Church.pickYear(events, Y - 1);

        assertTrue(Church.table(events).contains("Old sports day"));
        assertFalse(Church.table(events).contains("Sports day"));
    }

    @Test
    public void aRowWithNoPlaceHasNoPlacePrefix() throws Exception {
        List<String> cells = Church.table(Church.open(DkEventActivity.class));

        int row = cells.indexOf("Placeless");
        assertEquals("", cells.get(row + 2));
        assertFalse(cells.contains("장소:"));
    }

    @Test
    public void theEventsScreenOpensBeforeASlowServerAnswers() throws Exception {
        CountDownLatch answer = Church.slowServer();
        Activity events = Robolectric.buildActivity(DkEventActivity.class).setup().get();
        assertTrue(Church.table(events).isEmpty());

        answer.countDown();
        Church.settle();
        assertTrue(Church.table(events).contains("Sports day"));
    }
}
