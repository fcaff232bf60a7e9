/*
 * Shows one department's events for a chosen year as a three-column table, plus the department's
 * cafe name and address. onCreate reads the code and label passed in, fills the year spinner,
 * selects the current year and starts two server requests: getDeptInfo for the cafe text and
 * makeNotice for the event table. Both read the spinner's selected item, so the spinner must have
 * an adapter and a selection before either runs. Changing the year reruns only makeNotice. Tapping
 * any cell of an event row opens MissionDetailActivity with that row's eventSn.
 */
package com.raldavex.raldavex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionListActivity extends AppCompatActivity {

    Spinner spnYear;
    TableLayout tableLayout;
    TextView cafe_name, cafe_url;

    /**
     * Appended directly after deptNm with no separator to form the heading at the top of the
     * screen.
     */
    String actionTitle = "선교회 행사 안내";
    /**
     * Evaluated by calling getExternalPath when the activity object is constructed, before
     * onCreate runs.
     */
    private String filePath = getExternalPath() + "/Raldavex";

    /**
     * Also sizes the row and cell arrays in makeNotice and is sent to the server as paramCnt, so a
     * reply is expected to hold at most this many events.
     */
    private int rowCnt      = 100;       // 가져오고자 하는 글의 갯수
    /**
     * Controls how many header labels and JSON fields are shown: only the first three entries of
     * headerName and colName are used.
     */
    private int colCnt      = 3;        // Table Layout 셀의 갯수.
    /**
     * Set once from the launching intent in onCreate and passed on unchanged to the detail screen.
     * getStringExtra gives null for an absent extra.
     */
    String deptCd, deptNm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_list);

        Intent intent = getIntent();
        deptCd = intent.getStringExtra("deptCd");
        deptNm = intent.getStringExtra("deptNm");

        spnYear = findViewById(R.id.spnYear);

        tableLayout = findViewById(R.id.tableLayout1);
        // Clears any rows defined in the layout, so the table holds only what makeNotice builds.
        tableLayout.removeAllViewsInLayout();
        tableLayout.setStretchAllColumns(true);     // 테이블 크기 지정 True : 자동(기본), False : 수동

        TextView dept_name = findViewById(R.id.dept_name);
        dept_name.setText(deptNm + actionTitle);

        cafe_name = findViewById(R.id.cafe_name);
        cafe_url = findViewById(R.id.cafe_url);

        ArrayList<String> yearItems = new ArrayList<String>();
        Date date = new Date();
        // Date.getYear counts from 1900, so adding 1900 gives the calendar year; for example, 120
        // becomes 2020.
        int nowYear = date.getYear() + 1900;
        // One entry per year from 2018 through the current year inclusive; in 2020 the list is
        // 2018, 2019, 2020.
        for (int year = 2018; year <= nowYear; year++) {
            yearItems.add(year + "");
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearItems);

        adapter.setDropDownViewResource(R.layout.spinner_item);
        spnYear.setAdapter(adapter);

        int tempPosition = 0;
        // Finds the entry equal to the current year. The list ends with that year, so the match is
        // the last index, for example position 2 for 2018–2020. If nothing matches, position 0 is
        // kept.
        for (int index = 0; index < adapter.getCount(); index++) {
            if ((nowYear + "").equals(adapter.getItem(index))) {
                tempPosition = index;
            }
        }
        // The selection has to be in place before the loaders below run, since both read the
        // selected item.
        spnYear.setSelection(tempPosition);

        // The two callbacks fill different views, so the order in which they finish does not
        // matter.
        getDeptInfo(deptCd);
        makeNotice(deptCd);

        spnYear.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A year change reloads only the event table; the cafe name and address keep the
                // values from the first load.
                makeNotice(deptCd);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}

        });
    }

    /**
     * Replaces the cafe name and address with the values from the first entry of the reply's
     * resultData. The table is cleared synchronously, before the request is sent.
     */
    public void getDeptInfo(String deptCd){
        tableLayout.removeAllViewsInLayout();

        String paramYear = spnYear.getSelectedItem().toString();

        // The answer is parsed on the main thread once the request has finished, so the screen
        // never waits for the server.
        SubEventActivity task = new SubEventActivity(sResult -> {
            String textCafeName = "";
            String textCafeUrl = "";

            try {

                //<JSON파싱>
                String[] colName = {"eventSn", "eventTitle", "eventContent", "eventDeptMng"};

                JSONObject jsonObj_Root = new JSONObject(sResult);                  // 전체 데이터를 JSONObject 로 만듬
                JSONArray jsonArray_Item = jsonObj_Root.getJSONArray("resultData");     // 전체 데이터 중 "resultData" 항목의 데이터(리스트)만 파싱하여 Array 객체 형태로 만듬


                // Only the first element is read. An empty resultData makes this call throw, and
                // both cafe views then stay unchanged, because the setText calls come after all
                // the reads.
                JSONObject jsonObject = jsonArray_Item.getJSONObject(0);
                // The cafe URL comes from eventContent and the cafe name from eventDeptMng.
                // JSONObject.NULL prints as "null", so missing values become empty text; a "null"
                // inside a longer value stays.
                textCafeUrl = jsonObject.get(colName[2]).toString().replaceAll("^null$", "");
                textCafeName = jsonObject.get(colName[3]).toString().replaceAll("^null$", "");

                cafe_name.setText(textCafeName);
                cafe_url.setText(textCafeUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The department code is the only parameter sent; the selected year is not part of this
        // request.
        task.execute("/getDeptInfo.do", "&pageSe="+deptCd);
    }

    /**
     * Rebuilds the table from the reply: a grey header row, then each event's data row followed by
     * a thin blue divider row, and finally a blank spacer row.
     */
    public void makeNotice(String deptCd) {
        String paramYear = spnYear.getSelectedItem().toString();

        // The table is built on the main thread once the whole list has arrived, so the screen
        // never waits for the server.
        SubEventActivity task = new SubEventActivity(sResult -> {
            // Clearing inside the callback keeps the old table on screen until new data arrives
            // and stops rows from stacking when the year changes repeatedly.
            tableLayout.removeAllViewsInLayout();

            try {

                //<표 생성>
                TableRow[] row = new TableRow[rowCnt];      // 테이블 로우(가로 방향 배열)
                // Both arrays hold rowCnt entries, so the event loop below can index them from 0
                // to rowCnt − 1.
                TextView[][] text = new TextView[rowCnt][colCnt];    // 텍스트뷰(세로 방향 배열)

                //<JSON파싱>
                JSONObject jsonObj_Root = new JSONObject(sResult);                      // 전체 데이터를 JSONObject 로 만듬
                JSONArray jsonArray_Item = jsonObj_Root.getJSONArray("resultData");       // 전체 데이터 중 "resultData" 항목의 데이터(리스트)만 파싱하여 Array 객체 형태로 만듬
                int trCt = jsonArray_Item.length();                                    // "resultData" 항목의 데이터(리스트) 길이

                // A width of 0 with a weight lets each TableRow split its width by weight. The
                // cells use weights 3, 2 and 3, so a 400 px row gives 150, 100 and 150 px before
                // margins.
                TableRow.LayoutParams textParam_1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
                TableRow.LayoutParams textParam_2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2);
                TableRow.LayoutParams textParam_3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 3);
                // Each LayoutParams object is shared by every cell that uses it, so a change here
                // affects all of those cells at once.
                textParam_1.setMargins(2, 2, 2, 2);
                textParam_2.setMargins(2, 2, 2, 2);
                textParam_3.setMargins(2, 2, 2, 2);

                // 제목(컬럼명) 출력 - 처음 로우 생성
                TableRow headerRow = new TableRow(this);
                headerRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
                String[] headerName = {"제목", "기간", "장소", "내용", "주관"};   // 각 열의 제목
                for(int k=0; k<colCnt; k++){
                    TextView tempTv = new TextView(this);
                    tempTv.setText(headerName[k]);
                    tempTv.setTextSize(15);
                    tempTv.setGravity(Gravity.CENTER);
                    tempTv.setBackgroundColor(Color.rgb(195, 195, 195));
                    headerRow.addView(tempTv);

                    // The middle header cell gets weight 2 and the others weight 3, matching the
                    // data cells below so that header and data line up.
                    if(k == 1){
                        tempTv.setLayoutParams(textParam_2);
                    }else{
                        tempTv.setLayoutParams(textParam_3);
                    }
                }
                tableLayout.addView(headerRow);

                // 행사 정보 출력
                String[] colName                = {"eventTitle", "eventDt", "eventPlace", "eventContent", "eventDeptMng"};     // 각 열에 해당하는 JSON 항목 이름
                for (int tr = 0; tr < trCt; tr++) {
                    row[tr] = new TableRow(this);
                    row[tr].setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
                    JSONObject jsonObject = jsonArray_Item.getJSONObject(tr);
                    // Captured for each row, so every cell's click listener opens the detail page
                    // of its own event.
                    final String eventSn = jsonObject.get("eventSn").toString();

                    for (int td = 0; td < colCnt; td++) {
                        text[tr][td] = new TextView(this);
                        if(tr < jsonArray_Item.length()) {

                            if(td == 0){
                                // 제목
                                text[tr][td].setLayoutParams(textParam_3);
                                text[tr][td].setText(jsonObject.get(colName[td]).toString().replaceAll("^null$", ""));
                                text[tr][td].setBackgroundColor(Color.rgb(200, 191, 231));
                            }else if(td == 1){
                                // 기간
                                text[tr][td].setLayoutParams(textParam_2);
                                String text_1 = jsonObject.get(colName[td]).toString().replaceAll("^null$", "");
                                text[tr][td].setText(text_1);
                            }else if(td == 2){
                                // 장소
                                text[tr][td].setLayoutParams(textParam_3);
                                String text_1 = jsonObject.get(colName[td]).toString().replaceAll("^null$", "");

                                // The place prefix is added only when the place is not empty, so
                                // an event without a place shows a blank cell.
                                if(!text_1.equals("") && text_1 != null){
                                    text_1 = "장소:" + text_1;
                                }
                                text[tr][td].setText(text_1);
                                text[tr][td].setBackgroundColor(Color.rgb(200, 191, 231));
                            }
                        }else{
                            text[tr][td].setText("");
                        }

                        // The id is the column index, so cells in different rows share the ids 0,
                        // 1 and 2.
                        text[tr][td].setId(td);
                        text[tr][td].setTextSize(15);
                        text[tr][td].setGravity(Gravity.LEFT);
                        // dpToPx(40) scales by the device's horizontal dpi.
                        text[tr][td].setWidth(dpToPx(40));
                        text[tr][td].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                btnGoMissionDetail(v, eventSn);
                            }
                        });

                        row[tr].addView(text[tr][td]);
                    }
                    tableLayout.addView(row[tr]);

                    // Text size 1 with a blue background draws as a thin line between events.
                    TableRow tempRow = new TableRow(this);
                    for(int k=0; k<colCnt; k++){
                        TextView tempTv = new TextView(this);
                        tempTv.setText("");
                        tempTv.setTextSize(1);
                        tempTv.setBackgroundColor(Color.BLUE);
                        tempRow.addView(tempTv);
                    }

                    tableLayout.addView(tempRow);
                }

                // Adds a row of blank size-20 text, leaving space below the last event.
                TableRow tempRow = new TableRow(this);
                for(int k=0; k<colCnt; k++){
                    TextView tempTv = new TextView(this);
                    tempTv.setText(" ");
                    tempTv.setTextSize(20);
                    tempRow.addView(tempTv);
                }

                tableLayout.addView(tempRow);

            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the stack trace is printed and a toast is shown; rows added
                // before the failure remain, since the table was cleared first.
                Toast.makeText(this, R.string.load_error, Toast.LENGTH_SHORT).show();
            }
        });
        // With 2020 selected and code DK13010, the parameters are
        // paramCnt=100&paramYear=2020&pageSe=DK13010.
        task.execute("/getMissionList.do", "paramCnt=" + rowCnt + "&paramYear=" + paramYear + "&pageSe=" + deptCd);

    }

    /**
     * Passes on the department code and label this screen received, together with the tapped
     * event's eventSn.
     */
    public void btnGoMissionDetail(View v, String eventSn){
        Intent intent001 = new Intent(this, MissionDetailActivity.class);
        intent001.putExtra("deptCd", deptCd);
        intent001.putExtra("deptNm", deptNm);
        intent001.putExtra("eventSn", eventSn);
        startActivity(intent001);
    }
    // Custom method to convert dp to pixels
    public int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // Scales by the physical horizontal dpi over DENSITY_DEFAULT (160) and rounds the result:
        // with an xdpi of 320, 40 dp becomes 80 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    // Custom method to convert pixels to dp
    public int pxToDp(int px)
    {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // Inverse of dpToPx with the same factor: with an xdpi of 320, 80 px becomes 40 dp.
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    /**
     * When storage is not mounted, returns whatever filePath holds at the time of the call.
     */
    public String getExternalPath(){
        String setPath = "";
        // When mounted, the result ends with "/".
        if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
            setPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            setPath = filePath;
        }

        return setPath;
    }

}
