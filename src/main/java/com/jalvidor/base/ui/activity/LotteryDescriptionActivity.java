/*
 * Shows a lottery activity's description and its time range under a fixed title. launch packs the
 * description and the begin and end strings into intent extras, and onCreate reads them back to
 * fill two text views.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;

public class LotteryDescriptionActivity extends TitlebarActivity {
    public static final String DESCRIPTION = "description";
    public static final String BEGIN_DATE = "begin_date";
    public static final String END_DATE = "end_date";
    private TextView timeText;
    private TextView infoText;

    public static void launch(Context c, String desc, String beginDate, String endDate) {
        Intent i = new Intent(c, LotteryDescriptionActivity.class);
        i.putExtra(DESCRIPTION, desc);
        i.putExtra(BEGIN_DATE, beginDate);
        i.putExtra(END_DATE, endDate);
        c.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_description);
        setTitle(R.string.activity_desc);

        String desc = getIntent().getStringExtra(DESCRIPTION);
        String beginDate = getIntent().getStringExtra(BEGIN_DATE);
        String endDate = getIntent().getStringExtra(END_DATE);

        timeText = (TextView) findViewById(R.id.tv_activity_time);
        infoText = (TextView) findViewById(R.id.tv_activity_info);

        // The time line is set only when both dates are present. Each value is cut at its last
        // colon, so "10:30:00" becomes "10:30", which means each must contain a colon. time_to
        // formats the two trimmed values.
        if (!StringUtils.isEmpty(beginDate) && !StringUtils.isEmpty(endDate))
            timeText.setText(String.format(getString(R.string.time_to),
                    beginDate.substring(0, beginDate.lastIndexOf(":")), endDate.substring(0, endDate.lastIndexOf(":"))));
        // A missing or empty description shows the no_activity_info text instead.
        infoText.setText(StringUtils.isEmpty(desc) ? getString(R.string.no_activity_info) : desc);
    }
}
