/*
 * Shows every farm business of a single area, taken from a list passed in the starting Intent
 * under "agricuList". It uses the area name of the first entry as the title and fills an
 * AgricultureAreaAdapter with the whole list.
 */
package com.kp5000.Main.activity.hometown;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.AgricultureAreaAdapter;
import com.kp5000.Main.retrofit.result.AgricultureListResult;

import java.util.List;

public class AgricultureAreaAllAct extends  SwipeBackBaseActivity {

    private ImageButton backButton;
    private TextView titleText;
    private ListView areaListView;
    private AgricultureAreaAdapter areaAdapter;
    private List<AgricultureListResult.Agriculture> areas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        backButton = (ImageButton)findViewById(R.id.back_btn);
        titleText = (TextView)findViewById(R.id.textView_name);
        areaListView = (ListView)findViewById(R.id.listView_area);
        // This is an unchecked cast of a Serializable extra, and it yields null if the extra is
        // missing.
        areas = (List<AgricultureListResult.Agriculture>) getIntent().getSerializableExtra("agricuList");

        // The title comes from the first element, so the list must be non-null and non-empty or
        // this line throws.
        titleText.setText(areas.get(0).areaName);
        areaAdapter = new AgricultureAreaAdapter(this, areas);
        areaListView.setAdapter(areaAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected int getContentView() {
        return R.layout.hometown_agriculture_area_all;
    }
}
