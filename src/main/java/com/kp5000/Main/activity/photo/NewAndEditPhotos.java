/*
 * Screen for creating a family album or for editing and deleting an existing one. The launch
 * bundle sets the mode and, when editing, supplies the album bean whose id, name and visibility
 * fill the form. The visibility picker is two inflated rows that write lookPower. Tapping 完成 with
 * a non-empty name sends the album through editAlbum, and the confirm dialog behind the delete
 * button calls deleteAlbum. Each success posts a FamilyPhotoBeanEvent carrying the future bean; a
 * new album then opens PhotoListAct.
 */
package com.kp5000.Main.activity.photo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.photo.event.FamilyPhotoBeanEvent;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.myphoto.PhotoListAct;
import com.kp5000.Main.activity.photo.retrofit.FamilyPhotosService;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.EventBusUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.ToastUtil;
import com.kp5000.Main.view.ContaintsEmojiDeleteView;
import com.kp5000.Main.view.PublicPopupDialog;

import java.util.Map;

import retrofit2.Call;

/**
 * 描述：相册新建/编辑页面
 */
public class NewAndEditPhotos extends BaseActivity {


    @BindView(R.id.et_edit_name)
    ContaintsEmojiDeleteView etEditName;
    @BindView(R.id.tv_select_check)
    TextView tvSelectCheck;
    @BindView(R.id.btn_new_sumbit)
    TextView btnNewSumbit;
    @BindView(R.id.ll_select_layout)
    LinearLayout llSelectLayout;
    /**
     * Server id of the album; it stays null for a new album and becomes 0 in edit mode when the
     * bean has no id.
     */
    private Integer albumId;
    /**
     * True unless the launch bundle says otherwise.
     */
    private Boolean isNew = true;
    /**
     * 相册名字
     */
    private String albumName = "";
    /**
     * 查看权限，1：自己可见，2：所有家人可见
     */
    private Integer lookPower = 2;

    /**
     * Labels for lookPower 2 and 1; both the picker rows and the summary text use them.
     */
    private String allVisibleText = "全部亲人可见";
    private String selfOnlyText = "仅自己可见";
    private Integer festivalId;
    boolean isAll = false;


    /**
     * Opens the screen in create mode with isAll false.
     */
    public static void launchNew(BaseActivity baseAc) {
        launchNew(baseAc, false);
    }

