/*
 * Shows a grid of thirty-one buttons. Each button is tied to a fixed pair of department code and
 * display label, and tapping it opens the list screen for that pair. onCreate first inflates the
 * layout, then binds every button field by its resource id, and only then attaches the click
 * handlers, because a handler can only be set on a bound, non-null view. Every handler calls
 * btnGoMission, the one place that builds the intent. MissionListActivity reads back the same two
 * extra keys, so the key strings in both classes must stay identical.
 */
package com.raldavex.raldavex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class MissionActivity extends AppCompatActivity {

    /**
     * One field per button. Each is bound once in onCreate and is read only there, to attach its
     * listener. The number in each field name matches the number in its layout id.
     */
    private Button btn_w01,btn_w02,btn_w03,btn_w04,btn_w05,btn_w06,btn_w07,btn_w08,btn_w09,btn_w10
            ,btn_w11,btn_w12,btn_w13,btn_w14,btn_w15,btn_w16,btn_w17,btn_w18,btn_w19,btn_w20
            ,btn_w21,btn_w22,btn_w23,btn_w24,btn_w25,btn_w26,btn_w27,btn_w28,btn_w29,btn_w30
            ,btn_w31;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below; without it the lookups have
        // no view tree to search.
        setContentView(R.layout.activity_mission);

        // Ids btn_w01 through btn_w31 must all exist in activity_mission, because each bound field
        // is dereferenced unchecked when its listener is attached further down.
        btn_w01 = findViewById(R.id.btn_w01);
        btn_w02 = findViewById(R.id.btn_w02);
        btn_w03 = findViewById(R.id.btn_w03);
        btn_w04 = findViewById(R.id.btn_w04);
        btn_w05 = findViewById(R.id.btn_w05);

        btn_w06 = findViewById(R.id.btn_w06);
        btn_w07 = findViewById(R.id.btn_w07);
        btn_w08 = findViewById(R.id.btn_w08);
        btn_w09 = findViewById(R.id.btn_w09);
        btn_w10 = findViewById(R.id.btn_w10);

        btn_w11 = findViewById(R.id.btn_w11);
        btn_w12 = findViewById(R.id.btn_w12);
        btn_w13 = findViewById(R.id.btn_w13);
        btn_w14 = findViewById(R.id.btn_w14);
        btn_w15 = findViewById(R.id.btn_w15);

        btn_w16 = findViewById(R.id.btn_w16);
        btn_w17 = findViewById(R.id.btn_w17);
        btn_w18 = findViewById(R.id.btn_w18);
        btn_w19 = findViewById(R.id.btn_w19);
        btn_w20 = findViewById(R.id.btn_w20);

        btn_w21 = findViewById(R.id.btn_w21);
        btn_w22 = findViewById(R.id.btn_w22);
        btn_w23 = findViewById(R.id.btn_w23);
        btn_w24 = findViewById(R.id.btn_w24);
        btn_w25 = findViewById(R.id.btn_w25);

        btn_w26 = findViewById(R.id.btn_w26);
        btn_w27 = findViewById(R.id.btn_w27);
        btn_w28 = findViewById(R.id.btn_w28);
        btn_w29 = findViewById(R.id.btn_w29);
        btn_w30 = findViewById(R.id.btn_w30);

        btn_w31 = findViewById(R.id.btn_w31);

        // Each handler passes a hard-coded code and label. Buttons w01 to w20 use codes DK13010 to
        // DK13200 in steps of ten: button n gets DK13 followed by n times ten, padded to three
        // digits. For example, w07 gives DK13070 and w20 gives DK13200.
        btn_w01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label is passed through as is and becomes the prefix of the list screen's
                // heading, so editing it here changes that heading text.
                btnGoMission(v,"DK13010","83여");
            }
        });

        btn_w02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A label with a range is still one plain string; nothing in this class splits or
                // parses it.
                btnGoMission(v,"DK13020","80~82여");
            }
        });
        btn_w03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13030","77~79여");
            }
        });
        btn_w04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13040","74~76여");
            }
        });
        btn_w05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13050","73여");
            }
        });

        btn_w06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13060","72여");
            }
        });
        btn_w07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13070","71여");
            }
        });
        btn_w08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13080","70여");
            }
        });
        btn_w09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13090","68~69여");
            }
        });
        btn_w10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13100","67여");
            }
        });

        btn_w11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13110","66여");
            }
        });
        btn_w12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13120","64~65여");
            }
        });
        btn_w13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13130","63여");
            }
        });
        btn_w14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13140","60~62여");
            }
        });
        btn_w15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13150","57~59여");
            }
        });

        btn_w16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13160","55~56여");
            }
        });
        btn_w17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13170","51~54여");
            }
        });
        btn_w18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13180","48~50여");
            }
        });
        btn_w19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13190","38~47여");
            }
        });
        btn_w20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK13200","37여");
            }
        });

        // 남자
        btn_w21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From w21 the prefix switches to DK12 and the numbering restarts. Button n gets
                // (n − 20) times ten, so w21 gives DK12010 and w31 gives DK12110.
                btnGoMission(v,"DK12010","76~85남");
            }
        });
        btn_w22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK12020","76~83남");
            }
        });
        btn_w23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK12030","72~75남");
            }
        });
        btn_w24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK12040","69~71남");
            }
        });
        btn_w25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK12050","65~68남");
            }
        });

        btn_w26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK12060","61~64남");
            }
        });
        btn_w27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK12070","58~60남");
            }
        });
        btn_w28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK12080","53~57남");
            }
        });
        btn_w29.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK12090","51~52남");
            }
        });
        btn_w30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK12100","46~50남");
            }
        });

        btn_w31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGoMission(v,"DK12110","45~남");
            }
        });
    }

    /**
     * Every handler calls this with a code and label. They go into the intent under the keys
     * deptCd and deptNm, which MissionListActivity uses for its heading and its server requests.
     */
    public void btnGoMission(View v, String deptCd, String deptNm){
        Intent intent001 = new Intent(this, MissionListActivity.class);
        intent001.putExtra("deptCd", deptCd);
        intent001.putExtra("deptNm", deptNm);
        // The list screen is started on top of this one without finishing it, so Back returns to
        // the button grid.
        startActivity(intent001);
    }
}
