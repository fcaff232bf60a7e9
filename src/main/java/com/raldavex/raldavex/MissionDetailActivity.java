package com.raldavex.raldavex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one department event, asked from the server by its eventSn.
 */
public class MissionDetailActivity extends AppCompatActivity {

    private TextView dept_name, eventTitle, eventDt, eventPlace, eventContent, eventDeptMng;
    private String deptNm, eventSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_detail);

        dept_name    = findViewById(R.id.dept_name);
        eventTitle   = findViewById(R.id.eventTitle);
        eventDt      = findViewById(R.id.eventDt);
        eventPlace   = findViewById(R.id.eventPlace);
        eventContent = findViewById(R.id.eventContent);
        eventDeptMng = findViewById(R.id.eventDeptMng);

        deptNm  = getIntent().getStringExtra("deptNm");
        eventSn = getIntent().getStringExtra("eventSn");

        dept_name.setText(deptNm + "선교회");

        getMissionDetail();
    }

    public void getMissionDetail() {

        // The event is shown once the answer has arrived, so the screen never waits for the server.
        SubEventActivity task = new SubEventActivity(result -> {
            try {
                JSONObject root = new JSONObject(result);
                JSONArray resultData = root.getJSONArray("resultData");
                JSONObject jsonObject = resultData.getJSONObject(0);

                eventTitle.setText("< "+jsonObject.get("eventTitle").toString()+" >");
                eventDt.setText("기간: "+jsonObject.get("eventDt").toString());
                eventPlace.setText("장소: "+jsonObject.get("eventPlace").toString());
                eventContent.setText(jsonObject.get("eventContent").toString());
                eventDeptMng.setText("주관: "+jsonObject.get("eventDeptMng").toString());

            }catch (Exception e){
                e.printStackTrace();
            }
        });
        task.execute("/getMissionDetail.do","eventSn="+eventSn);
    }
}
