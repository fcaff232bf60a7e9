/*
 * Home screen that shows a table of notices from the server and three banner images kept in a
 * local folder. makeNotice asks SubEventActivity for the event list; its callback builds the table
 * rows, writes banner names into fileName and then calls downloadFile. downloadFile fills any
 * empty slot with a default name, copies missing images on a worker thread and then messages
 * handler, which draws them on the main thread. fileName is shared state: the callback writes it,
 * the download thread completes it, and handler and btnGoImgZoom read it. The remaining buttons
 * open other screens, some passing an image name under the "imgSrc" extra.
 */
package com.raldavex.raldavex;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    String actionTitle = "한빛교회";

    TableLayout tableLayout;
    // 저장 폴더 경로
    private String filePath = getExternalPath() + "/Raldavex/";
    /**
     * Number of notices requested from the server and the size of the row arrays built from the
     * answer.
     */
    private int noticeCnt = 5;
    /**
     * Columns drawn per row; with 2, only the title and period columns appear and the
     * place/content branch in makeNotice is not reached.
     */
    private int colCnt = 2;

    /**
     * Base address for banner downloads; each file's URL is this prefix plus its name from
     * fileName.
     */
    String imageUrl = SubEventActivity.server() + "/resources/images/banner/";
    int imgChk = 0;
    /**
     * Slots 0 to 2 hold the three banner names shown in iv1 to iv3, and slot 3 holds the
     * daily-word image name; an empty string marks an unfilled slot.
     */
    String[] fileName = {"", "", "", ""};

    /**
     * Fallback image name that downloadFile gives any slot still empty, built in onCreate from the
     * current year and month.
     */
    String defaultImgNm = "";

    /**
     * Banner views matched to fileName slots 0, 1 and 2, both for drawing and for the click that
     * opens the zoom screen.
     */
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 접근권한 확인
        checkPermission();

        tableLayout = findViewById(R.id.tableLayout1);
        // Clears any rows the layout already holds before notices are added.
        tableLayout.removeAllViewsInLayout();
        tableLayout.setStretchAllColumns(true);

        iv1 = findViewById(R.id.bannerView1);
        iv2 = findViewById(R.id.bannerView2);
        iv3 = findViewById(R.id.bannerView3);

        // default이미지 명 추출
        Date date = new Date();
        // Date.getYear counts from 1900 and getMonth from 0, so both are shifted to a calendar
        // year and a 1-based month.
        int nowYear = date.getYear() + 1900;
        int nowMon = date.getMonth() + 1;
        String tempMon = "";
        // Pads the month to two digits so names sort and match on the server, e.g. month 3 becomes
        // "03".
        if (nowMon < 10) {
            tempMon += "0" + nowMon;
        } else {
            tempMon += nowMon;
        }

        // For March this yields "event_" + year + "03.jpg".
        defaultImgNm = "event_" + nowYear + tempMon + ".jpg";

        // 공지사항 뿌리기 (downloadFile은 공지사항이 온 뒤 makeNotice가 부른다)
        makeNotice();

        // 클릭 이벤트 지정
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoImgZoom(v, 0);
            }
        });

        // 클릭 이벤트 지정
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoImgZoom(v, 1);
            }
        });

        // 클릭 이벤트 지정
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoImgZoom(v, 2);
            }
        });

        LinearLayout linearLayout = findViewById(R.id.mainLayout);
        linearLayout.getMeasuredHeight();
    }

    // Permission 확인 받기
    void checkPermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked, since the banner folder is created and written
        // on external storage.
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The request is made the same way whether or not a rationale should be shown; the answer
        // arrives under request code 100.
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);

            }
        }
    }

    // 가변적인 테이블 뿌리기
    public void makeNotice() {
        // Removes old rows so that a repeated call rebuilds the table instead of appending to it.
        tableLayout.removeAllViewsInLayout();

        Date date = new Date();
        int nowYear = date.getYear() + 1900;

        // 이벤트 서버통신
        // The answer is drawn on the main thread once it has arrived, so the screen never waits
        // for the server.
        SubEventActivity task = new SubEventActivity(result -> {
            try {

                // Arrays are sized by noticeCnt, the count also sent to the server as paramCnt.
                TableRow[] tableRow = new TableRow[noticeCnt];
                TextView[][] textView = new TextView[noticeCnt][colCnt];

                JSONObject root = new JSONObject(result);
                JSONArray nameList = root.getJSONArray("resultData");
                int tableNum = nameList.length();

                // Width 0 with weight 1.0 makes every column take an equal share of the row; the
                // 2-pixel margins leave gaps around each cell.
                TableRow.LayoutParams tvParam = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f);
                tvParam.setMargins(2, 2, 2, 2);

                // 타이틀부분 먼저 만들기
                TableRow tempRow = new TableRow(this);
                tempRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
                // Only the first colCnt headers are used, so the list must stay at least colCnt
                // long.
                String[] headerName = {"제목", "기간", "장소", "내용", "주관"};
                for (int j = 0; j < colCnt; j++) {
                    TextView tempTv = new TextView(this);
                    tempTv.setLayoutParams(tvParam);
                    tempTv.setText(headerName[j]);
                    tempTv.setTextSize(15);
                    tempTv.setTextColor(Color.BLACK);
                    tempTv.setGravity(Gravity.CENTER);
                    tempTv.setBackgroundColor(Color.rgb(195, 195, 195));
                    tempRow.addView(tempTv);
                }
                tableLayout.addView(tempRow);

                // Each notice adds a data row and then a thin separator row, and sets slot 3 to
                // "dawn_" plus the year; with an empty list slot 3 stays empty and later gets
                // defaultImgNm.
                for (int i = 0; i < tableNum; i++) {
                    tableRow[i] = new TableRow(this);
                    tableRow[i].setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
                    JSONObject jsonObject = nameList.getJSONObject(i);
                    String[] colName = {
                            "eventTitle", "eventDt", "eventPlace", "eventContent", "eventDeptMng", "eventImgNm"
                    };

                    for (int j = 0; j < colCnt; j++) {
                        textView[i][j] = new TextView(this);
                        textView[i][j].setLayoutParams(tvParam);

                        if (i < nameList.length()) {
                            // JSON nulls turn into the text "null", which replaceAll reduces to an
                            // empty cell; a title such as "nullable" is kept because the pattern
                            // matches only the whole string.
                            if (j == 0) {
                                // 제목
                                textView[i][j].setText(jsonObject.get(colName[j]).toString().replaceAll("^null$", ""));
                                textView[i][j].setBackgroundColor(Color.rgb(200, 191, 231));
                            } else if (j == 1) {
                                // 일시
                                textView[i][j].setText(jsonObject.get(colName[j]).toString().replaceAll("^null$", ""));
                            } else if (j == 2) {
                                // 장소 및 내용
                                String place = jsonObject.get(colName[j]).toString().replaceAll("^null$", "");
                                // Place and content share one cell: place "Hall" with content
                                // "Meal" becomes "장소:Hall" then a new line and "Meal"; an empty
                                // place leaves only the content after the line break.
                                String content = jsonObject.get(colName[j + 1]).toString().replaceAll("^null$", "");
                                if (!place.equals("") && place != null) {
                                    place = "장소:" + place;
                                }
                                if (!content.equals("") && content != null) {
                                    place += "\n" + content;
                                }
                                textView[i][j].setText(place);
                                textView[i][j].setBackgroundColor(Color.rgb(200, 191, 231));
                            }
                        } else {
                            textView[i][j].setText("");
                        }

                        // Cells in every row reuse the ids 0 to colCnt-1, so an id picks a column
                        // and not one cell.
                        textView[i][j].setId(j);
                        textView[i][j].setTextSize(15);
                        textView[i][j].setTextColor(Color.BLACK);
                        textView[i][j].setGravity(Gravity.LEFT);

                        tableRow[i].addView(textView[i][j]);
                    }
                    tableLayout.addView(tableRow[i]);

                    // 라인 만들기
                    tempRow = new TableRow(this);
                    // Cells with 1-sp text and a blue background form a thin line under each
                    // notice.
                    for (int j = 0; j < colCnt; j++) {
                        TextView tempTv = new TextView(this);
                        tempTv.setLayoutParams(tvParam);
                        tempTv.setText("");
                        tempTv.setTextSize(1);
                        tempTv.setBackgroundColor(Color.BLUE);
                        tempRow.addView(tempTv);
                    }
                    tableLayout.addView(tempRow);

                    // 이벤트 이미지 추출
                    String imgNm = jsonObject.get(colName[5]).toString().replaceAll("^null$", "");
                    // A banner name is kept only if it is non-empty and resolves inside the save
                    // folder, because it is later joined to filePath and written there.
                    if (!imgNm.equals("") && !imgNm.equals(null) && imgNm != "" && imgNm != null && isInsideFolder(imgNm)) {
                        // Names go into the first empty banner slot; once all three are taken,
                        // further names are dropped.
                        if (fileName[0].equals("") || fileName[0].equals(null) || fileName[0] == "" || fileName[0] == null) {
                            fileName[0] = imgNm;
                        } else if (fileName[1].equals("") || fileName[1].equals(null) || fileName[1] == "" || fileName[1] == null) {
                            fileName[1] = imgNm;
                        } else if (fileName[2].equals("") || fileName[2].equals(null) || fileName[2] == "" || fileName[2] == null) {
                            fileName[2] = imgNm;
                        }
                    }

                    // 오늘의말씀 default 이미지 추출
                    fileName[3] = "dawn_" + nowYear + ".jpg";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The banners are fetched once the notices have named them, or with the default names
            // when the notices could not be had.
            downloadFile();
        });
        // Sends the page path and a query string, e.g. "paramCnt=5&paramYear=" plus the year and
        // "&pageSe=MAIN" when noticeCnt is 5.
        task.execute("/getEventList.do", "paramCnt=" + noticeCnt + "&paramYear=" + nowYear + "&pageSe=MAIN");
    }

    // 파일이 저장 폴더 안에 있는지 확인
    private boolean isInsideFolder(String name) {
        // Both paths are made canonical so ".." and links are resolved before comparing; "a.jpg"
        // passes, while "../a.jpg" resolves outside and fails.
        try {
            File base = new File(filePath).getCanonicalFile();
            File target = new File(filePath + name).getCanonicalFile();
            // Adding the separator stops a sibling folder whose name merely starts with the same
            // text from passing, and also rejects the folder itself.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * Created on the main thread and bound to its looper, so handleMessage may touch the image
     * views even though worker threads send the messages.
     */
    private final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 결과값 전수 확인
            Bitmap bmpImg2 = BitmapFactory.decodeFile(filePath + fileName[0]);
            File tempRestor = new File(filePath+fileName[0]);
            // A slot's image is drawn only when its file is on disk; otherwise the view keeps what
            // it showed before.
            if (tempRestor.exists()) {
                iv1.setImageBitmap(bmpImg2);
            }

            Bitmap bmpImg3 = BitmapFactory.decodeFile(filePath + fileName[1]);
            File tempRestor2 = new File(filePath+fileName[1]);
            if (tempRestor2.exists()) {
                iv2.setImageBitmap(bmpImg3);
            }

            Bitmap bmpImg4 = BitmapFactory.decodeFile(filePath + fileName[2]);
            File tempRestor3 = new File(filePath+fileName[2]);
            if (tempRestor3.exists()) {
                iv3.setImageBitmap(bmpImg4);
            }

        }
    };

    // 이미지를 가져와 뿌린다.
    void downloadFile() {
        // Network and file work runs off the main thread; the views are updated only through
        // handler at the end.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }

                    // A ".nomedia" file tells the media scanner to leave the folder out of
                    // galleries.
                    File file2 = new File(filePath + ".nomedia");
                    if (!file2.exists()) {
                        OutputStream output = new FileOutputStream(file2);
                        output.write(0);
                        output.close();
                    }

                    for (int j = 0; j < fileName.length; j++) {

                        // Any slot still empty after makeNotice, including slot 3 when the list
                        // was empty, gets the month's default name before download.
                        if (fileName[j].equals("") || fileName[j].equals(null) || fileName[j] == "" || fileName[j] == null) {
                            fileName[j] = defaultImgNm;
                        }

                        // 서버에서 받고자 하는 파일 이름(경로)
                        String srcFile = imageUrl + fileName[j];

                        // 클라이언트측에 저장할 파일(경로)
                        File tempRestor = new File(filePath + fileName[j]);

                        InputStream input = null;
                        OutputStream output = null;

                        try {
                            // An existing file is reused without contacting the server; after one
                            // successful copy the file exists, so the next pass leaves the loop.
                            while (true) {
                                if (tempRestor.exists()) {
                                    break;
                                }
                                // inputStream 생성
                                URL url = new URL(srcFile);
                                input = url.openStream();
                                // outputStream 생성
                                output = new FileOutputStream(tempRestor);

                                while (true) {
                                    // Copies one byte at a time until read returns -1 at end of
                                    // stream.
                                    int ch = input.read();

                                    if (ch == -1)
                                        break;

                                    output.write(ch);
                                }
                                output.close();
                                input.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A copy that broke off is closed and deleted, so that it is not taken
                            // for a saved file and the next start downloads it again.
                            SubEventActivity.close(input);
                            SubEventActivity.close(output);
                            // A non-null output means the local file was already created, so the
                            // partial copy is removed.
                            if (output != null) {
                                tempRestor.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sent even when downloads failed, so whatever files exist are still drawn.
                handler.sendEmptyMessage(0);
            }
        });
        t.start();
    }

    // 오래된 파일 지우기
    void deleteOldFile() {
        // Scans the save folder on a worker thread and then asks handler to redraw the banners.
        Thread t2 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    File[] tempRestor = new File(filePath).listFiles();
                    for (int j = 0; j < tempRestor.length; j++) {
                        String tempFileName = tempRestor[j].getName();

                        File targetFile = new File(filePath + "/" + tempFileName);

                        Date toDate = new Date();
                        Date fileDate = new Date();
                        // A file is deleted when its last-modified time plus 90 milliseconds is
                        // earlier than the current time.
                        fileDate.setTime(targetFile.lastModified() + 90L);
                        if (0 < toDate.compareTo(fileDate)) {
                            Log.d("========= delete file ", tempFileName);
                            targetFile.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.sendEmptyMessage(0);
            }
        });
        t2.start();
    }

    // 담임목사 인사말 이동
    public void btnGoSermon(View v) {
        Intent intent = new Intent(MainActivity.this, MinisterSermonActivity.class);
        startActivity(intent);
    }

    // 교회 공지사항 이동
    public void btnGoRaldavex(View v) {
        Intent intent = new Intent(MainActivity.this, RaldavexNoticeActivity.class);
        startActivity(intent);
    }

    // 기도회 이동
    public void btnGoPrayerCongregation(View v) {
        Intent intent = new Intent(MainActivity.this, PrayerCongregationActivity.class);
        startActivity(intent);
    }

    // 선교회 이동
    public void btnGoMission(View v) {
        Intent intent = new Intent(MainActivity.this, MissionActivity.class);
        startActivity(intent);
    }

    // 주일학교 이동
    public void btnGoSunSchool(View v) {
        Intent intent = new Intent(MainActivity.this, SunSchoolActivity.class);
        startActivity(intent);
    }

    // 행사 이동
    public void btnGoEvent(View v) {
        Intent intent = new Intent(MainActivity.this, DkEventActivity.class);
        startActivity(intent);
    }

    // 예배시간 이동
    public void btnGoWorship(View v) {
        Intent intent = new Intent(MainActivity.this, WorshipTimeActivity.class);
        startActivity(intent);
    }

    // 찾아오시는 길 이동
    public void btnGoMap(View v) {
        Intent intent = new Intent(MainActivity.this, MapActivity.class);
        startActivity(intent);
    }

    // 간증 이동
    public void btnGoTestimony(View v) {
        Intent intent = new Intent(MainActivity.this, TestimonyActivity.class);
        startActivity(intent);
    }

    // 이웃을 위한 기도 이동
    public void btnGoForNeighbor(View v) {
        Intent intent = new Intent(MainActivity.this, PrayActivity.class);
        startActivity(intent);
    }

    // 오늘의 말씀 이동
    public void btnGoDawn(View v) {
        // The daily-word image is named by year alone, the same name makeNotice puts in slot 3.
        Date date = new Date();
        int nowYear = date.getYear() + 1900;

        Intent intent = new Intent(MainActivity.this, ImgZoomActivity.class);
        // 데이터 전달하기
        String imgSrc = "dawn_" + nowYear + ".jpg";
        intent.putExtra("imgSrc", imgSrc);

        startActivity(intent);
    }

    // 교회 안내 이동
    public void btnGoDkInfo(View v) {
        Intent intent = new Intent(MainActivity.this, ImgZoomActivity.class);
        // 데이터 전달하기
        String imgSrc = "dkInfo";
        // The name is passed as given, without the ".jpg" ending used by the other image names.
        intent.putExtra("imgSrc", imgSrc);

        startActivity(intent);
    }

    // 전화 걸기
    public void btnGoTel(View v) {
        // Hands a tel: URI with a fixed number to whatever app views it, opening a dialer rather
        // than placing the call.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:02-555-0100"));
        startActivity(intent);
    }

    // 이미지 이동
    public void btnGoImgZoom(View v, int imgNum) {
        // Before downloadFile has run, the slot may still be empty; afterwards empty slots hold
        // defaultImgNm.
        Intent intent = new Intent(MainActivity.this, ImgZoomActivity.class);
        // 데이터 전달하기
        String imgSrc = fileName[imgNum];
        intent.putExtra("imgSrc", imgSrc);

        startActivity(intent);

    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // Scales by the horizontal dpi over the 160-dpi baseline: with xdpi 320, 10 dp gives 20
        // px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // Inverse of dpToPx: with xdpi 320, 20 px gives 10 dp, and the result is rounded to the
        // nearest whole dp.
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    public String getExternalPath() {
        String sdPath = "";
        String ext = Environment.getExternalStorageState();
        // When external storage is mounted, its root plus "/" is returned; otherwise the current
        // value of filePath is used.
        if (ext.equals(Environment.MEDIA_MOUNTED)) {
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            sdPath = filePath;
        }
        return sdPath;
    }

    /**
     * Window in milliseconds within which a second back press closes the app.
     */
    private final long FINISH_INTERVAL_TIME = 2000;
    private long backPressedTime = 0;

    @Override
    public void onBackPressed() {
        long tempTime = System.currentTimeMillis();
        long intervalTime = tempTime - backPressedTime;

        // A press at time t stores t and shows the toast; another at t+1500 exits, while one at
        // t+2500 only restarts the window.
        if (0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime) {
            Intent intent = new Intent(MainActivity.this, MainActivity.class);
            startActivity(intent);
            moveTaskToBack(true);
            finish();
            // Ends the whole process after the task is sent to the background, so no other
            // activity of the app stays alive.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            backPressedTime = tempTime;
            Toast.makeText(getApplicationContext(), "'뒤로' 버튼을 한 번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
        }
    }
}
