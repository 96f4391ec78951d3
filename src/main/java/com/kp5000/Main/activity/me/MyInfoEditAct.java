/*
 * Edits a member's profile in one of two modes, chosen by the "type" intent extra. With a
 * non-blank type it edits the Member passed in the intent, shows the phone and death rows and
 * saves through MyInfoService.editContact. With no type it edits the record for App.getMemberId():
 * it fills the views from the local store, fills them again after SyncMemberAsyncTask refreshes
 * them, and saves through StationService.editMember. onCreate binds the views and wires the click
 * handlers; pickers and child activities only write into fields (birthday, death date, region ids,
 * headImgPath) that the complete button reads later. After a successful save the record is
 * re-synced, an update message goes to LeanCloudPushService and the activity finishes with
 * RESULT_OK.
 */
package com.kp5000.Main.activity.me;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chihane.jdaddressselector.BottomDialog;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.AddressDetail;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.ClipHeadAct;
import com.kp5000.Main.activity.RegionChoiceAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.activity.relative.HeadImgMagnifyAct;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ChangePhoneResult;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.model.AreaModel;
import com.kp5000.Main.model.AreaService;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.MyInfoService;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.JsonUtils;
import com.base.library.util.LogUtils;
import com.kp5000.Main.utils.OssUtils;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.ContainsEmojiEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;

/**
 * Also acts as the address dialog's selection listener, so onAddressSelected and a() are called
 * back on this instance.
 */
public class MyInfoEditAct extends SwipeBackBaseActivity implements OnAddressSelectedListener  {


    /**
     * The record being edited: taken from the intent in member mode, or loaded locally and then
     * replaced by the synced copy in self mode. The click handlers read it for initial picker
     * values, for the id and for the original death flag.
     */
    private Member member;
    /**
     * Last value chosen in the ranking picker, "1" to "9". Submission reads rankingEdit's text,
     * not this field.
     */
    private String rankingValue;

    /**
     * Tapping this row opens the gallery/camera choice dialog; tapping headImgView opens the
     * enlarged view instead.
     */
    private RelativeLayout headImgLayout;
    private ImageView headImgView;

    private TextView backButton;
    private TextView completeButton;
    /**
     * Container for the death row and date; visible only when the edited member is marked "yes"
     * for death, and hidden again when the user confirms cancelling that state.
     */
    private LinearLayout deathLayout;
    private RelativeLayout deathRow;
    private TextView deathLabel;
    private TextView deathDateView;

    // variables for edit profile
    private ContainsEmojiEditText nameEdit;
    /**
     * Tapping this field opens CalendarPopupWindow rather than relying on typed text; the picked
     * date is kept in birthday and birthdayType.
     */
    private ContainsEmojiEditText birthdayEdit;
    private ContainsEmojiEditText seniorityEdit;
    /**
     * Filled from the number picker on tap; its trimmed text is what gets submitted as "sorts".
     */
    private ContainsEmojiEditText rankingEdit;
    /**
     * Tapping this field starts RegionChoiceAct with request 307; the result sets the ht* ids and
     * the joined region name.
     */
    private ContainsEmojiEditText hometownEdit;
    /**
     * Tapping this field loads the top-level area list for BottomDialog; a selection lands in
     * onAddressSelected, which sets the hm* ids.
     */
    private ContainsEmojiEditText addressEdit;

    private ContainsEmojiEditText hobbyEdit;
    private ContainsEmojiEditText noteEdit;

    /**
     * Shown only in member mode; in self mode it is hidden and no phone number is submitted.
     */
    private RelativeLayout phoneLayout;
    private ContainsEmojiEditText phoneEdit;
    private TextView phoneView;

    /**
     *	head image, for upload to server
     */
    public String headImgPath = "";

    /**
     * 	image picked from the gallery or captured by the camera
     */
    private Uri imageUri;

    /**
     * 	variables for edit profile
     */
    private String birthdayType;
    /**
     * Picked birthday as yyyyMMdd, e.g. 1990-3-7 becomes "19900307". It stays null until the
     * picker is used, and a blank value is left out of both requests.
     */
    private String birthday;
    /**
     * "1" for a solar death date, "2" for lunar. It is sent only when the member was already
     * marked "yes" for death.
     */
    private String deathdayType;
    /**
     * Picked death date in the same yyyyMMdd form as birthday; sent only when non-blank.
     */
    private String deathDay;
    /**
     * Death flag to submit: copied from member.death in member mode, and set to "no" when the user
     * confirms cancelling it.
     */
    public String death;

    /**
     * Region ids for hometown (ht*) and current address (hm*). They stay null until a region is
     * picked, and each null one is left out of the request, so unpicked parts are not sent.
     */
    public Integer htProvinceId, htCityId, htAreaId, htCountyId, hmProvinceId, hmCityId, hmAreaId, hmCountyId;

    /**
     * Holds the top-level areas from the last successful area request; cleared and refilled on
     * each address tap.
     */
    List<AreaModel.ListBean> areaList = new ArrayList< AreaModel.ListBean>();
    /**
     * Created anew on every address tap; onAddressSelected and a() dismiss the instance created
     * last.
     */
    BottomDialog addressDialog = null;