    public static void launchNew(BaseActivity baseAc, boolean isAll) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNew", true);
        bundle.putBoolean("isAll", isAll);
        baseAc.startActivityByClass(NewAndEditPhotos.class, bundle);
    }

    /**
     * Opens the screen in edit mode; future travels in the bundle and replaces this screen's
     * future field.
     */
    public static void launchEdit(BaseActivity baseAc, FamilyPhotoBeanFuture future, boolean isAll) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNew", false);
        bundle.putBoolean("isAll", isAll);
        bundle.putSerializable("future", future);
        baseAc.startActivityByClass(NewAndEditPhotos.class, bundle);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_photos_new_edit;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        this.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish() so that it reaches the caller.
                setResult(0x1234, null);
                finish();
            }
        });
        // A missing isNew keeps the default true, so create mode is the fallback.
        if (getValue4Intent("isNew") != null)
            this.isNew = (Boolean) getValue4Intent("isNew");
        this.isAll = (Boolean) getValue4Intent("isAll");
        if (!isNew) {
            // Only edit mode reads a bean; create mode keeps the empty bean from the field
            // initializer.
            future = (FamilyPhotoBeanFuture) getValue4Intent("future");
            if (future != null) {
                // A missing value keeps the default, visible to all family, which matches the
                // picker label, since only 1 means owner only.
                lookPower = future.getLookPower() == null ? lookPower : future.getLookPower();
                albumId = future.getAlbumId() == null ? 0 : future.getAlbumId();
                albumName = future.getAlbumName();
            }
            // The delete button is shown only when editing, since a new album has nothing to
            // delete yet.
            btnNewSumbit.setVisibility(View.VISIBLE);
        }
        // 完成 proceeds only with a non-empty name; an empty name shows a toast and sends nothing.
        setRightButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String albumNm = etEditName.getText().toString();
                if (StringUtils.isNotEmptyString(albumNm)) {
                    albumName = albumNm;
                    submitAlbum();
                } else {
                    ToastUtil.showShort("相册名不能为空！");
                }
            }
        });
        // Starts disabled; typing a name or picking a visibility row enables it.
        setRightEnable(false);

        setTopicName(isNew ? "新建相册" : "编辑相册");

        initViews();
    }

    private void initViews() {
        // Fills the name field and the visibility label from the current state, then builds the
        // picker rows and wires the name watcher.
        etEditName.setText(albumName);
        if (StringUtils.isNotEmptyString(albumName)) {
            // Moves the cursor to the end of the prefilled name; the length check keeps the
            // selection within the text the field actually holds.
            int len = 0;
            if (albumName.length() > 0) {
                len = albumName.length();
            }
            if (etEditName.getText().length() >= len) {
                etEditName.setSelection(len);
            }
        }
        // Any lookPower other than 1 shows the all-family label.
        tvSelectCheck.setText(lookPower == 1 ? selfOnlyText : allVisibleText);
        // First picker row, all family: choosing it sets lookPower 2, collapses the picker,
        // restores the down arrow and enables 完成.
        View viewFirst = LayoutInflater.from(this).inflate(R.layout.item_money_contribution, null, false);
        View linearLayoutFirst = viewFirst.findViewById(R.id.itemLL);
        final TextView tv_ItemFirst = (TextView) viewFirst.findViewById(R.id.itemTv);
        TextView tv_title = (TextView) viewFirst.findViewById(R.id.tv_item_title);
        tv_title.setVisibility(View.GONE);
        tv_ItemFirst.setText(allVisibleText);
        linearLayoutFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSelectCheck.setText(tv_ItemFirst.getText());
                lookPower = 2;
                llSelectLayout.setVisibility(View.GONE);
                setRightEnable(true);
                tvSelectCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.jtd), null);
            }
        });
        llSelectLayout.addView(viewFirst);

        // Second row, owner only, works the same way with lookPower 1; for example, picking it
        // changes the label to 仅自己可见 and sends lookPower 1 on submit.
        View viewSecond = LayoutInflater.from(this).inflate(R.layout.item_money_contribution, null, false);
        View linearLayoutSecond = viewSecond.findViewById(R.id.itemLL);
        final TextView tv_ItemSecond = (TextView) viewSecond.findViewById(R.id.itemTv);
        TextView tv_titleSecond = (TextView) viewSecond.findViewById(R.id.tv_item_title);
        tv_titleSecond.setVisibility(View.GONE);
        tv_ItemSecond.setText(selfOnlyText);
        linearLayoutSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSelectCheck.setText(tv_ItemSecond.getText());
                lookPower = 1;
                llSelectLayout.setVisibility(View.GONE);
                setRightEnable(true);
                tvSelectCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.jtd), null);
            }
        });
        llSelectLayout.addView(viewSecond);
        // Added after the name is prefilled, so the prefill itself does not enable 完成; from then
        // on the button follows whether the field holds any text, and clearing the field disables
        // it again.
        etEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.length();
                if (len > 0) {
                    setRightEnable(true);
                } else {
                    setRightEnable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Handles the visibility label and the delete button, both wired by the generated binding.
     */
    @OnClick({R.id.tv_select_check, R.id.btn_new_sumbit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_select_check:
                // Toggles the picker: the jtu arrow shows while it is open and jtd while it is
                // closed.
                if (llSelectLayout.getVisibility() == View.VISIBLE) {
                    llSelectLayout.setVisibility(View.GONE);
                    tvSelectCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.jtd), null);
                } else {
                    tvSelectCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.jtu), null);
                    llSelectLayout.setVisibility(View.VISIBLE);
                    //收起键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // With no view focused (the name field never tapped) there is no keyboard to hide.
                    if (getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }


                }
                break;
            case R.id.btn_new_sumbit:
                // Deletion runs only after the user confirms in the dialog; cancelling just
                // dismisses it.
                new PublicPopupDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("删除相册后所有照片/视频无法再恢复")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteAlbum();
                    }
                }).create().show();
                break;
        }
    }

    /**
     * Creates or updates the album with one editAlbum call; in create mode albumId is still null
     * when it goes into params.
     */
    private void submitAlbum() {
        showLoadingDialog(isNew ? "正在创建..." : "正在修改...");
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("albumId", albumId);
        params.put("albumName", albumName);
        params.put("lookPower", lookPower);
        params.put("festivalId", festivalId);
        //本地更新数据
        future.setAlbumName(albumName);
        future.setLookPower(lookPower);
        future.setFestivalId(festivalId);
        Call<FamilyPhotoBeanFuture> call = RetrofitFactory.createService(FamilyPhotosService.class).editAlbum(CommonParamsUtils.buildRequestParams(params));
        new ApiRequest<FamilyPhotoBeanFuture>(call)
                .request(this, new ApiRequest.ResponseListener<FamilyPhotoBeanFuture>() {
                    @Override
                    public void onSuccess(FamilyPhotoBeanFuture result) {
                        onSaveResult(result);
                    }

                    public void onSaveResult(FamilyPhotoBeanFuture result) {
                        // Copies the server's album id into future, stamps the result with the
                        // signed-in member, and posts the event with STATE_INIT for a new album or
                        // STATE_LOADING for an edit.
                        dismissLoadingDialog();
                        future.setAlbumId(result.getAlbumId());
                        result.memberId = App.getMemberId();
                        FamilyPhotoBeanEvent event = new FamilyPhotoBeanEvent();
                        event.setNew(isNew ? FamilyPhotoBeanEvent.STATE_INIT : FamilyPhotoBeanEvent.STATE_LOADING);
                        event.setFuture(future);
                        EventBusUtils.post(event);
                        if (isNew) {
                            // A new album opens its photo list with the server result and a flag
                            // that is true only for owner-only visibility, then closes this
                            // screen.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("obj", result);
                            bundle.putBoolean("lookPower", lookPower == 1);
                            startActivityByClass(PhotoListAct.class, bundle);
                            NewAndEditPhotos.this.finish();
                        } else {
                            ToastUtil.showShort("修改成功");
                            // An edit closes the screen about one second after the toast, from a
                            // separate thread that sleeps first.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        finish();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // On failure the form stays open with its values, so the user can try
                        // again.
                        AppToast.showShortText(errMsg);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Album bean that this screen edits and posts in events; create mode starts from this empty
     * bean, and edit mode replaces it with the bean from the bundle when one is present.
     */
    FamilyPhotoBeanFuture future = new FamilyPhotoBeanFuture();

    /**
     * Deletes the album by albumId. On success it posts a STATE_LOADED event carrying future,
     * shows a toast and closes; on failure it shows the server message and keeps the screen open.
     */
    private void deleteAlbum() {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("albumId", albumId);
        Call<BaseResult> call = RetrofitFactory.createService(FamilyPhotosService.class).deleteAlbum(CommonParamsUtils.buildRequestParams(params));
        new ApiRequest<BaseResult>(call)
                .request(this, new ApiRequest.ResponseListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        dismissLoadingDialog();
                        FamilyPhotoBeanEvent event = new FamilyPhotoBeanEvent();
                        event.setNew(FamilyPhotoBeanEvent.STATE_LOADED);
                        event.setFuture(future);
                        EventBusUtils.post(event);
                        ToastUtil.showShort("删除成功");
                        finish();
                    }

                    @Override
                    public void onFail(String errMsg) {
                        AppToast.showShortText(errMsg);
                        dismissLoadingDialog();
                    }
                });
    }
}
