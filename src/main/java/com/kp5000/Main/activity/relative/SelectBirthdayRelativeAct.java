/*
 * Lets the user pick one relative to send a birthday greeting to and returns that relative's id to
 * the caller. The incoming "relativeList" is split by relationDegree into four groups. Each
 * non-empty group is sorted and placed after a header entry in displayList, which the adapter
 * shows as one flat list. Item clicks keep at most one entry checked and track its id in
 * selectedId, and the confirm button sends it back under "mbId" with RESULT_OK.
 */
package com.kp5000.Main.activity.relative;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.relative.BirthdayRelativeAdapter;
import com.kp5000.Main.model.relative.RelativeBirth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择祝福亲人
 */

public class SelectBirthdayRelativeAct extends SwipeBackBaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private BirthdayRelativeAdapter adapter;
    /**
     * Raw list from the intent; it may be null, which splitByDegree treats as an empty list.
     */
    private List<RelativeBirth> inputList;
    /**
     * Flat list shown by the adapter, with header entries interleaved among sorted relatives. For
     * example, input degrees 2, 1, 2 give [header 1, the degree-1 relative, header 2, the two
     * degree-2 relatives in sorted order].
     */
    private List<RelativeBirth> displayList;//列表集合

    //分别存放 1/2/3/4 度的亲人 实体类
    private List<RelativeBirth> degreeOneList;
    private List<RelativeBirth> degreeTwoList;
    private List<RelativeBirth> degreeThreeList;
    private List<RelativeBirth> degreeFourList;
    private TextView sureButton;
    private ImageView backButton;

    /**
     * Id of the checked relative, or null when none is checked.
     */
    private Integer selectedId;//选中的亲人



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //传入的列表集合
        inputList = (List<RelativeBirth>) getIntent().getSerializableExtra("relativeList");
        initViews();
        // Must run before the adapter is built, because it creates displayList.
        splitByDegree();

        adapter = new BirthdayRelativeAdapter(displayList, this);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new BirthdayRelativeAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position indexes displayList, the same list the adapter holds, so header entries
                // also take up positions.
                RelativeBirth relativeBirth=displayList.get(position);
                // Tapping the checked entry unchecks it and disables confirm. Tapping any other
                // entry first clears every check, so at most one entry is checked at a time.
                if(relativeBirth.isCheck){
                    relativeBirth.isCheck=false;
                    sureButton.setEnabled(false);
                    selectedId=null;
                }else {
                    for (RelativeBirth singlePerson:displayList){
                        singlePerson.isCheck=false;
                    }
                    relativeBirth.isCheck=true;
                    sureButton.setEnabled(true);
                    sureButton.setTextColor(getResources().getColor(R.color.white));
                    selectedId=relativeBirth.id;
                }
                // The whole list is redrawn because the previously checked row may be anywhere in
                // it.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        sureButton = (TextView) findViewById(R.id.tv_sure);
        backButton = (ImageView) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        sureButton.setOnClickListener(this);

    }

    /**
     * 分度集合
     */
    private void splitByDegree() {
        displayList=new ArrayList<>();
        degreeOneList = new ArrayList<>();
        degreeTwoList = new ArrayList<>();
        degreeThreeList = new ArrayList<>();
        degreeFourList = new ArrayList<>();
        if (inputList != null && inputList.size() > 0) {
            for (RelativeBirth relativeBirth : inputList) {
                // Entries whose degree is outside 1 to 4 match no case and are left out of
                // displayList.
                switch (relativeBirth.relationDegree) {
                    case 1:
                        degreeOneList.add(relativeBirth);
                        break;
                    case 2:
                        degreeTwoList.add(relativeBirth);
                        break;
                    case 3:
                        degreeThreeList.add(relativeBirth);
                        break;
                    case 4:
                        degreeFourList.add(relativeBirth);
                        break;
                }
            }
        }
        //排序!,装进大集合方便下面赋值
        if (degreeOneList != null && degreeOneList.size() > 0) {
            // A blank RelativeBirth, marked with isFable and carrying the group's degree, serves
            // as the group's header row.
            RelativeBirth relativeBirth=new RelativeBirth();
            relativeBirth.isFable=true;//实体类标签，标记这个是 一/二/三/四度 专用!
            relativeBirth.relationDegree=1;
            displayList.add(relativeBirth);
            // Each group is sorted on its own by RelativeBirth's natural ordering, while the
            // groups themselves always appear in degree order 1, 2, 3, 4.
            Collections.sort(degreeOneList);
            displayList.addAll(degreeOneList);
        }
        if (degreeTwoList != null && degreeTwoList.size() > 0) {
            RelativeBirth relativeBirth=new RelativeBirth();
            relativeBirth.isFable=true;//实体类标签，标记这个是 一/二/三/四度 专用!
            relativeBirth.relationDegree=2;
            displayList.add(relativeBirth);

            Collections.sort(degreeTwoList);
            displayList.addAll(degreeTwoList);
        }
        if (degreeThreeList != null && degreeThreeList.size() > 0) {
            RelativeBirth relativeBirth=new RelativeBirth();
            relativeBirth.isFable=true;//实体类标签，标记这个是 一/二/三/四度 专用!
            relativeBirth.relationDegree=3;
            displayList.add(relativeBirth);
            Collections.sort(degreeThreeList);
            displayList.addAll(degreeThreeList);


        }
        if (degreeFourList != null && degreeFourList.size() > 0) {
            RelativeBirth relativeBirth=new RelativeBirth();
            relativeBirth.isFable=true;//实体类标签，标记这个是 一/二/三/四度 专用!
            relativeBirth.relationDegree=4;
            displayList.add(relativeBirth);

            Collections.sort(degreeFourList);
            displayList.addAll(degreeFourList);

        }

    }


    @Override
    protected int getContentView() {
        return R.layout.activity_select_birthday_relative;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                // Back closes without setting a result, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.tv_sure:
                Intent intent=new Intent();//返回数据
                // An Integer argument selects Intent's Serializable overload, so the id is stored
                // as a boxed value.
                intent.putExtra("mbId",selectedId);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }
}
