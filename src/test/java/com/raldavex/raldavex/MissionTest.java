package com.raldavex.raldavex;

import static com.raldavex.raldavex.Church.EVENTS;
import static com.raldavex.raldavex.Church.Y;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissionTest {

    @Rule
    public Church church = new Church();

    @Before
    public void data() throws Exception {
        church.data("events.tsv", EVENTS,
                "DK13010|31|Bazaar|" + Y + "-05-20|Room|Sorting goods|Women 83|",
                "DK13010|32|Feast|" + Y + "-10-02|Hall|Lunch for elders|Women 83|",
                "DK13010|33|Last year's meeting|" + (Y - 1) + "-01-15|Room||Women 83|",
                "DK13020|34|Other department's trip|" + Y + "-06-01|Mountain||Women 80|",
                "DK12010|41|Hiking|" + Y + "-09-12|Mountain||Men 76|");
        church.data("depts.tsv", "pageSe|eventSn|eventTitle|eventContent|eventDeptMng",
                "DK13010|1|Women 83|https://cafe.example.org/w83|Women 83 cafe",
                "DK13020|2|Women 80|https://cafe.example.org/w80|Women 80 cafe");
    }

    private static Activity department(int button) throws Exception {
        Activity missions = Church.click(Church.open(MainActivity.class), "선교회");
        missions.findViewById(button).performClick();
        return Church.next(missions);
    }

    @Test
    public void aDepartmentButtonShowsItsCafeAndThisYearsEvents() throws Exception {
        Activity list = department(R.id.btn_w01);

        assertEquals("83여선교회 행사 안내", Church.text(list, R.id.dept_name));
        assertEquals("Women 83 cafe", Church.text(list, R.id.cafe_name));
        assertEquals("https://cafe.example.org/w83", Church.text(list, R.id.cafe_url));
        assertTrue(Church.table(list).contains("Bazaar"));
        assertTrue(Church.table(list).contains("Feast"));
        assertFalse(Church.table(list).contains("Last year's meeting"));
        assertFalse(Church.table(list).contains("Other department's trip"));
    }

    @Test
    public void anotherYearReloadsTheEvents() throws Exception {
        Activity list = department(R.id.btn_w01);
        Church.pickYear(list, Y - 1);

        assertTrue(Church.table(list).contains("Last year's meeting"));
        assertFalse(Church.table(list).contains("Bazaar"));
    }

    @Test
    public void tappingTheSecondRowOpensTheSecondEvent() throws Exception {
        Activity list = department(R.id.btn_w01);
        // header, first event, its line, second event (newest first)
        ViewGroup second = (ViewGroup) ((ViewGroup) list.findViewById(R.id.tableLayout1)).getChildAt(3);
        assertEquals("Bazaar", ((TextView) second.getChildAt(0)).getText().toString());
        second.getChildAt(1).performClick();
        Activity detail = Church.next(list);

        assertEquals("83여선교회", Church.text(detail, R.id.dept_name));
        assertEquals("< Bazaar >", Church.text(detail, R.id.eventTitle));
        assertEquals("기간: " + Y + "-05-20", Church.text(detail, R.id.eventDt));
        assertEquals("장소: Room", Church.text(detail, R.id.eventPlace));
        assertEquals("Sorting goods", Church.text(detail, R.id.eventContent));
        assertEquals("주관: Women 83", Church.text(detail, R.id.eventDeptMng));
    }

    @Test
    public void aDepartmentWithNoCafeRowStillShowsItsEvents() throws Exception {
        Activity list = department(R.id.btn_w21);

        assertEquals("76~85남선교회 행사 안내", Church.text(list, R.id.dept_name));
        assertEquals("", Church.text(list, R.id.cafe_name));
        assertTrue(Church.table(list).contains("Hiking"));
    }

    @Test
    public void aDepartmentOpensBeforeASlowServerAnswers() throws Exception {
        Activity missions = Church.click(Church.open(MainActivity.class), "선교회");
        missions.findViewById(R.id.btn_w01).performClick();

        CountDownLatch answer = Church.slowServer();
        Activity list = Robolectric.buildActivity(MissionListActivity.class, shadowOf(missions).getNextStartedActivity()).setup().get();
        assertEquals("", Church.text(list, R.id.cafe_name));
        assertTrue(Church.table(list).isEmpty());

        answer.countDown();
        Church.settle();
        assertEquals("Women 83 cafe", Church.text(list, R.id.cafe_name));
        assertTrue(Church.table(list).contains("Bazaar"));
    }
}
