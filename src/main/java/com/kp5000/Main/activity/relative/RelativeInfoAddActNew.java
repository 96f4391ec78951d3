/*
 * Screen for adding a relative: the user picks a relationship, then fills in name, phone, avatar,
 * birthday and address, and the add button submits through AddRelativeUtilsNew. onCreate reads the
 * member, an optional preset RelativeCall and an optional fable name from the intent. With no
 * fable name it fetches the relationship list in RelativeNameAsyncTask; with one it labels that
 * fixed relationship directly. Dialogs and activity results write shared fields (relationCode,
 * relationName, headImgUrl, the region ids), and the add button reads them at click time. Avatar
 * images arrive from a camera helper, the camera, a crop screen or a media picker, and
 * EditAsyncTask uploads them before headImgUrl is set.
 */
package com.kp5000.Main.activity.relative;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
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
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.ClipHeadAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.RelativeNamesAdapter;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.result.RelativesResult;
import com.kp5000.Main.aversion3.contact.model.TakePhotoOrVideoUtils;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.AddRelativeUtilsNew;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.GliderUtils;
import com.kp5000.Main.utils.JsonUtils;
import com.base.library.util.LogUtils;
import com.kp5000.Main.utils.OssUtils;
import com.kp5000.Main.utils.SwitchRelativeCallUtils;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.widget.other.RelativeDO;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class RelativeInfoAddActNew extends SwipeBackBaseActivity {
    /**
     * Helper created in onCreate; no other code here reads it.
     */
    private MySQLiteHelper dbHelper;
    /**
     * Member whose relative is being added, loaded locally from memberId; its sex and phone number
     * drive the spouse filtering and the self-add check.
     */
    private Member member;
    /**
     * Preset relationship, loaded only when the intent carries a positive relativeId; when present
     * it changes how the name list is filtered and fills the name field in updateGender.
     */
    private RelativeCall relativeCall;
    private Integer relativeId;
    private Integer memberId;
    /**
     * Parallel to relativeCodes: entries are always added and removed in pairs, so one list
     * position gives both a label and its code. Both stay null until the name list loads
     * successfully.
     */
    private List<String> relativeNames;
    private List<String> relativeCodes;
    //这个是假亲戚名称
    private String fableName;
    /**
     * headImgUrl is set by EditAsyncTask after a successful upload and is passed to the submit;
     * headImgPath is the cropped file path returned by ClipHeadAct.
     */
    private String headImgUrl, headImgPath;

    private RelativeLayout relativeLayout;
    /**
     * Relationship code taken from the intent, used as relationCode when a fable name is given.
     */
    private String relationIdName;
    private RelativeLayout headImgLayout;
    private ImageView headImage;
    private RelativeLayout phoneLayout;
    private EditText phoneEdit;
    private RelativeLayout nameLayout;
    private EditText nameEdit;
    private RelativeLayout birthdayLayout;
    private String birthday;
    private TextView birthdayText;
    private TextView addButton;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private ProgressDialog loadingDialog;
    private String phoneNumber;
    private ArrayList<String> photoOptions;
    //存放选择照片
    private Uri imageUri;

    private RelativeLayout addressLayout;
    private TextView addressText;

    /**
     * relationName must be non-blank for the submit to go ahead; contactRelativeName is set in
     * showRelativeNamesDialog and passed to the submit.
     */
    private String relationName, contactRelativeName;
    BottomDialog addressDialog = null;
    /**
     * Last chosen address, handed back to the next BottomDialog so the selector starts from it;
     * null until the first selection.
     */
    AddressDetail addressDetail = null;
    private TextView relativeText;
    private ImageView icon1;
    /**
     * Region ids sent with the submit; each one stays null until an address selection or a region
     * result sets it.
     */
    public Integer provinceId , cityId , countyId , streetId ;

    private String relationCode;
    private String gender;
    private String calendarType;

    private TextView contactButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        isUseType1 = false;
        super.onCreate(savedInstanceState);

        dbHelper = new MySQLiteHelper(this);
        // intent 获取数据
        memberId = getIntent().getIntExtra("mbId", 0);

        photoOptions = new ArrayList<String>();
        photoOptions.add("从本地相册选择");
        photoOptions.add("通过照相机拍摄");

        fableName = getIntent().getStringExtra("fableRelativeName");

        relationIdName = getIntent().getStringExtra("relationIdName");

        // 0 when the extra is absent, in which case relativeCall stays null.
        relativeId = getIntent().getIntExtra("relativeId" , 0);
        if (relativeId > 0) {
            relativeCall = DAOFactory.getRelativeCallDAO().get(relativeId);
        }
        if (memberId == 0) {
            memberId = App.getMemberId();
        }
        member = DMOFactory.getMemberDMO().getLocalMember(memberId);

        loadingDialog = App.createProgressDialog(this, null);

        relativeLayout = (RelativeLayout) findViewById(R.id.rl_relative);
        relativeText = (TextView)findViewById(R.id.tv_relative);

        icon1 = (ImageView)findViewById(R.id.icon1);
        // No fable name means the relationship is chosen from a fetched list; otherwise the
        // relationship is fixed and the selector arrow is hidden.
        if (TextUtils.isEmpty(fableName)) {
            new RelativeNameAsyncTask().execute(new String[0]);
        } else {
            icon1.setVisibility(View.INVISIBLE);
            relationCode = relationIdName;
            // Compared with intValue because == on two Integer objects compares references, not
            // values.
            if (App.getMemberId().intValue() == memberId.intValue()) {
                // A code containing "ml" gets the blue label colour; anything else gets the pink
                // one.
                if (relationCode.indexOf("ml") > -1)
                    relativeText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" + "<font color='#7ac3fa'>" + fableName + "</font> "));
                else
                    relativeText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" + "<font color='#fc7890'>" + fableName + "</font> "));

                relationName = fableName;
            } else {
                // Adding a relative on behalf of another member: the fixed code is converted into
                // what the logged-in user would call that person.
                String seniority = "";
                String sex= "";
                if (relationCode != null) {
                    String[] strs = relationCode.split("-");

                    // relationCode "up-ml" gives seniority "up" and sex "ml".
                    sex = strs[1];
                    seniority = strs[0];
                }

                ContactInfo contactInfo = DAOFactory.getContactDAO().getContactInfo(App.memberId, memberId);
                // Combines the logged-in user's relation to this member with the parsed seniority
                // and sex to find the resulting relationship entry.
                RelativeCall singleContact = SwitchRelativeCallUtils.findRelativeCall(contactInfo.relationId ,seniority ,sex);
                // Local template holding degree 1 plus the parsed sex and seniority; it is used
                // only for the DAO lookup and leaves the relativeCall field unchanged.
                RelativeCall relativeCall = new RelativeCall();
                relativeCall.degree = 1 ;
                relativeCall.sex = sex;
                relativeCall.seniority = seniority;
                RelativeCall call = DAOFactory.getRelativeCallDAO().get(relativeCall);

                // A missing entry or an empty name both end up as an empty callName, so the label
                // below never shows "null".
                String callName = call == null ? "" : call.name;
                callName = TextUtils.isEmpty(callName) ? "" : callName;

                // When no combined relationship is found, relationName stays null and the add
                // button later asks the user to choose a relationship.
                if (singleContact != null) {
                    relationName = singleContact.name;
                    String callname = singleContact.name;
                    // Degree 1 or 2 shows the name alone; higher degrees also show a grey hint of
                    // the form "( A的B )", where A is the contact's relative name and B is the
                    // degree-1 call name.
                    if (singleContact.degree <=2 ){
                        if ("ml".equals(sex)) {
                            relativeText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" + "<font color='#7ac3fa'>" + callname + "</font> "));
                        } else {
                            relativeText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" + "<font color='#fc7890'>" + callname + "</font> "));
                        }
                    }  else {
                        String contactRelativeName = "( " + (TextUtils.isEmpty(contactInfo.relativeName) ? "" : contactInfo.relativeName) + "的" + callName + " )";
                        if ("ml".equals(sex)) {
                            relativeText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" + "<font color='#7ac3fa'>" + callname + "</font> " + "<font color='#808080'>" + contactRelativeName + "</font> "));
                        } else {
                            relativeText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" + "<font color='#fc7890'>" + callname + "</font>  " + "<font color='#808080'>" + contactRelativeName + "</font> "));
                        }
                    }
                }
            }
        }

        TextView backBtn = (TextView)findViewById(R.id.back_btn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discarding without a prompt happens only when all four texts are empty; once a
                // relationship label is set, relativeText is no longer empty, so the confirmation
                // dialog appears.
                String relname = relativeText.getText().toString().trim();
                String phonename = phoneEdit.getText().toString().trim();
                String name = nameEdit.getText().toString().trim();
                String addressname = addressText.getText().toString().trim();

                if (TextUtils.isEmpty(relname) && TextUtils.isEmpty(phonename) && TextUtils.isEmpty(name) && TextUtils.isEmpty(addressname)) {
                    finish();
                } else {
                    showDiscardDialog();
                }
            }
        });



        phoneLayout = (RelativeLayout)findViewById(R.id.rl_phone);
        phoneEdit = (EditText)findViewById(R.id.et_phone);
        // Places the cursor after any existing text; the same is done for the name field.
        phoneEdit.setSelection(phoneEdit.getText().toString().length());

        contactButton = (TextView)findViewById(R.id.textView_contact);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needContactsWithCheck();
            }
        });

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the name list has loaded (relativeNames non-null), and never
                // when the relationship is fixed by a fable name.
                if (relativeNames != null && TextUtils.isEmpty(fableName)) {
                    showRelativeNamesDialog();
                }
            }
        });

        headImgLayout = (RelativeLayout)findViewById(R.id.rl_headimg);
        headImage = (ImageView)findViewById(R.id.iv_head);

        // The helper handles image capture from the avatar row; on success the image is uploaded
        // and shown as a circular avatar straight away, without waiting for the upload.
        new TakePhotoOrVideoUtils(this,headImgLayout,
                new TakePhotoOrVideoUtils.ICallBack() {
                    @Override
                    public void success(String imagePath, Bitmap bitmap) {
                        new EditAsyncTask().execute(new String[]{"1", imagePath});
                        GliderUtils.loadCircleAvatar(RelativeInfoAddActNew.this ,imagePath,headImage);
                    }
                });

        nameLayout = (RelativeLayout)findViewById(R.id.rl_name);
        nameEdit = (EditText)findViewById(R.id.et_name);
        nameEdit.setSelection(nameEdit.getText().toString().length());

        birthdayLayout = (RelativeLayout)findViewById(R.id.rl_birthday);
        birthdayText = (TextView)findViewById(R.id.tv_birthday);
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RelativeInfoAddActNew.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.birthday_select, null);

                maleRadio = (RadioButton)dialogView.findViewById(R.id.radioMale);
                femaleRadio = (RadioButton)dialogView.findViewById(R.id.radioFemale);

                final DatePicker datePicker = (DatePicker)dialogView
                        .findViewById(R.id.datePicker);

                builder.setView(dialogView);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // birthdayBuf builds a dashed date, but the stored birthday is the compact
                        // form assigned below.
                        StringBuffer birthdayBuf = new StringBuffer();
                        birthdayBuf.append(datePicker.getYear()).append("-");
                        String m = String.valueOf(datePicker.getMonth() + 1);
                        // Pads to two digits: DatePicker months are zero-based, so index 2 becomes
                        // "3" and then "03".
                        m = m.length() == 1 ? "0" + m : m;
                        birthdayBuf.append(m).append("-");
                        String d = String.valueOf(datePicker.getDayOfMonth());
                        d = d.length() == 1 ? "0" + d : d;
                        birthdayBuf.append(d);

                        // The radio with id radioMale selects "sun_cld"; any other state selects
                        // "lunar_cld".
                        if(maleRadio.isChecked()){
                            calendarType ="sun_cld";
                        }else{
                            calendarType ="lunar_cld";
                        }
                        // For year 1990, month index 2 and day 5 this gives "19900305".
                        birthday = datePicker.getYear()+""+m+d;
                        birthdayText.setText(birthday.toString());
                    }
                });
                builder.show();
            }
        });

        addButton = (TextView)findViewById(R.id.textView_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The loading dialog is shown before validation, so every branch below that stops
                // early dismisses it first.
                showLoadingDialog("正在提交中。。。");

                if(StringUtils.isBlank(nameEdit.getText().toString().trim())){
                    dismissLoadingDialog();
                    Toast.makeText(RelativeInfoAddActNew.this,"请填写姓名！",Toast.LENGTH_SHORT).show();
                } else if(!StringUtils.isBlank(nameEdit.getText().toString().trim()) && nameEdit.getText().toString().trim().length() < 2 ){
                    dismissLoadingDialog();
                    Toast.makeText(RelativeInfoAddActNew.this,"请输入正确的姓名！",Toast.LENGTH_SHORT).show();
                } else if(StringUtils.isBlank(relationName)){
                    dismissLoadingDialog();
                    Toast.makeText(RelativeInfoAddActNew.this,"请选择关系！",Toast.LENGTH_SHORT).show();
                } else {
                    // The self check runs only when the member has a phone number; entering that
                    // same number stops the submit.
                    if(member != null && member.phoneNum != null) {
                        dismissLoadingDialog();
                        if(member.phoneNum.equals(phoneEdit.getText().toString().trim())){
                            Toast.makeText(RelativeInfoAddActNew.this,"不允许添加自己为亲人！",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The phone is optional, but a non-blank value must pass the mobile-number
                    // check.
                    if(!StringUtils.isBlank(phoneEdit.getText().toString().trim()) && !com.kp5000.Main.utils.StringUtils.isMobileNumber(phoneEdit.getText().toString().trim())){
                        dismissLoadingDialog();
                        AppToast.showShort("请输入正确的手机号码");
                    } else {
                        // headImgUrl is whatever the last finished upload left, or null if none
                        // has finished, and the region ids are whatever the last address choice
                        // set.
                        AddRelativeUtilsNew addRelativeUtils = new AddRelativeUtilsNew(RelativeInfoAddActNew.this, headImgUrl, nameEdit.getText().toString().trim(),
                                phoneEdit.getText().toString().trim(), relationCode, relationName, memberId,provinceId,cityId, countyId , streetId, true,false,contactRelativeName);
                        addRelativeUtils.submit();
                        dismissLoadingDialog();
                    }
                }
            }
        });

        addressLayout = (RelativeLayout)findViewById(R.id.rl_address);
        addressText = (TextView)findViewById(R.id.tv_address);
        addressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new selector is built each time, seeded with the previous selection.
                addressDialog = new BottomDialog(RelativeInfoAddActNew.this,addressDetail);
                addressDialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(Province province, City city, County county, Street street) {
                        addressDetail = new AddressDetail();
                        // Ids and names are split across fields a–h: a/e province, b/f city, c/g
                        // county, d/h street.
                        addressDetail.a = province.id;
                        addressDetail.e = province.name;
                        if (city != null) {
                            addressDetail.b = city.id;
                            addressDetail.f = city.name;
                        }
                        if (county != null) {
                            addressDetail.c = county.id;
                            addressDetail.g = county.name;
                        }
                        if (street != null) {
                            addressDetail.d = street.id;
                            addressDetail.h = street.name;
                        }
                        // A missing city, county or street is left out of the text.
                        addressText.setText(addressDetail.e + (addressDetail.f == null ? "" : "," + addressDetail.f) + (addressDetail.g == null ? "" : "," + addressDetail.g) + (addressDetail.h == null ? "" : "," + addressDetail.h));

                        provinceId = addressDetail.a;
                        cityId = addressDetail.b;
                        countyId = addressDetail.c;
                        // A street id of -1 is stored as null; the other ids are copied as given.
                        streetId = addressDetail.d == -1 ? null : addressDetail.d ;
                        LogUtils.logHelpInfo(JsonUtils.toJson(addressDetail));
                        addressText.setTextColor(getResources().getColor(R.color.versionnumbercolor));

                        addressDialog.dismiss();
                    }


                    @Override
                    public void a() {
                        addressDialog.dismiss();
                    }

                });
            }
        });
    }

    /**
     * Opens the system contact picker; its result returns under request code 401 and fills the
     * name and phone fields.
     */
    @Override
    protected void showContactsPermission() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 401);
    }

    /**
     * Chains permission checks: once this camera callback runs it requests storage access, whose
     * callback below starts the camera.
     */
    @Override
    protected void showCameraPermission() {
        super.showCameraPermission();
        needStorageWithCheck();
    }

    @Override
    protected void showStoragePermission() {
        takePhoto();
    }

    /**
     * Inserts an empty image row into MediaStore so the camera app writes its photo to a known
     * Uri. The Uri is kept in imageUri because the request-102 result is read from that field
     * rather than from the returned intent.
     */
    public void takePhoto() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        ContentValues values = new ContentValues();
        imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set for these request codes whether or not the user cancelled.
        if(requestCode == 101 || requestCode == 102 || requestCode == 401){
            isActive = true;
        }
        if (resultCode == Activity.RESULT_OK) {
            // Gallery result: the picked Uri is sent to the crop screen at width 500, and the
            // cropped file comes back under 201.
            if (requestCode == 101) {
                if (data == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                imageUri = data.getData();
                if (imageUri == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(this, ClipHeadAct.class);
                intent.putExtra("imageUri", imageUri);
                intent.putExtra("width", 500);
                startActivityForResult(intent, 201);
            } else if (requestCode == 102) {
                if (imageUri == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(this, ClipHeadAct.class);
                intent.putExtra("imageUri", imageUri);
                intent.putExtra("width", 500);
                startActivityForResult(intent, 201);
            } else if (requestCode == 201) {
                // The crop screen returns a file path, which is uploaded; the avatar is drawn from
                // this path after the upload succeeds.
                headImgPath = data.getStringExtra("headImg");
                if (headImgPath != null) {
                    new EditAsyncTask().execute(new String[]{"1", headImgPath});
                }
            } else if (requestCode == 307){
                // regionId is a comma-separated id list, for example "1,2,3": this sets the
                // province, city and county ids and leaves streetId unchanged.
                String regionid = data.getStringExtra("regionId");
                String regionName = data.getStringExtra("regionName");
                addressText.setText(regionName);
                addressText.setTextColor(getResources().getColor(R.color.versionnumbercolor));
                // A blank id list keeps the region name text but leaves all ids unchanged.
                if(StringUtils.isBlank(regionid)){
                    return;
                }
                String[] regionids = regionid.split(",");
                if(regionids.length >= 1)
                    provinceId = Integer.parseInt(regionids[0]);
                if(regionids.length >= 2)
                    cityId = Integer.parseInt(regionids[1]);
                if(regionids.length >= 3)
                    countyId = Integer.parseInt(regionids[2]);
                if(regionids.length >= 4)
                    streetId = Integer.parseInt(regionids[3]);

            } else if (requestCode == 309){

            } else if(requestCode == 401){
                ContentResolver reContentResolverol = getContentResolver();
                Uri contactData = data.getData();
                //查询联系人对某个提取列的详细信息作为游标
                try {
                    // Reads the picked contact's display name and id, then queries its phone rows
                    // by contact id.
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        //获取联系人名字
                        String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        //获取联系人 id
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        //利用 id 得到电话
                        Cursor phone = reContentResolverol.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + " = ?",
                                new String[]{contactId},
                                null);
                        // Reset before the loop; with several numbers the last row read wins, and
                        // with none the phone field is left as it was.
                        phoneNumber = null;
                        try {
                            while (phone.moveToNext()) {
                                phoneNumber = phone.getString(phone.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                        } finally {
                            if (phone != null) {
                                phone.close();
                            }
                        }
                        // The contact's name is filled in even when the number is rejected.
                        nameEdit.setText(username);
                        if (phoneNumber != null) {
                            // The "+86" prefix, dashes and spaces are removed before the
                            // mobile-number check; for example "+86 138-0000-0000" becomes
                            // "13800000000".
                            phoneNumber = phoneNumber.replace("+86", "")
                                    .replace("-", "")
                                    .replace(" ", "");
                            if (com.kp5000.Main.utils.StringUtils.isMobileNumber(phoneNumber)) {
                                phoneEdit.setText(phoneNumber);
                            } else {
                                Toast.makeText(this, "电话号码格式不正确!", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }


                    }
                } catch (Exception e) {
                    Toast.makeText(this, "未获取到联系人，请检查权限设置！", Toast.LENGTH_SHORT)
                            .show();
                }
            }


        }

        // Handled outside the RESULT_OK check; only a missing intent or a missing PhotoModel skips
        // it.
        if (requestCode == 99) {

            if (data == null) {
                return;
            }
            // 获取图片或者视频资源
            PhotoModel  model = (PhotoModel) data.getSerializableExtra("recordvideoresultcode");

            if (model != null) {
                // Uploads the original image and shows it immediately, the same way the
                // camera-helper callback does.
                new EditAsyncTask().execute(new String[]{"1", model.getOriginalPath()});
                GliderUtils.loadCircleAvatar(RelativeInfoAddActNew.this ,model.getOriginalPath(),headImage);
            }
        }

        // The base class is called last, after this screen has handled its own request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bottom-anchored, full-width list of relationships; choosing one sets relationCode and
     * relationName, updates the label and calls updateGender.
     */
    private void showRelativeNamesDialog() {
        final Dialog dialog = new Dialog(this, R.style.Dialog_FullScreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_add_relative);
        dialog.setCancelable(true);

        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_bottom_style);
        dialogWindow.setAttributes(lp);
        dialog.show();

        RelativeNamesAdapter relativeNamesAdapter;
        if (relativeCall != null) {
            // With a preset relationship, the adapter receives its name and -1 in place of a
            // member id.
            relativeNamesAdapter = new RelativeNamesAdapter(relativeNames, getLayoutInflater(), relativeCall.name, -1, relativeCodes);
        } else {
            // Removes the member's own spouse label: "丈夫" for a male member, otherwise "妻子".
            // Removal changes the shared lists, so a later opening finds nothing to remove.
            int id = -1;
            if ("male" .equals(member.sex)) {
                id = relativeNames.indexOf("丈夫");
            } else {
                id = relativeNames.indexOf("妻子");
            }
            if(id > -1) {
                relativeNames.remove(id);
                // Removed at the same index as the name so positions in both lists stay aligned.
                relativeCodes.remove(id);
            }
            ContactInfo contactInfo = DMOFactory.getContactDMO().getLocalConact(App.getMemberId(), member.id);
            String contactRelativeName = "";
            if (contactInfo != null && contactInfo.relativeName != null) {
                contactRelativeName = contactInfo.relativeName;
            }
            // Stored so the submit can pass the contact's relative name; it stays "" when no local
            // contact or name exists.
            this.contactRelativeName = contactRelativeName;
            relativeNamesAdapter = new RelativeNamesAdapter(relativeNames, getLayoutInflater(), contactRelativeName ,member.id, relativeCodes);
        }
        listView.setAdapter(relativeNamesAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dialog.dismiss();
                final String name = relativeNames.get(position);
                // Both lists are read at the same position, which is valid only because they are
                // kept in step.
                relationCode = relativeCodes.get(position);

                // When adding for oneself the chosen label is used as is; for another member it is
                // converted as in onCreate.
                if (App.getMemberId().intValue() == memberId.intValue()) {
                    if (relationCode.indexOf("ml") > -1)
                        relativeText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" + "<font color='#7ac3fa'>" + name + "</font> "));
                    else
                        relativeText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" + "<font color='#fc7890'>" + name + "</font> "));

                    relationName = relativeNames.get(position);
                } else {
                    String seniority = "";
                    String sex= "";
                    if (relationCode != null) {
                        String[] strs = relationCode.split("-");

                        sex = strs[1];
                        seniority = strs[0];
                    }

                    ContactInfo contactInfo = DAOFactory.getContactDAO().getContactInfo(App.memberId, memberId);
                    RelativeCall singleContact = SwitchRelativeCallUtils.findRelativeCall(contactInfo.relationId ,seniority ,sex);

                    if (singleContact != null) {
                        relationName = singleContact.name;
                        String callname = singleContact.name;
                        if (singleContact.degree <=2 ){
                            if ("ml".equals(sex)) {
                                relativeText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" + "<font color='#7ac3fa'>" + callname + "</font> "));
                            } else {
                                relativeText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" + "<font color='#fc7890'>" + callname + "</font> "));
                            }
                        }  else {
                            // Unlike onCreate, the hint uses the chosen list label rather than a
                            // degree-1 lookup.
                            String contactRelativeName = "( " + (TextUtils.isEmpty(contactInfo.relativeName) ? "" : contactInfo.relativeName) + "的" + name + " )";
                            if ("ml".equals(sex)) {
                                relativeText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" + "<font color='#7ac3fa'>" + callname + "</font> " + "<font color='#808080'>" + contactRelativeName + "</font> "));
                            } else {
                                relativeText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" + "<font color='#fc7890'>" + callname + "</font>  " + "<font color='#808080'>" + contactRelativeName + "</font> "));
                            }
                        }
                    }
                }
                updateGender();
            }
        });
    }

    /**
     * Sets gender from relationCode: "female" when it contains "fm", otherwise "male". It also
     * puts the preset relationship's name into the name field. It does nothing while relationCode
     * is empty.
     */
    private void updateGender() {
        if (!TextUtils.isEmpty(relationCode)) {
            int index = 0;
            for (index = 0; index < relativeCodes.size(); index++) {
                if (relativeCodes.get(index).equals(relationCode)) {
                    break;
                }
            }

            if (relationCode.indexOf("fm") >= 0) {
                gender = "female";
            } else {
                gender = "male" ;
            }

            if (relativeCall != null) {
                nameEdit.setText(relativeCall.name);
            }
        }
    }

    /**
     * Fetches relationship names and codes off the main thread, then filters out relationships
     * that already exist and opens the selector.
     */
    class RelativeNameAsyncTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] params) {
            return getRelativeNameList((String[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            postNameList((RelativesResult) result);
        }

        public RelativesResult getRelativeNameList(String... params) {
            RelativesResult result = ContactAPI.listRelativesName(RelativeInfoAddActNew.this, App.getToken());
            // A failed call returns null, which postNameList ignores, leaving relativeNames null
            // so the relationship row stays inactive.
            if (!result.isSuccess()) {
                return null;
            }
            return result;
        }

        public void postNameList(RelativesResult result) {
            if (result != null) {
                relativeNames = new ArrayList<String>();
                relativeCodes = new ArrayList<String>();
                // With a preset relationship, names already taken are collected first: the spouse
                // label that matches the preset's sex, and the father, mother or spouse of that
                // relationship when a stored contact already holds them.
                if (relativeCall != null) {
                    List<String> names = new ArrayList<>();
                    SingleContact singleContact = new SingleContact();
                    singleContact.ownerMemberId = App.getMemberId();
                    if ("ml".equals(relativeCall.sex)) {
                        names.add("丈夫");
                    } else {
                        names.add("妻子");
                    }

                    RelativeCall call_father = SwitchRelativeCallUtils.findRelativeCall(relativeCall.id ,"up" ,"ml");
                    RelativeCall call_morther = SwitchRelativeCallUtils.findRelativeCall(relativeCall.id ,"up" ,"fm");
                    // The spouse lookup uses the sex opposite to the preset relationship's sex.
                    String rp = "";
                    if (relativeCall.sex.equals("fm")){
                        rp = "ml";
                    }else{
                        rp = "fm";
                    }
                    RelativeCall call_sp = SwitchRelativeCallUtils.findRelativeCall(relativeCall.id, "sp", rp);

                    // The template's owner id limits the lookup to contacts of the logged-in user.
                    List<SingleContact> singleContacts = DAOFactory.getSingleContactDao().find(singleContact);
                    if (singleContacts != null) {

                        for (int i = 0; i < singleContacts.size(); i++) {
                            SingleContact contact = singleContacts.get(i);

                            if (call_father != null && call_father.id.intValue() == contact.relationId.intValue()) {

                                names.add("父亲");
                            } else if (call_morther != null && call_morther.id.intValue() == contact.relationId.intValue()) {
                                names.add("母亲");
                            } else if (call_sp != null && call_sp.id.intValue() == contact.relationId.intValue()) {
                                if ("ml".equals(relativeCall.sex)) {
                                    names.add("妻子");
                                } else {
                                    names.add("丈夫") ;
                                }
                            }
                        }
                    }

                    // Server entries whose name was collected above are skipped; all others are
                    // kept with their codes.
                    for (RelativesResult.relativeCall call : result.namesMap) {
                        if (names.contains(call.name)) {
                            continue;
                        }
                        relativeNames.add(call.name);
                        relativeCodes.add(call.code);
                    }
                } else {
                    // Without a preset, the member's existing degree-one relatives block their
                    // matching entries: father, mother and the member's spouse.
                    List<RelativeDO> singleContacts = DAOFactory.getSingleContactDao().getOneDegreeRelatives(memberId, true, null);
                    Integer father = 591;
                    Integer mother = 592;
                    // A male member maps to 598 and any other sex to 597, the ids the switch below
                    // gives to "妻子" and "丈夫"; a null member gives -1, which blocks neither.
                    Integer spouse = member != null ? ("male".equals(member.sex) ? 598 : 597) : -1;
                    List<Integer> existsRelativeIds = new ArrayList<Integer>();
                    for (RelativeDO singleContact : singleContacts) {
                        if (father.intValue() == singleContact.relationId.intValue() || mother.intValue() == singleContact.relationId.intValue() || spouse.intValue() == singleContact.relationId.intValue()) {
                            existsRelativeIds.add(singleContact.relationId);
                        }
                    }

                    for (RelativesResult.relativeCall call : result.namesMap) {
                        // Names outside the four handled cases keep -2, which is never added to
                        // existsRelativeIds, so they are always listed.
                        int relationId = -2;
                        switch (call.name) {
                            case "父亲":
                                relationId = 591;
                                break;
                            case "母亲":
                                relationId = 592;
                                break;
                            case "丈夫":
                                relationId = 597;
                                break;
                            case "妻子":
                                relationId =598;
                                break;
                        }
                        if (existsRelativeIds.contains(relationId)) {
                            continue;
                        }
                        relativeNames.add(call.name);
                        relativeCodes.add(call.code);
                    }
                }


                // The selector opens as soon as the list arrives, without waiting for a tap.
                if (StringUtils.isBlank(fableName)) {
                    showRelativeNamesDialog();
                } else {
                    relativeText.setText("添加" + fableName);
                    relationName = fableName;
                    if (relativeCall != null) {
                        relationCode = relativeCall.seniority + "-" + relativeCall.sex;
                    }
                }
            }
        }
    }

    /**
     * Uploads an image file and reports the outcome; params[0] "1" selects the upload and
     * params[1] is the local file path.
     */
    class EditAsyncTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            // Shown before the upload starts and always dismissed in onPostExecute, whatever the
            // outcome.
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return uploadHeadImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onHeadImageUploaded((String) result);
        }

        protected String uploadHeadImage(String... params) {
            // null means success, or that no upload was requested; "faild" means the upload
            // returned no name.
            String result = null;
            if ("1".equals(params[0])) {
                // 上传头像
                String fileName = OssUtils.generateUniqueName() + ".jpg";
                headImgUrl = OssUtils.uploadFile("ehome-head-icon", fileName,
                        params[1]);
                if (TextUtils.isEmpty(headImgUrl)) {
                    result = "faild";
                } else {
                    // The prefix is added only after a successful upload.
                    headImgUrl = "https://head-icon.storage.example/" + headImgUrl;
                }
            }
            return result;
        }

        protected void onHeadImageUploaded(String result) {
            // Any non-empty result counts as failure; on success the cropped file, if one exists,
            // is loaded into the avatar as a circle.
            if (!TextUtils.isEmpty(result)) {
                AppToast.showShort("图片上传服务器失败");
            } else {
                if (!TextUtils.isEmpty(headImgPath)) {
                    Glide.with(RelativeInfoAddActNew.this)
                            .load("file:///" + headImgPath)
                            .placeholder(R.drawable.relative_map_new)
                            .error(R.drawable.relative_map_new)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new CropCircleTransformation())
                            .into(headImage);
                }
            }
            loadingDialog.dismiss();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.relative_info_add_new;
    }

    /**
     * "确定" discards the edits and closes the screen; "继续编辑" only closes the dialog.
     */
    public void showDiscardDialog() {
        PublicPopupDialog.Builder builder = new PublicPopupDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("确定不保存编辑的内容吗？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

}
