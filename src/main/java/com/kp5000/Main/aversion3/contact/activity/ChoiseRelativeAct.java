/*
 * Shows relative-call records from the local SQLite table kp_relative_call whose ids arrive in the
 * "ids" intent extra, and lets the user pick one. onCreate binds the views, moves the title row
 * below the status bar, builds the list adapter, and then loads the rows. The list and the adapter
 * share one models list. Tapping a row opens AddRelativeAct with that model under request code 1.
 * When that activity returns with any result code other than 2, this screen closes too.
 */
package com.kp5000.Main.aversion3.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.TypeReference;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.SimpleAdapter;
import com.kp5000.Main.aversion3.contact.dao.ContactDao;
import com.kp5000.Main.aversion3.contact.model.ChoiseRelativeModel;
import com.kp5000.Main.aversion3.find.activity.AddRelativeAct;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.simpleAdapter.MultiItemTypeAdapter;
import com.kp5000.Main.simpleAdapter.SimpleViewHolder;
import com.kp5000.Main.utils.JsonUtils;
import com.kp5000.Main.utils.bar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ChoiseRelativeAct extends SwipeBackBaseActivity {


    @BindView(R.id.back_btn)
    ImageButton backBtn;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.saveTv)
    TextView saveTv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;

    @BindView(R.id.titleLL)
    LinearLayout titleLL;

    /**
     * Built in setupRecyclerView over the models list below, so it must exist before loadRelatives
     * calls notifyDataSetChanged on it.
     */
    SimpleAdapter<ChoiseRelativeModel> adapter;
    /**
     * Shared with the adapter: loadRelatives appends to it, and the click handler indexes into it
     * by adapter position, so list indices and row positions match.
     */
    List<ChoiseRelativeModel> models = new ArrayList<>();

    /**
     * Created afresh on each loadRelatives call and handed to ContactDao for the query.
     */
    private MySQLiteHelper dbHelper;

    @Override
    public void setMyStatusBar(){
        // Content is drawn under a translucent status bar, which is why onCreate pushes the title
        // row down by the status bar height.
        StatusBarCompat.translucentStatusBar(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the base class already sees true during its own
        // onCreate.
        myStatusBar = true;
        super.onCreate(savedInstanceState);
        // Every @BindView field stays null until this call, so the layout-parameter and adapter
        // code below must follow it.
        ButterKnife.bind(this);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLL.getLayoutParams();
        // The params object is changed in place so the title row starts below the translucent
        // status bar.
        layoutParams.topMargin = getStatusBarHeight();

        // Must run before loadRelatives, which notifies the adapter this call creates.
        setupRecyclerView();
        loadRelatives();
    }

    /**
     * Hides the save action, sets the title, queries the selected rows, parses the JSON result
     * into models, and refreshes the list.
     */
    private void loadRelatives() {
        saveTv.setVisibility(View.GONE);
        titleTv.setText("添加家庭成员");

        dbHelper = new MySQLiteHelper(this);
        ContactDao dao = new ContactDao(dbHelper);
        // Only the numbers that toIdList keeps reach the SQL text, joined by commas inside the IN
        // clause.
        String sql = "SELECT a.id,a.superId,a.sex,a.name ,a.seniority from kp_relative_call a where a.id in (" + toIdList(getIntent().getStringExtra("ids")) + ")";
        String json = dao.queryToJson(sql);

        // The TypeReference supplies the generic List<ChoiseRelativeModel> type, so the JSON array
        // is turned into model objects rather than plain maps.
        List<ChoiseRelativeModel> relatives = (List<ChoiseRelativeModel>) JsonUtils.fromJson(json, new TypeReference<List<ChoiseRelativeModel>>() {
        }.getType());

        // Appended rather than replaced; the adapter reads this same list.
        models.addAll(relatives);

        adapter.notifyDataSetChanged();
    }

    /**
     * Takes the text between the first "[" and the following "]", splits it on commas, trims
     * whitespace and double quotes, and keeps only parts that parse as long. For example, ["3", 7,
     * x] becomes "3,7". Null input or input without brackets yields an empty string.
     */
    private static String toIdList(String ids) {
        StringBuilder sb = new StringBuilder();
        String inner = StringUtils.substringBetween(ids, "[", "]");
        if (inner != null) {
            for (String part : inner.split(",")) {
                String value = StringUtils.strip(part.trim(), "\"").trim();
                try {
                    long id = Long.parseLong(value);
                    // Commas go only between kept ids, so a skipped part never leaves ",," or a
                    // leading comma.
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    // The parsed long is written out again, so "007" becomes 7 and no other
                    // characters from the extra reach the query.
                    sb.append(id);
                } catch (NumberFormatException e) {
                    // not an id, left out of the list
                }
            }
        }
        return sb.toString();
    }

    private void setupRecyclerView() {

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        // Each row shows only the model's name, in the nicknameItemTv view of the item layout.
        adapter = new SimpleAdapter<ChoiseRelativeModel>(this, models, R.layout.v3_contact_choise_relative_item) {
            @Override
            protected void bindItem(SimpleViewHolder holder, ChoiseRelativeModel model, int position) {
                holder.setText(R.id.nicknameItemTv, model.name);
            }
        };
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(ChoiseRelativeAct.this, AddRelativeAct.class);
                // An object extra like this requires ChoiseRelativeModel to be Serializable or
                // Parcelable.
                intent.putExtra("obj", models.get(position));
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent, 1);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.v3_contact_choise_relative_act;
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Result code 2 keeps this screen open for another pick. Any other code closes it,
            // including RESULT_CANCELED (0) from a back press.
            if (resultCode != 2) {
                finish();
            }
        }
    }
}
