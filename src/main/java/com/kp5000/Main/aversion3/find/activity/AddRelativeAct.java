/*
 * Screen for entering one new relative of the kind described by the ChoiseRelativeModel passed as
 * the "obj" extra. The avatar comes from TakePhotoOrVideoUtils or from the camera result (code
 * 99). EditAsyncTask uploads it and keeps the resulting URL in headImgUrl. Name and phone can be
 * filled from a picked contact (code 401), and the address picker stores four region ids.
 * saveRelative checks the fields and hands everything to AddRelativeUtilsNewV3.submitRelative, and
 * back navigation asks for confirmation once anything has been entered.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chihane.jdaddressselector.BottomDialog;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.AddressDetail;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseAutoLayoutSwipeBackActivity;
import com.kp5000.Main.aversion3.contact.model.ChoiseRelativeModel;
import com.kp5000.Main.aversion3.contact.model.TakePhotoOrVideoUtils;
import com.kp5000.Main.aversion3.find.dao.AddRelativeUtilsNewV3;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.GliderUtils;
import com.kp5000.Main.utils.OssUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.bar.StatusBarCompat;
import com.kp5000.Main.view.PublicPopupDialog;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
* 添加亲人页面
*/

 public class AddRelativeAct extends BaseAutoLayoutSwipeBackActivity{


    @BindView(R.id.back_btn)
    TextView backBtn;
    @BindView(R.id.saveTv)
    TextView saveTv;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.rl_name)
    RelativeLayout rlName;
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    @BindView(R.id.rl_headimg)
    RelativeLayout rlHeadimg;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.textViewphone)
    TextView textViewphone;
    @BindView(R.id.textViewContact)
    ImageView textViewContact;
    @BindView(R.id.t1)
    TextView t1;
    @BindView(R.id.textviewname)
    TextView textviewname;
    @BindView(R.id.icon1)
    ImageView icon1;
    @BindView(R.id.mobileLL)
    LinearLayout mobileLL;
    @BindView(R.id.textView15)
    TextView textView15;
    @BindView(R.id.titleLL)
    LinearLayout titleLL;
    /**
     * The last selection is passed into each new BottomDialog, so it outlives the dialog that
     * produced it.
     */
    BottomDialog addressDialog = null;
    AddressDetail addressDetail = null;
    /**
     * Region ids stay 0 until an address is picked. onBackPressed treats provinceId 0 as no
     * address entered, and saveRelative sends all four as they are.
     */
    public int provinceId;//省
    public int cityId;//市
    public int countyId;//县（区）
    public int streetId;//街道
    private ProgressDialog progressDialog;
    private Uri photoUri;
    private String localHeadPath;
    private ArrayList<String> selectOptions;
    /**
     * Full URL of the uploaded avatar, written by EditAsyncTask on its background thread; null
     * until an upload succeeds.
     */
    private String headImgUrl;
    /**
     * Last phone number read from a picked contact, normalized before it is shown.
     */
    private String contactPhone;
    /**
     * relativeModel comes from the intent in initData. member is the local record for
     * App.getMemberId() and is used to reject the member's own phone number.
     */
    ChoiseRelativeModel relativeModel;
    Member member;

    @BindView(R.id.titleRelativeTv)
    TextView titleRelativeTv;

    @Override
    public void setMyStatusBar() {
        StatusBarCompat.translucentStatusBar(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base activity is
        // created.
        myStatusBar=true;
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Pushes the title bar down by the status bar height, because setMyStatusBar makes that
        // bar translucent.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLL.getLayoutParams();
        layoutParams.topMargin = getStatusBarHeight();
        initView();
        initData();
        // A picked album photo is uploaded in the background and shown at once from its local
        // path, so ivHead changes before the upload finishes.
        new TakePhotoOrVideoUtils(this, ivHead, (TakePhotoOrVideoUtils.ICallBack) (url, bitmap) -> {
            new EditAsyncTask().execute(new String[]{"1", url});
            GliderUtils.loadCircleAvatar(AddRelativeAct.this, url, ivHead);
        });

    }

    private void initData() {
        // May return null; saveRelative checks for null before comparing phone numbers.
        member = DAOFactory.getMemberDAO().get(App.getMemberId());
        // The "obj" extra is required: relativeModel is dereferenced right here and again in
        // saveRelative.
        relativeModel = (ChoiseRelativeModel) getIntent().getSerializableExtra("obj");
        titleTv.setText("正在添加"+relativeModel.name);
        // The colour follows sex: "ml" gives 93bbe7 and any other value gives f39e9e, after a grey
        // prefix.
        String html =  "<font color='#7f7f7f'>正在添加</font><font color='#"+(relativeModel.sex.equals("ml")?"93bbe7":"f39e9e")+"'>"+relativeModel.name+ "</font>";
        titleRelativeTv.setText(Html.fromHtml(html));
    }

    private void initView() {
        selectOptions = new ArrayList<>();
        selectOptions.add("从本地相册选择");
        selectOptions.add("通过照相机拍摄");
        // Created once and reused by every EditAsyncTask run, which shows it before the upload and
        // dismisses it afterwards.
        progressDialog = App.createProgressDialog(this, null);
    }

    @Override
    protected void showCameraPermission() {
        // After the camera permission, storage is checked too; showStoragePermission below then
        // opens the camera.
        super.showCameraPermission();
        needStorageWithCheck();
    }

    @Override
    protected void showStoragePermission() {
        openCamera();
    }

    public void openCamera(){
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        // Inserts an empty MediaStore image row so the camera app writes its full-size picture to
        // photoUri, then capture starts with request code 102.
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                photoUri);
        startActivityForResult(intent, 102);
    }



    @Override
    public void onBackPressed() {
        // Leaves at once only when the name and avatar are empty, the phone is empty and no
        // province was chosen. Anything else asks for confirmation first.
        if (!StringUtils.isNotEmptyString(etName.getText().toString())&&!StringUtils.isNotEmptyString(headImgUrl)&&
             (!StringUtils.isNotEmptyString(etPhone.getText().toString())&&provinceId==0)){
            super.onBackPressed();
        }else{
            (new PublicPopupDialog.Builder(AddRelativeAct.this)).setTitle("提示").setMessage("确定不保存编辑的内容吗？")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        // Discards the edits: result code 2 goes back to the starting activity
                        // before it finishes. The positive button only closes the dialog.
                        public void onClick(DialogInterface param1, int param2) {
                            param1.dismiss();
                            setResult(2);
                            AddRelativeAct.this.finish();
                        }
                    }).setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface param1, int param2) {
                    param1.dismiss();
                }
            }).create().show();
        }
    }

    @OnClick({R.id.back_btn, R.id.rl_address, R.id.mobileLL, R.id.saveTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.rl_address:
                showAddressPicker();
                break;
            case R.id.mobileLL:
                // Goes through the contacts permission check; showContactsPermission below opens
                // the picker.
                needContactsWithCheck();
                break;
            case R.id.saveTv:
                saveRelative();
                break;
        }
    }

    @Override
    protected void showContactsPermission() {
        Intent intent_add_new_phone_number = new Intent();
        intent_add_new_phone_number.setAction(Intent.ACTION_PICK);
        intent_add_new_phone_number.setData(ContactsContract.Contacts.CONTENT_URI);
        // The picked contact comes back under request code 401 and is read in onActivityResult.
        startActivityForResult(intent_add_new_phone_number, 401);
    }


    private void saveRelative() {
        // Checks run in order and only the first failure shows a toast: blank name, a name under
        // two characters ("A" fails, "Al" passes), the member's own phone number, then a non-empty
        // phone that isMobileNumber rejects. An empty phone passes.
        if (com.vvpen.ppf.utils.StringUtils.isBlank(etName.getText().toString().trim())) {
            AppToast.showShortText("请填写姓名！");
        }else if(!com.vvpen.ppf.utils.StringUtils.isBlank(etName.getText().toString().trim())&&etName.getText().toString().trim().length()<2){
            AppToast.showShortText("请输入正确的姓名！");
            return;
        }else if(member!=null&&member.phoneNum!=null&&
                member.phoneNum.equals(etPhone.getText().toString())){
            AppToast.showShortText("不允许添加自己为亲人！");
        } else if (!com.vvpen.ppf.utils.StringUtils.isBlank(etPhone.getText().toString().trim())&&!StringUtils.isMobileNumber(etPhone.getText().toString().trim())) {
            AppToast.showShort("请输入正确的手机号码");
        } else {
            // Joins seniority and sex, e.g. seniority "2" and sex "ml" give "2-ml".
            String relateId = relativeModel.seniority+"-"+relativeModel.sex;
            String relativeName = relativeModel.name;
            int memberId = App.getMemberId();
            String relativeId = relativeModel.id;
            String name = etName.getText().toString();
            String mobile = etPhone.getText().toString();
            //添加亲人
            AddRelativeUtilsNewV3 addRelativeUtils = new AddRelativeUtilsNewV3(this, memberId, relativeId,
                    headImgUrl, name, mobile, relateId, relativeName, provinceId, cityId, countyId, streetId, 0, true,true);
            // headImgUrl is passed as it stands, so it is null when no upload has succeeded.
            addRelativeUtils.submitRelative();
        }
    }


    /**
     * 显示地址选择器
     */
    private void showAddressPicker() {
        // A new dialog is built each time it opens, seeded with the last addressDetail.
        addressDialog = new BottomDialog(this, addressDetail);
        addressDialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                // A fresh AddressDetail per selection, so a city, county or street left out this
                // time is not carried over from an earlier pick.
                addressDetail = new AddressDetail();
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

                // Joins the parts with commas and adds the street only when it has a name, e.g.
                // "P,C,X" or "P,C,X,S".
                tvAddress.setText(addressDetail.e + "," + addressDetail.f + "," + addressDetail.g + (addressDetail.h == null ? "" : "," + addressDetail.h));
                provinceId = addressDetail.a;
                cityId = addressDetail.b;
                countyId = addressDetail.c;
                // -1 means no street was chosen
                streetId = addressDetail.d == -1 ? 0 : addressDetail.d;
                // The text colour changes once an address has been set.
                tvAddress.setTextColor(getResources().getColor(R.color.versionnumbercolor));
                addressDialog.dismiss();
            }

            @Override
            public void a() {
                // Closing through a() changes nothing, so any earlier selection and ids are kept.
                addressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled picks leave the screen unchanged.
        if (resultCode == -1) {
            if (requestCode == 401) {
                // Cleared before reading, so a contact rejected below leaves both name and phone
                // empty.
                contactPhone = null;
                etName.setText(null);
                etPhone.setText(null);
                ContentResolver resolver = getContentResolver();
                Uri contactData = data.getData();
                Cursor cce = null;
                Cursor phones = null;
                try {
                    // managedQuery ties this cursor to the activity's lifecycle, which is why only
                    // phones is closed in finally.
                    cce = managedQuery(contactData, null, null, null, null);
                    if (cce != null) {
                        if (cce.moveToFirst()) {
                            String phoneName = cce.getString(cce.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            String phoneId = cce.getString(cce.getColumnIndex(ContactsContract.Contacts._ID));
                            phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{phoneId}, null);
                            // When noContainsEmoji returns true for the name, the pick is refused
                            // and both fields stay empty.
                            if(noContainsEmoji(phoneName)){
                                AppToast.showShortText("姓名不支持表情【 " + phoneName + " 】");
                                return;
                            }
                            // With several numbers on one contact, the loop keeps the last one.
                            while (phones.moveToNext()) {
                                contactPhone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                            etName.setText(phoneName);
                            if (contactPhone != null) {
                                // Strips "+86", dashes and spaces: "+86 138-1234-5678" becomes
                                // "13812345678" before the mobile check.
                                contactPhone = contactPhone.replace("+86", "").replace("-", "").replace(" ", "");
                                if (StringUtils.isMobileNumber(contactPhone)) {
                                    etPhone.setText(contactPhone);
                                } else {
                                    AppToast.showShortText("电话号码格式不正确!");
                                }
                            }

                        }
                    }
                }catch (Exception e){
                    // Any failure while reading the contact, such as a refused query, ends here
                    // with this toast.
                    AppToast.showShortText("未获取到联系人，请检查权限设置！");
                }finally {
                    if (phones != null) {
                        phones.close();
                    }
                }
            } else if(requestCode==99&&data!=null){
                // Photo returned by RecordVideoActivity, which TakePhotoOrVideoUtils started with
                // code 99.
                PhotoModel photoModel = (PhotoModel) data.getSerializableExtra("recordvideoresultcode");
                if(photoModel!=null){
                    // Same steps as the album callback in onCreate: upload the original file and
                    // show it locally at once.
                    new EditAsyncTask().execute(new String[]{"1", photoModel.getOriginalPath()});
                    GliderUtils.loadCircleAvatar(AddRelativeAct.this, photoModel.getOriginalPath(), ivHead);
                }

            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.v3_find_act_add_relative;
    }


    /**
     * Raw AsyncTask taking a String array: index 0 selects the action and index 1 is the local
     * file path. Each execute call runs one upload.
     */
    class EditAsyncTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            String errorMsg = uploadHeadImage((String[]) objects);
            return errorMsg;
        }

        /**
         * 在UI线程显示上传结果
         *
         * @param s
         */
        @Override
        protected void onPostExecute(Object s) {
            showUploadResult((String) s);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; showUploadResult dismisses it whatever
            // the outcome.
            progressDialog.show();
        }

        protected String uploadHeadImage(String... params) {
            String errorMsg = null;
            // Only action "1", the avatar upload, does anything. Any other value returns null,
            // which showUploadResult treats as success.
            if ("1".equals(params[0])) {
                //修改头像
                String uploadedUrl = OssUtils.uploadFile("ehome-head-icon", OssUtils.generateUniqueName() + ".jpg", params[1]);
                if (TextUtils.isEmpty(uploadedUrl)) {
                    errorMsg = "faild";
                } else {
                    // The prefix is added only after a successful upload; a failed upload keeps
                    // the previous headImgUrl.
                    headImgUrl = "https://head-icon.example/" + uploadedUrl;
                }
            }
            return errorMsg;
        }

        protected void showUploadResult(String errorMsg) {
            // A null errorMsg means success. The circle reload from localHeadPath runs only when
            // that path is set.
            if (!TextUtils.isEmpty(errorMsg)) {
                AppToast.showShort("图片上传服务器失败");
            } else if (!TextUtils.isEmpty(localHeadPath)) {
                Glide.with(AddRelativeAct.this).load("file:///"+localHeadPath).placeholder(R.drawable.relative_map_new).error(R.drawable.relative_map_new).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new Transformation[]{new CropCircleTransformation()}).into(ivHead);
            }
            progressDialog.dismiss();
        }
    }

}
