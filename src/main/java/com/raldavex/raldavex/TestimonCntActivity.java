/*
 * Shows one testimony, chosen by the "tstmNo" extra, with its title, writer, date, text and photo.
 * getTestimony sends the number to the server and, on the answer, fills the text views and stores
 * the photo name in tstmPhotoName. Only then does it call downloadFile, since the download thread
 * and the handler both build their paths from that field and from filePath. The thread saves the
 * photo under filePath if it is not there yet and always signals the handler at the end. The
 * handler runs on the UI thread and shows the saved file if it exists.
 */
package com.raldavex.raldavex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestimonCntActivity extends AppCompatActivity {

    private TextView tstmTitle, tstmName, tstmDate,tstmCnt;
    private ImageView tstmPhoto;
    private String tstmNo;

    /**
     * Holds the file name from the answer; it is appended both to imageUrl for the download and to
     * filePath for the local copy.
     */
    private String tstmPhotoName;
    private String imageUrl = SubEventActivity.server() + "/resources/images/testimony/";
    /**
     * Ends in "/", so a file name or ".nomedia" can be appended directly.
     */
    private String filePath = getExternalPath()+"/Raldavex/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testimon_cnt);



        tstmTitle = findViewById(R.id.tstmTitle);
        tstmName  = findViewById(R.id.tstmName);
        tstmDate  = findViewById(R.id.tstmDate);
        tstmPhoto = findViewById(R.id.tstmPhoto);
        tstmCnt   = findViewById(R.id.tsmtCnt);

        // The value is sent as the request parameter "tstmNo".
        tstmNo = getIntent().getStringExtra("tstmNo");

        // Starts downloadFile once the answer has set tstmPhotoName.
        getTestimony();
    }

    public void getTestimony() {

        //task.execute("url", "params") 두개를 설정
        //execute로 받은 데이터는 요청이 끝나면 메인 스레드에서 아래 함수로 넘어온다. get()으로 기다리면
        //그동안 화면이 멈추므로 기다리지 않는다.
        SubEventActivity task = new SubEventActivity(result -> {
            // A parse error goes to the catch block below before downloadFile is reached, so no
            // photo is fetched.
            try {

                //json 그대로 객체화 배열로 받기
                JSONObject root = new JSONObject(result);
                // Only the first element of resultData is read; the testimony text comes from the
                // separate top-level field resultContent.
                JSONArray resultData = root.getJSONArray("resultData");
                String resultContent = root.getString("resultContent");



                    //json은 이런식으로 데이터의 구조와 이름을 안다면 바로 데이터 불러오기 가능
                    JSONObject jsonObject = resultData.getJSONObject(0);

                    tstmTitle.setText("< "+jsonObject.get("tstmTitle").toString()+" >");
                    tstmName.setText(jsonObject.get("tstmWriter").toString());
                    tstmDate.setText(jsonObject.get("tstmDt").toString());
                    tstmCnt.setText(resultContent);

                    tstmPhotoName = jsonObject.get("tstmImg").toString();

                    // The photo is fetched only once its name is known.
                    downloadFile();

            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this, R.string.load_error, Toast.LENGTH_SHORT).show();
            }
        });
        //json을 가져올 url입력
        task.execute("/getTestiMonyDetail.do","tstmNo="+tstmNo);
    }

    /**
     * Created with the activity on the UI thread, so handleMessage runs there and may touch
     * tstmPhoto. If the file does not exist, the ImageView keeps whatever image it had.
     */
    final private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            Bitmap bm1 = BitmapFactory.decodeFile(filePath+tstmPhotoName);

            File file_1 = new File(filePath+tstmPhotoName);
            if (file_1.exists()) {
                tstmPhoto.setImageBitmap(bm1);
            }
        }
    };

    /**
     * Runs the folder setup and the network copy on a new thread so that the UI thread does not
     * wait on I/O.
     */
    void downloadFile() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                OutputStream out = null;
                try {

                    String srcFile;
                    String distFile;

                    File dir = new File(filePath);
                    if(!dir.exists()){
                        // mkdir creates only the last folder level; if its parent is missing, the
                        // directory is not created and opening the files below fails into the
                        // catch block.
                        dir.mkdir();
                    }

                    // An Android ".nomedia" file tells the media scanner to skip this folder, so
                    // downloaded photos do not show up in galleries. It is written with one byte.
                    File nomediaFile = new File(filePath+".nomedia");
                    if(!nomediaFile.exists()){
                        OutputStream os = new FileOutputStream(nomediaFile);
                        os.write(0);
                        os.close();
                    }

                    File file = new File(filePath + tstmPhotoName);

                    // A name that resolves outside dir, for example one holding "../", is never
                    // fetched. After one successful copy the file exists, so the loop ends after a
                    // single pass. A photo saved on an earlier open is not downloaded again.
                    while (isInsideDir(dir, file) && !file.exists()) {
                        srcFile = imageUrl + tstmPhotoName;
                        distFile = filePath + tstmPhotoName;

                        URL url = new URL(srcFile);
                        is = url.openStream();
                        out = new FileOutputStream(distFile);

                        int c;
                        // Copies one byte at a time until read returns -1 at the end of the
                        // stream.
                        while ((c = is.read()) != -1) {
                            out.write(c);
                        }

                        out.close();
                        is.close();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // A copy that broke off is closed and deleted, so that it is not taken for the
                    // whole photo and the next open downloads it again.
                    SubEventActivity.close(is);
                    SubEventActivity.close(out);
                    // A non-null out means the local file was opened, so a partial copy may exist
                    // on disk.
                    if (out != null) {
                        new File(filePath + tstmPhotoName).delete();
                    }
                }
                // Sent after success and after failure alike, so the handler shows a file whenever
                // one exists.
                handler.sendEmptyMessage(0);
            }
        });
        t.start();
    }

    /**
     * Canonical paths resolve ".." and links. The trailing separator stops "/x/Raldavex2/a" from
     * matching base "/x/Raldavex/".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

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
