/*
 * Lists stored system log entries newest first and opens one in SyslogInfoAct when tapped.
 * onCreate queries every Syslog record once, ordered by gmtCreate descending, into the syslogs
 * field. The inner adapter and the click handler both index that same list by row position, so row
 * n shows and opens syslogs.get(n). The selected record's id goes to the detail screen as the int
 * extra "id".
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Syslog;
import com.vvpen.ppf.utils.DateUtils;

import java.util.List;

public class SyslogAct extends SwipeBackBaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private LayoutInflater inflater;
    private List<com.kp5000.Main.db.model.Syslog> syslogs;
    private ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        Syslog queryParam = new Syslog();
        // A Syslog instance doubles as the query parameter; its order clause makes position 0 the
        // most recent entry.
        queryParam.setOrderBy("gmtCreate desc");
        syslogs = DAOFactory.getSyslogDAO().find(queryParam);
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected int getContentView() {
        return R.layout.syslog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Syslog syslog = syslogs.get(position);
        Intent intent = new Intent(this, SyslogInfoAct.class);
        // The id is unboxed with intValue(), so it must be non-null; SyslogInfoAct reads it back
        // under the same "id" key.
        intent.putExtra("id", syslog.id.intValue());
        startActivity(intent);
    }

    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return syslogs.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself, not the Syslog; code that needs the record goes
            // through syslogs by position, as onItemClick does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its three TextViews cached in a ViewHolder tag only when no
            // recycled view is offered; reused rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.syslog_item, null);
                holder = new ViewHolder();
                holder.tagText = (TextView) convertView.findViewById(R.id.tagTextView);
                holder.levelText = (TextView) convertView.findViewById(R.id.levelTextView);
                holder.timeText = (TextView) convertView.findViewById(R.id.timeTextView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Syslog slog = syslogs.get(position);
            holder.tagText.setText(slog.tag);
            holder.levelText.setText(slog.level.name());
            holder.timeText.setText(DateUtils.getYYMMddHHmmss(slog.gmtCreate));
            return convertView;

        }

        class ViewHolder {
            TextView tagText;
            TextView levelText;
            TextView timeText;
        }
    }
}
