/*
 * Shows a yearly event list as a table, with one spinner entry per year from 2018 to the current
 * year. Both the first load and every later spinner choice go through makeNotice, which sends the
 * year and pageSe to the server through SubEventActivity. Its callback rebuilds tableLayout from
 * the returned JSON: a grey header row, then one data row and one thin blue divider row per event,
 * then a blank spacer row. pageSe defaults to "DkEvent" and is replaced by the "schoolSe" intent
 * extra when one is passed, so the same screen can serve other lists.
 */
package com.raldavex.raldavex;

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

public class DkEventActivity extends AppCompatActivity {
    Spinner spnYear;
    TableLayout tableLayout;

    String actionTitle="대광교회 행사 안내";
    private String schoolSe;
    String pageSe="DkEvent";

    /**
     * Runs during field initialisation, before onCreate. When external storage is mounted this is
     * the storage root plus "/Raldavex".
     */
    private String filePath=getExternalPath()+"/Raldavex";

    // tableLayout 관련 변수
    private int rowCnt=100;
    /**
     * Only the first colCnt entries of headerName and colName are used, so only title, period and
     * place are shown.
     */
    private int colCnt=3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dk_event);

        schoolSe=getIntent().getStringExtra("schoolSe");
        if(schoolSe!=null){
            pageSe=schoolSe;
        }

        spnYear=findViewById(R.id.spnYear);
        tableLayout=findViewById(R.id.tableLayout1);

        tableLayout.removeAllViewsInLayout();
        tableLayout.setStretchAllColumns(true);

        // 연도별 스피너
        ArrayList<String> yearItems=new ArrayList<>();

        Date date=new Date();
        int openYear=2018;
        // Date.getYear counts from 1900, so a current year of 2024 reads as 124 and becomes 2024
        // again after the addition.
        int nowYear=date.getYear()+1900;

        // The list always ends with the current year. For example, 2018 through 2024 gives seven
        // items.
        for(int i=openYear; i<=nowYear;i++){
            yearItems.add(i+"");
        }

        // 스피너에 어댑터 연결
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, yearItems);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spnYear.setAdapter(adapter);

        // 현재 년도로 자동 선택
        int tempPosition=0;
        // The current year is always the last item, so this ends at getCount()-1. With seven items
        // that is position 6.
        for(int i=0;i<adapter.getCount();i++){
            if((nowYear+"").equals(adapter.getItem(i))){
                tempPosition=i;
            }
        }
        // The selection is set before makeNotice runs, so the first request already uses the
        // current year.
        spnYear.setSelection(tempPosition);

        // 행사 목록 출력 (makeNotice())
        makeNotice();

        // 연도 변경 시 함수 호출
        spnYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                makeNotice();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Reads the year now shown in the spinner and builds the query from it, for example
     * "paramCnt=100&paramYear=2024&pageSe=DkEvent". Any exception while parsing or building the
     * table is caught and shown as the load_error toast. Any rows already cleared stay empty.
     */
    public void makeNotice(){
        // 연도 정보 가져오기
        String paramYear=spnYear.getSelectedItem().toString();

        // 행사 목록 가져오기
        // The request runs in the background, and the table is built on the main thread once the
        // whole list has arrived, so the screen never waits for the server.
        SubEventActivity task = new SubEventActivity(result -> {
            // Clears the previous year's rows so that a new choice replaces the table instead of
            // adding to it. Because this is a lambda, `this` here and below is the activity, which
            // is why it can serve as the View context.
            tableLayout.removeAllViewsInLayout();

            try {

                //데이터를 담을 TextView 2차원 배열
                TableRow row[] = new TableRow[rowCnt];
                // Sized by rowCnt, the same number sent as paramCnt. A resultData array longer
                // than rowCnt would index past these arrays and end in the catch block.
                TextView text[][] = new TextView[rowCnt][colCnt];

                // json 데이터 가져오기
                JSONObject root = new JSONObject(result);
                // The server response must be an object with a "resultData" array. A missing key
                // throws and leads to the error toast.
                JSONArray nameList = root.getJSONArray("resultData");

                int trCt = nameList.length();

                TableRow.LayoutParams textParam_1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);
                TableRow.LayoutParams textParam_2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2f);
                TableRow.LayoutParams textParam_3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 3f);

                textParam_1.setMargins(2, 2, 2, 2);
                textParam_2.setMargins(2, 2, 2, 2);
                textParam_3.setMargins(2, 2, 2, 2);

                // table 헤더 설정
                TableRow tempRow = new TableRow(this);
                TextView tempTv;

                tempRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));

                String[] headerName={"제목","기간","장소","내용","주관"};

                // The middle column gets weight 2 and the outer columns weight 3, so with a total
                // of 8 the period column takes a quarter of the width. Data cells below use the
                // same weights so they line up under the header.
                for(int i=0;i<colCnt;i++){
                    tempTv=new TextView(this);
                    tempTv.setText(headerName[i]);
                    tempTv.setTextSize(15);
                    tempTv.setGravity(Gravity.CENTER);
                    tempTv.setBackgroundColor(Color.rgb(195, 195, 195));
                    tempRow.addView(tempTv);
                    if(i!=1){
                        tempTv.setLayoutParams(textParam_3);
                    }else{
                        tempTv.setLayoutParams(textParam_2);
                    }
                }

                tableLayout.addView(tempRow);

                // 정보 받아와서 삽입
                String[] colName={"eventTitle","eventDt","eventPlace","eventContent","eventDeptMng"};
                for (int tr = 0; tr < trCt; tr++) {
                    // TableRow생성
                    row[tr] = new TableRow(this);

                    // TableRow 속성: width,height를 FILL_PARENT로 설정
                    row[tr].setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));

                    // colName[td] must exist in every object, because JSONObject.get throws for a
                    // missing key.
                    JSONObject jsonObject = nameList.getJSONObject(tr);

                    for (int td = 0; td < colCnt; td++) {
                        //TextView생성
                        text[tr][td] = new TextView(this);

                        if (tr < nameList.length()) {

                            if (td == 0) {
                                text[tr][td].setLayoutParams(textParam_3);
                                // JSONObject.NULL prints as "null". The replace blanks only a whole
                                // "null", so real text that holds those letters keeps them.
                                text[tr][td].setText(jsonObject.get(colName[td]).toString().replaceAll("^null$", ""));
                                // The first and third columns are tinted, while the period column
                                // keeps the default background.
                                text[tr][td].setBackgroundColor(Color.rgb(200, 191, 231));
                            } else if (td == 1) {
                                text[tr][td].setLayoutParams(textParam_2);
                                text[tr][td].setText(jsonObject.get(colName[td]).toString().replaceAll("^null$", ""));
                            } else if (td == 2) {
                                text[tr][td].setLayoutParams(textParam_3);
                                String text_1=jsonObject.get(colName[td]).toString().replaceAll("^null$", "");
                                // The prefix is added only to a non-empty place, so "본당" becomes
                                // "장소:본당" and an empty value stays blank.
                                if(!text_1.equals("") && text_1!=null){
                                    text_1="장소:"+text_1;
                                }
                                text[tr][td].setText(text_1);
                                text[tr][td].setBackgroundColor(Color.rgb(200, 191, 231));
                            }
                        } else {
                            text[tr][td].setText("");
                        }

                        // Ids repeat across rows: every cell in column 0 gets id 0, and so on, so
                        // these ids tell columns apart, not rows.
                        text[tr][td].setId(td);
                        text[tr][td].setTextSize(15);
                        text[tr][td].setGravity(Gravity.LEFT);
                        // This is a minimum width. The weighted layout params still decide how
                        // much space each column finally gets.
                        text[tr][td].setWidth(dpToPx(40));
                        // Table Row에 TextView 추가
                        row[tr].addView(text[tr][td]);
                    }
                    // Table Layout에 TableRow 추가
                    tableLayout.addView(row[tr]);

                    // 테이블에 구분선 한 번 더 주기!
                    tempRow = new TableRow(this);
                    // Empty cells with text size 1 and a blue background draw a thin line between
                    // events.
                    for (int i = 0; i < colCnt; i++) {
                        tempTv = new TextView(this);
                        tempTv.setText("");
                        tempTv.setTextSize(1);
                        tempTv.setBackgroundColor(Color.BLUE);
                        tempRow.addView(tempTv);
                    }
                    tableLayout.addView(tempRow);

                }

                // 마지막에 빈 줄 추가
                tempRow = new TableRow(this);
                // A taller row holding a single space leaves room below the last event.
                for (int i = 0; i < colCnt; i++) {
                    tempTv = new TextView(this);
                    tempTv.setText(" ");
                    tempTv.setTextSize(20);
                    tempRow.addView(tempTv);
                }
                tableLayout.addView(tempRow);


            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.load_error, Toast.LENGTH_SHORT).show();
            }
        });
        task.execute("/getEventList.do", "paramCnt=" + rowCnt + "&paramYear=" + paramYear+"&pageSe="+pageSe);
    }

    /**
     * Scales by the screen's horizontal dpi over the 160 baseline, not by the density bucket. At
     * an xdpi of 320, 40dp becomes 40 × 2 = 80px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int width = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return width;
    }

    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // This is the inverse of dpToPx, so at an xdpi of 320, 80px gives back 40.
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    public  String getExternalPath() {
        String sdPath = "";
        String ext = Environment.getExternalStorageState ();

        // A mounted card gives the external storage root with a trailing slash. Any other state
        // returns whatever filePath holds at call time.
        if(ext.equals(Environment.MEDIA_MOUNTED)) {
            sdPath =
                    Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/" ;
        } else {
            sdPath = filePath;
        }

        return sdPath ;
    }
}
