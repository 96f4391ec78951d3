/*
 * Shows the info text of one Syslog record, looked up by the int "id" extra that SyslogAct puts on
 * the intent.
 */
package com.kp5000.Main.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Syslog;

public class SyslogInfoAct extends SwipeBackBaseActivity  {

    private TextView infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infoView = (TextView) findViewById(R.id.infoTextView);
        // Without an "id" extra the lookup uses 0.
        Integer id = getIntent().getIntExtra("id", 0);
        Syslog slog = DAOFactory.getSyslogDAO().get(id);
        infoView.setText(slog.info);
    }

    @Override
    protected int getContentView() {
        return R.layout.syslog_info;
    }
}