    /**
     * Binds every view, fills the views in the mode chosen by "type", and attaches all click
     * handlers. The handlers read member, type and the picker fields when they run, not when they
     * are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needCameraWithCheck();
        Intent intent = getIntent();

        // A non-blank value selects member mode; null or blank selects self mode, and that choice
        // also decides which submit method the complete button calls.
        String type = intent.getStringExtra("type");

        backButton = (TextView) findViewById(R.id.back_btn);
        completeButton = (TextView) findViewById(R.id.tv_complete);

        headImgLayout = (RelativeLayout) findViewById(R.id.rl_head_img);
        headImgView = (ImageView) findViewById(R.id.iv_head_img);

        nameEdit = (ContainsEmojiEditText) findViewById(R.id.tv_name);
        birthdayEdit = (ContainsEmojiEditText) findViewById(R.id.tv_date_birth);
        seniorityEdit = (ContainsEmojiEditText) findViewById(R.id.tv_seniority);
        rankingEdit = (ContainsEmojiEditText) findViewById(R.id.tv_ranking);
        hometownEdit = (ContainsEmojiEditText) findViewById(R.id.tv_hometown);
        addressEdit = (ContainsEmojiEditText) findViewById(R.id.tv_address);
        hobbyEdit = (ContainsEmojiEditText) findViewById(R.id.tv_hobby);
        noteEdit = (ContainsEmojiEditText) findViewById(R.id.tv_note);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone);
        phoneEdit = (ContainsEmojiEditText) findViewById(R.id.tv_phone);
        phoneView = (TextView) findViewById(R.id.view_phone);
        deathLayout = (LinearLayout) findViewById(R.id.ll_death_linearLayout);
        deathDateView = (TextView) findViewById(R.id.tv_item15);
        deathRow = (RelativeLayout) findViewById(R.id.rl_death);
        deathLabel = (TextView) findViewById(R.id.TextView_item14);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Member mode: the Member comes from the intent's serializable extra, and each empty field
        // gets a hint instead of text.
        if (!StringUtils.isBlank(type)) {
            member = (Member) intent.getSerializableExtra("member");
            phoneLayout.setVisibility(View.VISIBLE);
            phoneView.setVisibility(View.VISIBLE);
            if(member != null){
                // 去世信息显示
                if (!(StringUtils.isBlank(member.death)) && (member.death.equals("yes"))) {
                    // Death date display: with no deathdayType the raw string is shown; type "1"
                    // gets the solar prefix; any other type is parsed as year-month-day and shown
                    // converted by BirthdayLunar.
                    deathLayout.setVisibility(View.VISIBLE);
                    if(!(StringUtils.isBlank(member.deathday))){
                        String deathdayTemp = member.deathday;
                        if(StringUtils.isBlank(member.deathdayType)){
                            deathDateView.setText(deathdayTemp);
                        }else{
                            if(member.deathdayType.equals("1")){
                                deathDateView.setText("(公)" + deathdayTemp);
                            }else{
                                // Expects "yyyy-MM-dd": "1950-8-15" parses to 1950, 8, 15. A
                                // missing part or a non-number throws and falls back to the raw
                                // text with the lunar prefix.
                                try{
                                    String[] detailArray = deathdayTemp.split("-");
                                    int year	= Integer.parseInt(detailArray[0]);
                                    int month	= Integer.parseInt(detailArray[1]);
                                    int day	= Integer.parseInt(detailArray[2]);
                                    deathDateView.setText("(农)" + BirthdayLunar.toLunarString(year, month, day));
                                }catch(Exception e){
                                    deathDateView.setText("(农)" + deathdayTemp);
                                }
                            }
                        }
                    }
                } else if(!(StringUtils.isBlank(member.death)) && (member.death.equals("no"))) {
                    deathLayout.setVisibility(View.GONE);
                }
                // Seeds the field that is submitted, so an unchanged death state is sent back as
                // it was read.
                death = member.death;

                ImageLoader.getInstance().displayImage(member.headImgUrl, headImgView, App.headImgOptions);
                if(StringUtils.isBlank(member.firstName)){
                    nameEdit.setHint("填写TA的姓名");
                }else{
                    nameEdit.setText(member.firstName + member.lastName);
                }

                if (StringUtils.isBlank(member.birthdayType)) {
                    birthdayEdit.setHint("填写TA的生日");
                } else {
                    // A literal "null" string in birthdaySun is treated like an empty value, so no
                    // birthday text is shown for it.
                    String memberBirthdaySun	= "";
                    if(!(StringUtils.isBlank(member.birthdaySun)) && !(member.birthdaySun.equals("null"))){
                        memberBirthdaySun = member.birthdaySun;
                    }
                    // "sun_cld" marks a solar birthday, shown as stored; any other non-blank type
                    // is treated as lunar and converted, with the same raw-text fallback as the
                    // death date.
                    if(member.birthdayType.equals("sun_cld")){
                        if(!(StringUtils.isBlank(memberBirthdaySun))){
                            birthdayEdit.setText("(" + "公" + ")" + " " + memberBirthdaySun);
                        }
                    }else{
                        if(!StringUtils.isBlank(memberBirthdaySun)){
                            try{
                                String[] detailArray = memberBirthdaySun.split("-");
                                int year	= Integer.parseInt(detailArray[0]);
                                int month	= Integer.parseInt(detailArray[1]);
                                int day	= Integer.parseInt(detailArray[2]);
                                birthdayEdit.setText("(农)" + BirthdayLunar.toLunarString(year, month, day));
                            }catch(Exception e){
                                birthdayEdit.setText("(农)" + memberBirthdaySun);
                            }
                        }
                    }
                }
                if (StringUtils.isBlank(member.hobby)) {
                    hobbyEdit.setHint("填写TA的个人爱好");
                } else {
                    hobbyEdit.setText(member.hobby);
                }

                if (StringUtils.isBlank(member.personalNote)) {
                    noteEdit.setHint("介绍一下TA吧");
                } else {
                    noteEdit.setText(member.personalNote);
                }

                if (StringUtils.isBlank(member.seniority)) {
                    seniorityEdit.setHint("填写TA的辈分");
                } else {
                    seniorityEdit.setText(member.seniority);
                }

                // sorts is checked for null rather than blank because it is not a string; its
                // toString() is shown.
                if (member.sorts == null) {
                    rankingEdit.setHint("填写TA在家中的排行");
                } else {
                    rankingEdit.setText(member.sorts.toString());
                }

                // The hometown text is shown only when all four parts are non-blank; a partly
                // filled hometown shows the hint instead.
                if (StringUtils.isBlank(member.htProvince) || StringUtils.isBlank(member.htCity) ||
                        StringUtils.isBlank(member.htArea) || StringUtils.isBlank(member.htCounty)) {
                    hometownEdit.setHint("填写TA的户籍地所在地");
                } else {
                    hometownEdit.setText(member.htProvince + member.htCity + member.htArea + member.htCounty);
                }

                if (StringUtils.isBlank(member.phoneNum)) {
                    phoneEdit.setHint("填写TA的手机号码");
                } else {
                    phoneEdit.setText(member.phoneNum);
                }


                if (StringUtils.isBlank(member.hmProvince) || StringUtils.isBlank(member.hmCity) ||
                        StringUtils.isBlank(member.hmArea) || StringUtils.isBlank(member.hmCounty)) {
                    addressEdit.setHint("填写TA现在的住址");
                } else {
                    addressEdit.setText(member.hmProvince + member.hmCity + member.hmArea + member.hmCounty);
                }
            }
        }else{
            // Self mode hides the phone and death rows and draws whatever the local store holds at
            // once; the AsyncTask then loads the synced member and redraws.
            phoneLayout.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            deathLayout.setVisibility(View.GONE);
            member = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
            if(member!=null){
                fillViews();
            }
            // 显示个人信息
            new SyncMemberAsyncTask().execute();

        }


        // complete: submit and return to the previous page
        final String finalType = type;
        // Validates the name, uploads any new head image, then calls the submit method for the
        // current mode. The loading dialog is shown first, so each rejecting branch must dismiss
        // it itself.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Checks run in order: blank, only Latin letters ("LiWei" is rejected, "Li Wei"
                // passes because of the space), then fewer than two characters ("王" is rejected).
                final String name = nameEdit.getText().toString().trim();
                showLoadingDialog("正在提交中。。。");
                if(StringUtils.isBlank(name)){
                    dismissLoadingDialog();
                    AppToast.showShort("姓名不能为空!");
                }else if(Pattern.compile("[a-zA-Z]+").matcher(name).matches()){
                    dismissLoadingDialog();
                    AppToast.showShort("姓名不能为字母!");
                }else if(name.length() < 2){
                    dismissLoadingDialog();
                    AppToast.showShort("姓名不能少于两个字!");
                }else{
                    // Stays empty unless a cropped image exists, and the submit methods skip
                    // headImgUrl when it is blank, so the server keeps the old head image.
                    String headCutUrl = "";
                    // The upload runs in this click handler before either submit call, and its
                    // returned name is used to build the head image URL that is sent.
                    if (!StringUtils.isBlank(headImgPath)) {
                        String url = OssUtils.uploadFile("ehome-head-icon", OssUtils.generateUniqueName() + ".jpg", headImgPath);
                        // The setting backend.url, when given, points the upload store's addresses at the backends' stand-in.
                        headCutUrl = System.getProperty("backend.url") != null ? System.getProperty("backend.url") + "ehome-head-icon/" + url : "https://avatar-bucket.example/" + url;
                    }
                    // Member mode also validates the phone: an empty value is allowed; otherwise
                    // it must be 11 digits starting with 13, 14, 15, 17 or 18, so "13812345678"
                    // passes and "16612345678" is rejected.
                    if (!StringUtils.isBlank(finalType)) {
                        if(!TextUtils.isEmpty(phoneEdit.getText().toString().trim()) && !phoneEdit.getText().toString().trim().matches("13[0-9]{9}|14[0-9]{9}|15[0-9]{9}|17[0-9]{9}|18[0-9]{9}")){
                            dismissLoadingDialog();
                            AppToast.showShort("请输入正确的手机号码");
                        }else {
                            // Every field is re-read and trimmed here; member.id supplies the id
                            // of the record being changed.
                            submitMemberInfo(nameEdit.getText().toString().trim(), seniorityEdit.getText().toString().trim(), rankingEdit.getText().toString().trim(), headCutUrl, hobbyEdit.getText().toString().trim(),
                                    noteEdit.getText().toString().trim(), phoneEdit.getText().toString().trim(), member.id.intValue());
                        }
                    }else{
                        // Self mode sends no id, phone or death fields.
                        submitStationInfo(nameEdit.getText().toString().trim(), seniorityEdit.getText().toString().trim(), rankingEdit.getText().toString().trim(), headCutUrl, hobbyEdit.getText().toString().trim(),
                                noteEdit.getText().toString().trim());
                    }
                }
            }
        });

        // image selection dialog
        headImgLayout.setOnClickListener(new View.OnClickListener() {
            // Option 0 requests any image through ACTION_GET_CONTENT (request 101). Option 1
            // captures a photo (request 102) into an empty MediaStore entry whose URI is kept in
            // imageUri, because the camera result is read from that URI, not from the returned
            // intent.
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyInfoEditAct.this);
                String[] items = {"从本地相册选择", "通过照相机拍照"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        switch (which) {
                            case 0:
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intent, 101);
                                break;
                            case 1:
                                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                ContentValues values = new ContentValues();
                                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(intent, 102);
                                break;
                        }
                    }
                });
                builder.show();
            }
        });

        // Opens the enlarged head image for the edited member's id in member mode, or for
        // App.getMemberId() in self mode.
        headImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoEditAct.this, HeadImgMagnifyAct.class);
                if (!(StringUtils.isBlank(type))) {
                    intent.putExtra("mbId", member.id);
                }else{
                    intent.putExtra("mbId", App.getMemberId());
                }
                intent.putExtra("name", "查看头像");
                startActivity(intent);
            }
        });

        // 修改birthday数据
        birthdayEdit.setOnClickListener(new View.OnClickListener() {
            // Starts the calendar from member.birthdaySun and member.birthdayType, not from the
            // last pick, so reopening after a pick starts from the stored date again.
            @Override
            public void onClick(View arg0) {
                String display = "";
                if (!(StringUtils.isBlank(member.birthdaySun))) {
                    display = member.birthdaySun;
                }
                CalendarPopupWindow calendarPopupWindow;
                // With no stored birthday the popup opens in solar mode with no preset date;
                // otherwise solar is used only for "sun_cld".
                if(StringUtils.isBlank(display)){
                    calendarPopupWindow = new CalendarPopupWindow(MyInfoEditAct.this, true, null, "生日日期不可以大于当前日期哦");
                }else{
                    boolean isSolar = false;
                    if("sun_cld".equals(member.birthdayType)){
                        isSolar = true;
                    }else{
                        isSolar = false;
                    }
                    calendarPopupWindow = new CalendarPopupWindow(MyInfoEditAct.this, isSolar, display, "生日日期不可以大于当前日期哦");
                }
                calendarPopupWindow.showAtLocation((View) findViewById(R.id.relativeLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The callback fills birthday and birthdayType, which are sent on submit, and
                // rewrites the field's text. For example solar 1990, 3, 7 gives "19900307" and
                // "(公)1990-03-07"; a lunar pick shows BirthdayLunar's text.
                calendarPopupWindow.setCalendarSelectCallback(new CalendarPopupWindow.ICalendarSelectCallback() {
                    @Override
                    public void onDateSelected(boolean isSolar, int year, int month, int day) {
                        birthday = year + (month > 9 ? ("" + month) : ("0" + month)) + (day > 9 ? ("" + day) : ("0" + day));
                        birthdayType = isSolar ? "sun_cld" : "lunar_cld";
                        if(isSolar){
                            birthdayEdit.setText("(" + "公" + ")" + year + "-" + (month > 9 ? ("" + month) : ("0" + month)) + "-" + (day > 9 ? ("" + day) : ("0" + day)));
                        } else {
                            birthdayEdit.setText("(农)" + BirthdayLunar.toLunarString(year, month, day));
                        }
                    }
                });
            }
        });

        // Tapping the death row asks for confirmation; confirming sets death to "no" and hides the
        // row, while cancelling changes nothing.
        deathRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyInfoEditAct.this);
                builder.setMessage("是否确认取消已故？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        death = "no";
                        deathLayout.setVisibility(View.GONE);
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                builder.create().show();
            }
        });

        // 修改去世日期数据
        deathDateView.setOnClickListener(new View.OnClickListener() {
            // Same flow as the birthday picker, but it seeds from member.deathday and treats
            // deathdayType "1" as solar.
            @Override
            public void onClick(View arg0) {
                String display = "";
                if (!(StringUtils.isBlank(member.deathday))) {
                    display = member.deathday;
                }
                CalendarPopupWindow calendarPopupWindow;
                if(StringUtils.isBlank(display)){
                    calendarPopupWindow = new CalendarPopupWindow(MyInfoEditAct.this, true, null, "忌日不可以大于当前日期哦");
                }else{
                    boolean isSolar = false;
                    if("1".equals(member.deathdayType)){
                        isSolar = true;
                    }else{
                        isSolar = false;
                    }
                    calendarPopupWindow = new CalendarPopupWindow(MyInfoEditAct.this, isSolar, display, "忌日不可以大于当前日期哦");
                }
                calendarPopupWindow.showAtLocation((View) findViewById(R.id.relativeLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                calendarPopupWindow.setCalendarSelectCallback(new CalendarPopupWindow.ICalendarSelectCallback() {
                    @Override
                    public void onDateSelected(boolean isSolar, int year, int month, int day) {
                        // Stored as yyyyMMdd with zero-padded month and day, e.g. 2001, 11, 5
                        // gives "20011105". The type is encoded "1"/"2", not the
                        // "sun_cld"/"lunar_cld" used for birthdays.
                        deathDay = year + (month > 9 ? ("" + month) : ("0" + month)) + (day > 9 ? ("" + day) : ("0" + day));
                        deathdayType = isSolar ? "1" : "2";
                        if(isSolar){
                            deathDateView.setText("(" + "公" + ")" + year + "-" + (month > 9 ? ("" + month) : ("0" + month)) + "-" + (day > 9 ? ("" + day) : ("0" + day)));
                        } else {
                            deathDateView.setText("(农)" + BirthdayLunar.toLunarString(year, month, day));
                        }
                    }
                });
            }
        });

        // 编辑ranking
        rankingEdit.setOnClickListener(new View.OnClickListener() {
            // The picker shows these labels, while its value is the index 0 to 8, so index 2 maps
            // back to "3".
            final String[]ss = {"1","2","3","4","5","6","7","8","9"};
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyInfoEditAct.this);
                View view = getLayoutInflater().inflate(R.layout.number_select, null);
                NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.numberPicker);
                numberPicker.setDisplayedValues(ss);
                numberPicker.setMinValue(0);
                numberPicker.setMaxValue(ss.length - 1);
                builder.setView(view);
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the index selected when OK is pressed and writes the matching
                        // label into both rankingValue and the field.
                        int index = numberPicker.getValue();
                        String s = ss[index];
                        rankingValue = s;
                        rankingEdit.setText(rankingValue);
                    }
                });
                builder.show();
            }
        });

        hometownEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_hometown = new Intent(MyInfoEditAct.this, RegionChoiceAct.class);
                // 0 marks a hometown request; the result comes back to onActivityResult under
                // request 307.
                intent_hometown.putExtra("isHometownOrAddress", 0);
                startActivityForResult(intent_hometown, 307);
            }
        });

        addressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the areas whose parent_id is "0", the top of the area tree, through the
                // shared common parameters.
                Map<String, Object> map = CommonParamsUtils.getCommonParams();
                map.put("parent_id", "0");
                AreaService s = RetrofitFactory.create(AreaService.class);
                Call c = s.getAreaInfo(CommonParamsUtils.buildParams(map));
                // A new dialog is created before the request returns, so onAddressSelected and a()
                // act on the instance from the latest tap.
                addressDialog = new BottomDialog(MyInfoEditAct.this);
                new ApiRequest<AreaModel>(c).request(MyInfoEditAct.this, new ApiRequest.ResponseListener<AreaModel>() {
                    @Override
                    public void onSuccess(AreaModel result) {
                        showAreas(result);
                    }

                    // Replaces the cached list with the response and registers this activity as
                    // the selection listener.
                    private void showAreas(AreaModel result) {
                        areaList.clear();
                        areaList.addAll(result.list);
                        addressDialog.setOnAddressSelectedListener(MyInfoEditAct.this);
                    }

                    @Override
                    public void onFail(String message) {
                        // A failed area load is only logged; the field keeps its current text and
                        // ids.
                        LogUtils.logHelpInfo("msg:"+message);
                    }
                });
            }
        });
    }

    /**
     * Builds the editContact request for another member and saves it. Optional values are added
     * only when non-blank or non-null; seniority, sorts, phone, hobby and note are always sent,
     * even when empty.
     */
    private void submitMemberInfo(String name,
                                  String seniority,
                                  String sorts,
                                  String headImgUrl,
                                  String hobby,
                                  String personalNote,
                                  String phoneNum,
                                  final int memberId){
        Map<String, Object> m = CommonParamsUtils.getCommonParams();
        m.put("id", memberId);
        m.put("name", name);
        if (!StringUtils.isBlank(birthdayType)) {
            m.put("birthdayType", birthdayType);
        }
        if (!StringUtils.isBlank(birthday)) {
            m.put("birthday", birthday);
        }
        // death holds the current flag, possibly "no" after the user confirmed in the dialog, and
        // is sent whenever it is non-blank.
        if(!StringUtils.isBlank(death)){
            m.put("death", death);
        }
        if(!StringUtils.isBlank(deathDay)){
            m.put("deathDay", deathDay);
        }
        if(!StringUtils.isBlank(headImgUrl)){
            m.put("headImgUrl", headImgUrl);
        }

        // The check uses member.death as it was read, not the edited death field, so a death type
        // is sent only for members stored as dead.
        if("yes".equals(member.death) && !StringUtils.isBlank(deathdayType)){
            m.put("deathdayType", deathdayType);
        }
        m.put("seniority", seniority);
        m.put("sorts", sorts);
        m.put("phoneNum", phoneNum);
        m.put("hobby", hobby);
        m.put("personalNote", personalNote);

        // Address ids come from onAddressSelected and hometown ids from the 307 result; unset ones
        // stay null and are skipped.
        if(hmProvinceId != null){
            m.put("hmProvinceId", hmProvinceId);
        }
        if(hmCityId != null){
            m.put("hmCityId", hmCityId);
        }

        if(hmAreaId != null){
            m.put("hmAreaId", hmAreaId);
        }

        if(hmCountyId != null){
            m.put("hmCountyId", hmCountyId);
        }
        if(htProvinceId != null){
            m.put("htProvinceId", htProvinceId);
        }
        if(htCityId != null){
            m.put("htCityId", htCityId);
        }
        if(htAreaId != null){
            m.put("htAreaId", htAreaId);
        }
        if(htCountyId != null){
            m.put("htCountyId", htCountyId);
        }

        MyInfoService s = RetrofitFactory.create(MyInfoService.class);
        Call c = s.editContact(CommonParamsUtils.buildParams(m));
        // On success the work continues in handleResult; on failure the loading dialog closes and
        // the server's message is shown.
        new ApiRequest<ChangePhoneResult>(c).request(this, new ApiRequest.ResponseListener<ChangePhoneResult>() {
            @Override
            public void onSuccess(ChangePhoneResult result) {
                handleResult(result);
            }

            public void handleResult(ChangePhoneResult result) {
                dismissLoadingDialog();
                // The sync, push and finish steps all run on this new thread after the loading
                // dialog has been dismissed on the callback thread.
                new Thread() {
                    @Override
                    public void run() {
                        // Pulls the saved member back into the local store by memberId, the same
                        // id that was submitted.
                        DMOFactory.getMemberDMO().synchroMemberInfo(MyInfoEditAct.this, memberId);
                        SoftInputUtil.hideSoftInput(MyInfoEditAct.this);
                        // Begin leanCloud --------------------------
                        LeanCloudMessage.Message message = new LeanCloudMessage.Message();
                        message._lctext = "更新用户信息";
                        // Type 54 with the text "更新用户信息" and mem_id set to App.getMemberId() is
                        // the update notice sent here; the self-mode save sends the same message.
                        message._lctype = 54;
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("mem_id", App.getMemberId());
                        message._lcattrs = map;

                        Intent pushIntent = new Intent(MyInfoEditAct.this, LeanCloudPushService.class);
                        pushIntent.putExtra("message", message);
                        // Send type 3 for the push service; the same value is used in
                        // submitStationInfo.
                        pushIntent.putExtra("sys_type", 3);
                        startService(pushIntent);
                        // End leanCloud ----------------------------
                        Intent intent = new Intent();
                        // Returns the submitted phone number, possibly empty, to the caller under
                        // "telephone" together with RESULT_OK.
                        intent.putExtra("telephone", phoneNum);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }.start();
            }

            @Override
            public void onFail(String message) {
                dismissLoadingDialog();
                AppToast.showShort(message);
            }
        });
    }

    /**
     * Builds the editMember request for the member's own profile. Unlike submitMemberInfo it sends
     * no id, phone or death fields, and it sends sorts only when non-blank.
     */
    private void submitStationInfo(final String name,
                                   String seniority,
                                   String sorts,
                                   String headImgUrl,
                                   String hobby,
                                   String personalNote){
        Map<String, Object> m = CommonParamsUtils.getCommonParams();
        m.put("name", name);
        if (!StringUtils.isBlank(birthdayType)) {
            m.put("birthdayType", birthdayType);
        }
        if (!StringUtils.isBlank(birthday)) {
            m.put("birthday", birthday);
        }
        m.put("seniority", seniority);
        if (!StringUtils.isBlank(sorts)) {
            m.put("sorts", sorts);
        }
        if (htProvinceId != null) {
            m.put("htProvinceId", htProvinceId);
        }
        if (htCityId != null) {
            m.put("htCityId", htCityId);
        }
        if (htAreaId != null) {
            m.put("htAreaId", htAreaId);
        }
        if (htCountyId != null) {
            m.put("htCountyId", htCountyId);
        }
        if (hmProvinceId != null) {
            m.put("hmProvinceId", hmProvinceId);
        }
        if (hmCityId != null) {
            m.put("hmCityId", hmCityId);
        }
        if (hmAreaId != null) {
            m.put("hmAreaId", hmAreaId);
        }
        if (hmCountyId != null) {
            m.put("hmCountyId", hmCountyId);
        }
        if (!StringUtils.isBlank(headImgUrl)) {
            m.put("headImgUrl", headImgUrl);
        }
        m.put("hobby", hobby);
        m.put("personalNote", personalNote);

        // StationService.editMember is the endpoint for self edits; the response is read only for
        // success or failure.
        StationService s = RetrofitFactory.create(StationService.class);
        Call c = s.editMember(CommonParamsUtils.buildParams(m));
        new ApiRequest<BaseResult>(c).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                dismissLoadingDialog();
                // Only the local sync runs on a new thread here; hiding the keyboard, sending the
                // push and finishing run on the callback thread.
                new Thread() {
                    @Override
                    public void run() {
                        DMOFactory.getMemberDMO().synchroMemberInfo(MyInfoEditAct.this, App.getMemberId());
                    }
                }.start();
                SoftInputUtil.hideSoftInput(MyInfoEditAct.this);
                // Begin leanCloud --------------------------
                LeanCloudMessage.Message message = new LeanCloudMessage.Message();
                message._lctext = "更新用户信息";
                message._lctype = 54;
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("mem_id", App.getMemberId());
                message._lcattrs = map;

                Intent pushIntent = new Intent(MyInfoEditAct.this, LeanCloudPushService.class);
                pushIntent.putExtra("message", message);
                pushIntent.putExtra("sys_type", 3);
                startService(pushIntent);
                // End leanCloud ----------------------------
                Intent intent = new Intent();
                // The result intent carries no extras; the caller gets only RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFail(String message) {
                dismissLoadingDialog();
                AppToast.showShort(message);
            }
        });
    }


    /**
     * Fills the current address from the dialog's selection: the visible text joins the four names
     * with no separator, and the four ids become hmProvinceId to hmCountyId for the next submit.
     */
    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        String address = (province == null ? "" : province.name)
                + (city == null ? "" : "\n" + city.name)
                + (county == null ? "" : "\n" + county.name)
                + (street == null ? "" : "\n" + street.name);

        // All four levels are read unguarded, so this path expects province, city, county and
        // street all to be present.
        AddressDetail detail = new AddressDetail();
        detail.a = province.id;
        detail.e = province.name;
        detail.b = city.id;
        detail.f = city.name;
        detail.c = county.id;
        detail.g = county.name;
        detail.d = street.id;
        detail.h = street.name;
        addressEdit.setText(detail.e+detail.f+detail.g+detail.h);
        hmProvinceId = detail.a;
        hmCityId = detail.b;
        hmAreaId = detail.c;
        hmCountyId = detail.d;
        LogUtils.logHelpInfo(JsonUtils.toJson(detail));
        // Closes the dialog created by the latest address tap.
        addressDialog.dismiss();
    }

    /**
     * Closes the current address dialog without changing the address text or ids.
     */
    @Override
    public void a() {
        addressDialog.dismiss();
    }


    /**
     * Handles both the head image chain (101 gallery or 102 camera, then 201 crop) and region
     * picks (307 hometown, 308 address). super is called last in every path that does not return
     * early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // isActive is set for both image requests before the result code is checked, so a
        // cancelled pick sets it too.
        if (requestCode == 101 || requestCode == 102) {
            isActive = true;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                // A gallery result must carry a non-null intent and URI; either one missing shows
                // an error and stops before cropping.
                if (data == null) {
                    Toast.makeText(MyInfoEditAct.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                imageUri = data.getData();
                if (imageUri == null) {
                    Toast.makeText(MyInfoEditAct.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                // The gallery and camera paths both hand the URI to ClipHeadAct with width 500 and
                // wait for request 201.
                Intent intent = new Intent(this, ClipHeadAct.class);
                intent.putExtra("imageUri", imageUri);
                intent.putExtra("width", 500);
                startActivityForResult(intent, 201);
            } else if (requestCode == 102) {
                // The camera writes to the URI prepared before capture, so this path checks
                // imageUri rather than data.
                if (imageUri == null) {
                    Toast.makeText(MyInfoEditAct.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(this, ClipHeadAct.class);
                intent.putExtra("imageUri", imageUri);
                intent.putExtra("width", 500);
                startActivityForResult(intent, 201);
            } else if (requestCode == 201) {
                // The crop result's "headImg" path replaces headImgPath, and the complete button
                // uploads it. A null path skips the preview.
                headImgPath = data.getStringExtra("headImg");
                if (headImgPath != null) {
                    // The preview uses the local file, cropped to a circle, with the default user
                    // image as placeholder and on error.
                    Glide.with(this).load(headImgPath)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.app_user)
                            .error(R.drawable.app_user)
                            .transform(new CropCircleTransformation())
                            .into(headImgView);
                }
            } else if (requestCode == 307) {
                // regionId is a comma-joined id list from province down, e.g. "11,1101,110101"
                // sets three hometown ids and leaves htCountyId as it was; a blank regionId
                // returns with no change.
                String regionId = data.getStringExtra("regionId");
                String regionName = data.getStringExtra("regionName");
                if (com.vvpen.ppf.utils.StringUtils.isBlank(regionId)) {
                    return;
                }
                String[] ids = regionId.split(",");
                if (ids.length >= 1) htProvinceId = Integer.parseInt(ids[0]);
                if (ids.length >= 2) htCityId = Integer.parseInt(ids[1]);
                if (ids.length >= 3) htAreaId = Integer.parseInt(ids[2]);
                if (ids.length >= 4) htCountyId = Integer.parseInt(ids[3]);
                // Removes the commas from the region name so the parts display joined, e.g.
                // "A,B,C" shows as "ABC".
                String hometownText = regionName.replaceAll(",", "");
                hometownEdit.setText(hometownText);
            } else if (requestCode == 308) {
                // Same parsing as 307 for the current address ids, guarded only against a null
                // regionId.
                String regionId = data.getStringExtra("regionId");
                String regionName = data.getStringExtra("regionName");
                if (regionId != null) {
                    String[] ids = regionId.split(",");
                    if (ids.length >= 1) hmProvinceId = Integer.parseInt(ids[0]);
                    if (ids.length >= 2) hmCityId = Integer.parseInt(ids[1]);
                    if (ids.length >= 3) hmAreaId = Integer.parseInt(ids[2]);
                    if (ids.length >= 4) hmCountyId = Integer.parseInt(ids[3]);
                    String addressText = regionName.replaceAll(",", "");
                    addressEdit.setText(addressText);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes the member's stored values into the edit views for self mode. Unlike the member-mode
     * branch it tests for null, not blank, and sets no hints, so an empty stored string clears the
     * field.
     */
    private void fillViews(){
        if(member != null){
            ImageLoader.getInstance().displayImage(member.headImgUrl, headImgView, App.headImgOptions);
            if(member.firstName != null){
                nameEdit.setText(member.firstName + member.lastName);
            }
            // The birthday display matches member mode: a literal "null" birthdaySun counts as
            // empty, "sun_cld" is shown as solar, and other types are converted as lunar with the
            // raw text as fallback.
            if (!(com.vvpen.ppf.utils.StringUtils.isBlank(member.birthdayType))) {
                String memberBirthdaySun	= "";
                if(!(com.vvpen.ppf.utils.StringUtils.isBlank(member.birthdaySun)) && !(member.birthdaySun.equals("null"))){
                    memberBirthdaySun = member.birthdaySun;
                }
                if(member.birthdayType.equals("sun_cld")){
                    if(!(StringUtils.isBlank(memberBirthdaySun))){
                        birthdayEdit.setText("(" + "公" + ")" + " " + memberBirthdaySun);
                    }
                }else{
                    if(!StringUtils.isBlank(memberBirthdaySun)){
                        try{
                            String[] detailArray = memberBirthdaySun.split("-");
                            int year	= Integer.parseInt(detailArray[0]);
                            int month	= Integer.parseInt(detailArray[1]);
                            int day	= Integer.parseInt(detailArray[2]);
                            birthdayEdit.setText("(农)" + BirthdayLunar.toLunarString(year, month, day));
                        }catch(Exception e){
                            birthdayEdit.setText("(农)" + memberBirthdaySun);
                        }
                    }
                }
            }
            if (member.hobby != null) {
                hobbyEdit.setText(member.hobby);
            }
            if (member.personalNote != null) {
                noteEdit.setText(member.personalNote);
            }
            if (member.seniority != null) {
                seniorityEdit.setText(member.seniority);
            }
            if (member.sorts != null) {
                rankingEdit.setText(member.sorts.toString());
            }
            // Hometown and address are shown only when all four parts are non-null; otherwise the
            // field keeps its current text.
            if (member.htProvince != null && member.htCity != null &&
                    member.htArea != null && member.htCounty != null) {
                hometownEdit.setText(member.htProvince + member.htCity + member.htArea + member.htCounty);
            }
            if (member.hmProvince != null && member.hmCity != null &&
                    member.hmArea != null && member.hmCounty != null) {
                addressEdit.setText(member.hmProvince + member.hmCity + member.hmArea + member.hmCounty);
            }
        }
    }

    /**
     * Loads the synced member off the main thread, then redraws the views on the main thread.
     */
    class SyncMemberAsyncTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Replaces the shared member field, which the birthday and death pickers and the
            // submit methods read afterwards.
            member = DMOFactory.getMemberDMO().getSynchroMember(MyInfoEditAct.this, App.getMemberId());
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs after the synced load, so each field the refreshed member holds overwrites
            // whatever the view shows at that moment.
            fillViews();
        }
    }

    /**
     * Supplies the layout whose view ids onCreate looks up.
     */
    @Override
    protected int getContentView() {
        return R.layout.my_info_edit;
    }
}
