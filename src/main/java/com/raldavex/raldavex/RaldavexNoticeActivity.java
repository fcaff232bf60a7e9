package com.raldavex.raldavex;

/**
 * The church's notices: DkEventActivity's table of the events filed under MAIN, by year.
 */
public class RaldavexNoticeActivity extends DkEventActivity {
    {
        pageSe = "MAIN";
    }
}
