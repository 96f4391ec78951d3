/*
 * Shows the relations a member can add by merging, split over three pager tabs by the seniority
 * values "up", "ts" and "dn". On create it loads the relation list from the server, drops certain
 * in-law names depending on the local member's sex, and gives each seniority group to its own
 * RelativeMergeFgm. When a fragment reports a tap through onRelationSelected, the other two
 * fragments clear their highlight, so only one choice is shown across all tabs. A relation id of 0
 * starts a second request whose three options are offered in a dialog. Any other non-null id with
 * a non-blank name opens RelativeAddMergeAct directly.
 */
package com.kp5000.Main.activity.relative.merge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.StationFragmentAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.ConfirmMergeListResult;
import com.kp5000.Main.retrofit.result.MergeRelationListResult;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class RelativeMergeAct extends SwipeBackBaseActivity implements RelativeMergeFgm.IRelationSelectCallback {

    /**
     * Shown at the start of each server request and dismissed in both its success and fail
     * callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Everything the server returned, minus the entries the sex filter removes in loadRelations.
     */
    private List<MergeRelationListResult.Relation> relations;
    /**
     * Read from the local database in onCreate before loadRelations is called; its sex field
     * decides which relation names the filter drops.
     */
    private Member currentMember;
    private ViewPager pager;
    private StationFragmentAdapter pagerAdapter;

    /**
     * Filled in loadRelations and handed to the fragments as they are, so each fragment shows
     * these same list objects.
     */
    private List<MergeRelationListResult.Relation> upRelations;
    private List<MergeRelationListResult.Relation> tsRelations;
    private List<MergeRelationListResult.Relation> dnRelations;

    private TextView tvUp, tvTs, tvDn, tvNotice, tvNoticeMask;
    private View maskView;
    private Button noticeButton;

    /**
     * Kept so onRelationSelected can clear the selection in the other two tabs; they stay null
     * until loadRelations succeeds.
     */
    private RelativeMergeFgm upFragment;
    private RelativeMergeFgm tsFragment;
    private RelativeMergeFgm dnFragment;

    private int relationIndex = -1;

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The last relation the user tapped, read later by requestConfirmMerges and by
     * dialogClickListener.
     */
    private Integer relationId = 0;
    private String relationName;
    /**
     * Options returned by the second request; the dialog is only built when there are exactly
     * three.
     */
    private ArrayList<ConfirmMergeListResult.ConfirmMerge> confirmMerges;

    private int pendingIndex = 0;

    @Override
    protected int getContentView() {
        return R.layout.relative_merge_apply_relations;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = App.createLoadingDialog(this,null);
        relations = new ArrayList<>();
        upRelations = new ArrayList<>();
        tsRelations = new ArrayList<>();
        dnRelations = new ArrayList<>();

        tvDn = (TextView)findViewById(R.id.tv_dn_relative);
        tvTs = (TextView)findViewById(R.id.tv_ts_relative);
        tvUp = (TextView)findViewById(R.id.tv_up_relative);
        // The array order is the page order: index 0 is "up", 1 is "ts" and 2 is "dn". The click
        // loops below use a tab's index here as the pager item to show.
        final TextView[] tabs = {tvUp,tvTs,tvDn};
        // The pager starts on page 0, so the first tab starts selected to match.
        tvUp.setSelected(true);

        maskView = findViewById(R.id.rl_mask);
        tvNotice = (TextView) findViewById(R.id.tv_notice);
        tvNoticeMask = (TextView) findViewById(R.id.tv_notice_mask);
        noticeButton = (Button) findViewById(R.id.bt_notice);
        noticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maskView.setVisibility(View.GONE);
                // Once stored as true, the check below skips the mask on later visits.
                SharedPrefUtil.getInstance(RelativeMergeAct.this).putBoolean("isShowMergeNotice",true);
            }
        });

        String txt = "您正在使用高级添加亲人方式，该方式可以让您添加一度以外的亲人，如堂哥、表姐等。使用该方式添加的亲人必须是示例应用注册用户。";
        SpannableString spanStr = new SpannableString(txt);
        // the second sentence is highlighted in red
        int start = "您正在使用高级添加亲人方式，该方式可以让您添加一度以外的亲人，如堂哥、表姐等。".length();
        int end = txt.length();
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNotice.setText(spanStr);
        // tvNotice always shows the text; the covering mask copy only appears until the user
        // confirms it once with noticeButton.
        if(!SharedPrefUtil.getInstance(this).getBoolean("isShowMergeNotice",false)){
            tvNoticeMask.setText(spanStr);
            maskView.setVisibility(View.VISIBLE);
            // swallow clicks so the views under the mask stay untouched
            maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        pager = (ViewPager) findViewById(R.id.pager_relative);
        // With three pages, a limit of 3 keeps all of them attached, so the off-screen tabs'
        // fragments stay built while resetSelection is called on them.
        pager.setOffscreenPageLimit(3);
        currentMember = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());

        relationIndex = getIntent().getIntExtra("relationIndex", -1);

        tvUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks the tapped tab and moves the pager to that tab's index. For example,
                // tapping tvTs matches at i = 1, so page 1 ("ts") is shown and the other two tabs
                // are deselected.
                for (int i = 0; i < tabs.length; i++) {
                    if (v.equals(tabs[i])) {
                        v.setSelected(true);
                        pager.setCurrentItem(i);
                    } else {
                        tabs[i].setSelected(false);
                    }
                }
            }
        });
        // Same loop as for tvUp; the match happens at index 1.
        tvTs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i = 0; i < tabs.length; i++) {
                    if (v.equals(tabs[i])) {
                        v.setSelected(true);
                        pager.setCurrentItem(i);
                    } else {
                        tabs[i].setSelected(false);
                    }
                }
            }
        });
        // Same loop again; the match happens at index 2.
        tvDn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i = 0; i < tabs.length; i++) {
                    if (v.equals(tabs[i])) {
                        v.setSelected(true);
                        pager.setCurrentItem(i);
                    } else {
                        tabs[i].setSelected(false);
                    }
                }
            }
        });

        // Keeps the tab highlight in step when the user swipes between pages instead of tapping a
        // tab.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                for (int i = 0; i < tabs.length; i++) {
                    if (position == i) {
                        tabs[position].setSelected(true);
                    } else {
                        tabs[i].setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ((ImageView) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called last, after currentMember and the pager are ready, because the success callback
        // uses both.
        loadRelations();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sends the token with the stored relationId and relationName. With exactly three options, it
     * builds a dialog whose buttons read relationName followed by each option's describe text. Any
     * other count, or a null list, shows nothing. On failure it shows the error and closes the
     * screen.
     */
    private void requestConfirmMerges() {

        progressDialog.show();
        Map<String, Object> requestParam = CommonParamsUtils.getCommonParams();
        requestParam.put("token", App.getToken());
        requestParam.put("relationId", relationId);
        requestParam.put("relationName", relationName);
        RelativeService service = RetrofitFactory.create(RelativeService.class);
        Call<ConfirmMergeListResult> call = service.secondConfirmMergeList(CommonParamsUtils.toRequestParams(requestParam));
        ApiRequest<ConfirmMergeListResult> request = new ApiRequest<>(call);
        request.execute(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {

                progressDialog.dismiss();
                if (result instanceof ConfirmMergeListResult) {
                    confirmMerges = ((ConfirmMergeListResult) result).list;
                    // Each of the three buttons is tied to a fixed index, 0 to 2, so a list of any
                    // other size gets no dialog.
                    if (null != confirmMerges && confirmMerges.size() == 3) {
                        mergeDialog = new Dialog(RelativeMergeAct.this, R.style.ImageloadingDialogStyle);
                        mergeDialog.setContentView(R.layout.relative_merge_apply_dialog);
                        // Outside taps do not close it; only layout_close or one of the option
                        // buttons does.
                        mergeDialog.setCanceledOnTouchOutside(false);
                        RelativeLayout closeLayout = (RelativeLayout) mergeDialog.findViewById(R.id.layout_close);
                        closeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                mergeDialog.dismiss();
                            }
                        });
                        Button button1 = (Button) mergeDialog.findViewById(R.id.button1);
                        button1.setText(relationName+confirmMerges.get(0).describe);
                        button1.setOnClickListener(dialogClickListener);
                        Button button2 = (Button) mergeDialog.findViewById(R.id.button2);
                        button2.setText(relationName+confirmMerges.get(1).describe);
                        button2.setOnClickListener(dialogClickListener);
                        Button button3 = (Button) mergeDialog.findViewById(R.id.button3);
                        button3.setText(relationName+confirmMerges.get(2).describe);
                        button3.setOnClickListener(dialogClickListener);
                        mergeDialog.show();
                    }
                }

            }

            @Override
            public void onFail(String error) {

                progressDialog.dismiss();
                Toast.makeText(RelativeMergeAct.this, error, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
    /**
     * A new dialog is built on each successful confirm request, and the listener below dismisses
     * whichever one is current.
     */
    private Dialog mergeDialog;
    private int selectedMergeIndex = -1;
    /**
     * Maps the tapped button's id to an index into confirmMerges, such as button2 to index 1,
     * which gives confirmMerges.get(1). The chosen entry's relationId is sent as relationCode, and
     * the whole entry goes along as the "ConfirmMerge" extra.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.button1:
                    selectedMergeIndex = 0;
                    break;
                case R.id.button2:
                    selectedMergeIndex = 1;
                    break;
                case R.id.button3:
                    selectedMergeIndex = 2;
                    break;
            }
            mergeDialog.dismiss();
            ConfirmMergeListResult.ConfirmMerge confirmMerge = confirmMerges.get(selectedMergeIndex);
            Intent intent = new Intent(RelativeMergeAct.this, RelativeAddMergeAct.class);
            intent.putExtra("relationName", relationName);
            intent.putExtra("relationCode", confirmMerge.relationId);
            intent.putExtra("ConfirmMerge",confirmMerge);
            intent.putExtra("showTips", true);
            startActivity(intent);
        }
    };
    /**
     * Fetches the relation list with the token. On success it splits the list into the three
     * seniority groups, then builds one fragment per group and attaches them to the pager. On
     * failure it shows the error and closes the screen.
     */
    private void loadRelations() {

        progressDialog.show();
        Map<String, Object> requestParam = CommonParamsUtils.getCommonParams();
        requestParam.put("token", App.getToken());
        RelativeService service = RetrofitFactory.create(RelativeService.class);
        Call<MergeRelationListResult> call = service.mergeRelationList(CommonParamsUtils.toRequestParams(requestParam));
        ApiRequest<MergeRelationListResult> request = new ApiRequest<>(call);
        request.execute(this, new ApiRequest.ResponseListener<MergeRelationListResult>() {
            @Override
            public void onSuccess(MergeRelationListResult result) {

                progressDialog.dismiss();
                // Appended to relations rather than replacing it.
                relations.addAll(result.list);
                // Cleared so the groups only hold what this pass sorts into them.
                upRelations.clear();
                tsRelations.clear();
                dnRelations.clear();

                // drop in-law relations that do not fit the member's sex, sort the rest by seniority
                Iterator iterator = relations.iterator();
                while (iterator.hasNext()) {
                    MergeRelationListResult.Relation relation = (MergeRelationListResult.Relation) iterator.next();
                    // Only the exact value "male" takes this branch; any other value uses the
                    // second name list.
                    if (currentMember.sex.equals("male")) {
                        if (relation.relationName.equals("公公")||relation.relationName.equals("婆婆")) {
                            iterator.remove();
                        } else if (relation.seniority.equals("up")) {
                            upRelations.add(relation);
                        } else if (relation.seniority.equals("ts")) {
                            tsRelations.add(relation);
                        } else if (relation.seniority.equals("dn")) {
                            dnRelations.add(relation);
                        }
                    } else {
                        if (relation.relationName.equals("岳父")||relation.relationName.equals("岳母")||relation.relationName.equals("舅子")||relation.relationName.equals("姨子")) {
                            iterator.remove();
                        } else if (relation.seniority.equals("up")) {
                            upRelations.add(relation);
                        } else if (relation.seniority.equals("ts")) {
                            tsRelations.add(relation);
                        } else if (relation.seniority.equals("dn")) {
                            dnRelations.add(relation);
                        }
                    }
                }

                // The first argument is the page index, and it comes back as position in
                // onRelationSelected.
                upFragment = RelativeMergeFgm.newInstance(0,upRelations, RelativeMergeAct.this);
                tsFragment = RelativeMergeFgm.newInstance(1,tsRelations, RelativeMergeAct.this);
                dnFragment = RelativeMergeFgm.newInstance(2,dnRelations, RelativeMergeAct.this);
                fragments.add(upFragment);
                fragments.add(tsFragment);
                fragments.add(dnFragment);
                // The adapter is set only after the three lists are filled, so the pages are first
                // built with their data.
                pagerAdapter = new StationFragmentAdapter(RelativeMergeAct.this.getSupportFragmentManager(), fragments);
                pager.setAdapter(pagerAdapter);

            }

            @Override
            public void onFail(String error) {

                progressDialog.dismiss();
                AppToast.showShort(error);
                finish();
            }
        });
    }

    @Override
    public void onRelationSelected(int position, Integer relationId, String relationName) {

        switch (position){
            case 0:
                tsFragment.resetSelection();
                dnFragment.resetSelection();
                break;
            case 1:
                upFragment.resetSelection();
                dnFragment.resetSelection();
                break;
            case 2:
                upFragment.resetSelection();
                tsFragment.resetSelection();
                break;
            default:
                break;
        }
        // Stored before branching because requestConfirmMerges and dialogClickListener read these
        // fields rather than taking them as parameters.
        this.relationId = relationId;
        this.relationName = relationName;
        // relation id 0 needs the user to pick one of the offered merge options first
        if (this.relationId != null && this.relationId==0) {
            pendingIndex = 0;
            requestConfirmMerges();
        } else if (!StringUtils.isBlank(this.relationName) && this.relationId != null) {
            Intent intent = new Intent(RelativeMergeAct.this, RelativeAddMergeAct.class);
            intent.putExtra("relationName", this.relationName);
            intent.putExtra("relationCode", this.relationId);
            startActivity(intent);
        }
    }
}
