package com.raldavex.raldavex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists intercession entries from the server as a three-column table. Tapping any cell opens
 * TestimonCntActivity for that entry.
 */
public class PrayActivity extends AppCompatActivity {

    TableLayout tableLayout;
    String actionTitle = "중보기도";
    private String filePath = getExternalPath()+"/Raldavex";
    /**
     * Sent to the server as paramCnt. It also sizes the row and cell arrays, so the reply must
     * never hold more entries than this.
     */
    private int rowCnt = 100;
    /**
     * Must equal the length of header_name and the number of column branches in getPrayList.
     */
    private int colCnt = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pray);

        //테이블 생성
        tableLayout = findViewById(R.id.tableLayout1);
        tableLayout.removeAllViewsInLayout();
        tableLayout.setStretchAllColumns(true);


        getPrayList();
    }
    /**
     * Starts the request and returns; the table is built on the UI thread when the answer
     * arrives. The table is cleared first, so repeated calls do not stack rows. Any exception
     * stops the build, leaves only the rows added so far and shows a toast.
     */
    public void getPrayList() {
        tableLayout.removeAllViewsInLayout();

        //task.execute("url", "params") 두개를 설정
        //execute로 받은 데이터는 요청이 끝나면 메인 스레드에서 아래 함수로 넘어온다. get()으로 기다리면
        //그동안 화면이 멈추므로 기다리지 않는다.
        SubEventActivity task = new SubEventActivity(result -> {
            try {

                TableRow[] row = new TableRow[rowCnt];
                //열 수 만큼 몇자리수만큼 해야하는지 작성
                TextView[][] text = new TextView[rowCnt][colCnt];


                //json 그대로 객체화 배열로 받기
                JSONObject root = new JSONObject(result);
                // Throws if "resultData" is missing or not an array. The catch below then leaves the
                // table empty.
                JSONArray nameList = root.getJSONArray("resultData");
                int trCt = nameList.length();

                // Width 0 plus a weight lets the weights split the row 2:1:1. On 400 px the title gets
                // about 200 px and the others about 100 px each, less the 2 px margins.
                TableRow.LayoutParams textParam_1 = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.f);
                TableRow.LayoutParams textParam_2 = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 2.f);

                textParam_1.setMargins(2, 2, 2, 2);
                textParam_2.setMargins(2, 2, 2, 2);

                TableRow header = new TableRow(this);
                header.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                String[] header_name = {"제목", "중보기간", "작성자"};
                for (int i = 0; i < colCnt; i++) {
                    TextView textView = new TextView(this);
                    textView.setText(header_name[i]);
                    textView.setTextSize(15);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundColor(Color.rgb(195, 195, 195));
                    header.addView(textView);
                    // The first column takes the wider weight so the headers line up with the data
                    // cells below.
                    if(i != 0) {
                        textView.setLayoutParams(textParam_1);
                    }else{
                        textView.setLayoutParams(textParam_2);
                    }
                }
                tableLayout.addView(header);


                // Keep this order: indices 0 to 2 fill the three columns and index 4, praySn, gives the
                // value sent on click.
                String[] colName = {"prayTitle","prayDt","prayWriter","prayContent","praySn"};

                Log.d("=======",""+nameList.length());

                //TableRow 행 갯수
                for (int i = 0; i < trCt; i++) {
                    //tableRow 생성
                    row[i] = new TableRow(this);
                    row[i].setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                    //json은 이런식으로 데이터의 구조와 이름을 안다면 바로 데이터 불러오기 가능
                    JSONObject jsonObject = nameList.getJSONObject(i);

                    //TableRow 열 갯수
                    for (int j = 0; j < colCnt; j++) {
                        //TextView 생성
                        text[i][j] = new TextView(this);
                        //TextView에 가져오는 DB서버의 값 지정
                        if (i < nameList.length()) {
                            if (j == 0) {
                                text[i][j].setLayoutParams(textParam_2);
                                //String[] 로 데이터를 넣어주면 쉽게 쓸 수 있음
                                text[i][j].setText(jsonObject.get(colName[j]).toString().replaceAll("^null$",""));
                                text[i][j].setBackgroundColor(Color.rgb(200, 191, 231));
                            }
                            else if (j == 1){
                                text[i][j].setLayoutParams(textParam_1);
                                //String[] 로 데이터를 넣어주면 쉽게 쓸 수 있음
                                text[i][j].setText(jsonObject.get(colName[j]).toString().replaceAll("^null$",""));
                            }
                            else if (j == 2){
                                text[i][j].setLayoutParams(textParam_1);
                                //String[] 로 데이터를 넣어주면 쉽게 쓸 수 있음
                                text[i][j].setText(jsonObject.get(colName[j]).toString().replaceAll("^null$",""));
                                text[i][j].setBackgroundColor(Color.rgb(200, 191, 231));
                            }
                        } else {
                            //빈값을 생성 위로 안가게 하기 위해서
                            text[i][j].setText("");
                        }

                        //각각의 텍스트 뷰 속성
                        text[i][j].setId(j);
                        //텍스트뷰의 글씨크기
                        text[i][j].setTextSize(15);
                        //텍스트뷰의 안의 글씨위치
                        text[i][j].setGravity(Gravity.LEFT);
                        text[i][j].setWidth(dpToPx(40));
                        // Copied into a final local so the anonymous listener can capture it. All
                        // three cells of a row open the same entry.
                        final String tstmNo = jsonObject.get(colName[4]).toString();
                        text[i][j].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                btnGoTestimonCnt(v,tstmNo);
                            }
                        });
                        //테이블 안에 텍스트뷰 삽입
                        row[i].addView(text[i][j]);


                    }
                    //테이블에 row삽입
                    tableLayout.addView(row[i]);

                    //테이블 줄 사이의 구분선
                    final TableRow tr = new TableRow(this);
                    for(int j = 0; j < colCnt; j++){
                        TextView tv1 = new TextView(this);
                        tv1.setText("");
                        tv1.setTextSize(1);
                        tv1.setBackgroundColor(Color.BLUE);
                        tr.addView(tv1);
                    }
                    tableLayout.addView(tr);
                }
                // This blank row of size-20 views leaves room under the last entry.
                TableRow tr = new TableRow(this);
                for(int j = 0; j < colCnt; j++){
                    TextView tv1 = new TextView(this);
                    tv1.setText(" ");
                    tv1.setTextSize(20);
                    tr.addView(tv1);
                }
                tableLayout.addView(tr);
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this, R.string.load_error, Toast.LENGTH_SHORT).show();
            }
        });
        //json을 가져올 url입력
        task.execute("/getPrayList.do","paramCnt="+rowCnt);
    }

    /**
     * view is not read. Only tstmNo is passed on, under the extra key "tstmNo".
     */
    public void btnGoTestimonCnt(View view,String tstmNo){
        Intent intent001 = new Intent(this, TestimonCntActivity.class);
        intent001.putExtra("tstmNo", tstmNo);
        startActivity(intent001);
    }

    /**
     * Scales by the physical horizontal dpi over 160, not by the density bucket. At xdpi 320, 40
     * dp gives 80 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    // This method converts device specific pixels to density independent pixels.
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    /**
     * Returns the storage root ending in "/" when external storage is mounted. Otherwise it
     * returns the current filePath.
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
