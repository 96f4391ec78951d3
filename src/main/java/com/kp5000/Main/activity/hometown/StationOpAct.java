/*
 * Lets the user edit a station's shop details (image, name, phone, introduction, detailed address,
 * coordinates) and submit them to the server. Station data comes from the "station" intent extra
 * or, if that is absent, from LoadStationAsyncTask, and fillStationInfo copies it into the form.
 * An image goes from gallery or camera through a crop screen to EditImageAsyncTask, which stores
 * the uploaded URL in shopImgUrl. The location row starts an AMap client whose fixes fill latitude
 * and longitude. Save validates the form, then EditAsyncTask sends these shared fields to
 * editStation and finishes the activity on success.
 */
package com.kp5000.Main.activity.hometown;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.ClipHeadAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.face.StationAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.StationInfoListResult;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.OssUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vvpen.ppf.utils.StringUtils;

/**
 * Implements AMapLocationListener so every client built by startLocation reports its fixes to
 * onLocationChanged on this activity.
 */
public class StationOpAct extends SwipeBackBaseActivity implements AMapLocationListener {
    @Override
    protected int getContentView() {
        return R.layout.station_close;
    }

    private StationInfoListResult station;
    private ImageButton backButton;
    private TextView saveButton;
    private EditText nameEdit;
    private TextView addressText;
    private EditText briefEdit;
    private EditText phoneEdit;
    private ImageView stationImage;
    /**
     * Holds either the MediaStore entry created before a camera capture or the URI a gallery pick
     * returns; onActivityResult reads it to start cropping.
     */
    private Uri photoUri;
    /**
     * URL sent on save: seeded from station.imgPath only while still blank, then replaced by each
     * finished upload.
     */
    private String shopImgUrl;
    private LinearLayout locationLayout;
    private TextView locationText;
    /**
     * Coordinates are kept as strings from either the loaded station or the latest fix, and are
     * passed unchanged to editStation, null if neither arrived.
     */
    private String longitude;
    private String latitude;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption;
    /**
     * Selects the load API: 1 uses getStationInfo, any other value (0 when the extra is missing)
     * uses getStationInfoBasic.
     */
    private Integer type;
    private Integer stationId;
    private Integer id;
    private EditText addressDetailEdit;
    /**
     * These four are read from the edit fields on the UI thread at save time, so the background
     * submit sends the values as they were when save was tapped.
     */
    private String shopName;
    private String phone;
    private String brief;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything the base onCreate reads from it already sees
        // false.
        isUseType1 = false;
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);
        // Both load and edit calls use stationId; it is 0 when the "id" extra is missing.
        stationId = id;
        station = (StationInfoListResult) getIntent().getSerializableExtra("station");

        backButton = (ImageButton) findViewById(R.id.back_btn_close);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as blank in the checks below.
                shopName = nameEdit.getText().toString().trim();
                phone = phoneEdit.getText().toString().trim();
                brief = briefEdit.getText().toString().trim();
                address = addressDetailEdit.getText().toString().trim();
                // Checks run in form order and only the first failing one shows a toast; the image
                // check also rejects the literal text "null".
                if (StringUtils.isBlank(shopImgUrl) || shopImgUrl.equals("null")) {
                    Toast.makeText(StationOpAct.this, "请完善你的店铺图片！", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isBlank(shopName)) {
                    Toast.makeText(StationOpAct.this, "请完善您的店铺名称！", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isBlank(phone)) {
                    Toast.makeText(StationOpAct.this, "请完善你的联系方式！", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isBlank(brief)) {
                    Toast.makeText(StationOpAct.this, "请完善供销社简介！", Toast.LENGTH_SHORT).show();
                } else if (addressText.getText().toString().equals("省-市-区/县-街道/镇")) {
                    Toast.makeText(StationOpAct.this, "请完善供销社地址！", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isBlank(address)) {
                    Toast.makeText(StationOpAct.this, "请完善你的详细地址！", Toast.LENGTH_SHORT).show();
                } else {
                    showLoadingDialog("正在上传,请稍候！");
                    // "2" is the code submitStation tests before calling editStation; the loading
                    // dialog is dismissed in onStationSubmitted.
                    new EditAsyncTask().execute("2");
                }
            }
        });
        nameEdit = (EditText) findViewById(R.id.et_name);
        stationImage = (ImageView) findViewById(R.id.img_close_station);

        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        locationText = (TextView) findViewById(R.id.tv_location);
        addressDetailEdit = (EditText) findViewById(R.id.et_address_detial);
        addressText = (TextView) findViewById(R.id.tv_address);
        briefEdit = (EditText) findViewById(R.id.et_brief);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkGpsAndLocate already calls startLocation on every path, so a click can
                // restart locating two or three times. Each restart stops and replaces the
                // previous client.
                checkGpsAndLocate();
                startLocation();

            }
        });
        stationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StationOpAct.this);
                // Item 0 opens the gallery with request 101, item 1 the camera with request 102.
                builder.setItems(new String[]{"从本地相册选择", "通过照相机拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        switch (which) {
                            case 0:
                                //图库
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intent, 101);
                                break;
                            case 1:
                                //相机
                                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                ContentValues values = new ContentValues();
                                // An empty MediaStore entry is inserted first so the camera writes
                                // its photo there; photoUri must keep this value until request 102
                                // returns.
                                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                startActivityForResult(intent, 102);
                                break;
                        }
                    }
                });
                builder.show();
            }
        });

        // A station passed by the caller is shown directly without a network load.
        if (station != null) {
            fillStationInfo();
        } else {
            new LoadStationAsyncTask().execute();
        }
    }

    /**
     * When the GPS provider is off, offers the location settings screen (request 0, whose return
     * calls startLocation) or a cancel button that locates anyway; with GPS on it locates at once.
     */
    private void checkGpsAndLocate() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 提示没有打开GPS设置
        if (!locationManager.isProviderEnabled("gps")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("打开GPS获取精准位置");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            });
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startLocation();
                }
            });
            builder.show();
        } else {
            startLocation();
        }

    }

    /**
     * Builds a new client every call after stopping and destroying the previous one. Fixes repeat
     * every 2000 ms in high-accuracy mode until the activity is destroyed.
     */
    private void startLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        // 设置定位监听
        locationClient.setLocationListener(this);
        //选择高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Stopping and destroying the client here ends the repeating fixes that startLocation
        // began.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // isActive is set for both picture requests whatever their result code, including a
        // cancelled pick.
        if (requestCode == 101 || requestCode == 102) {
            isActive = true;
        }
        // Picture flow: request 101 or 102 leads to crop request 201 at width 600, whose result
        // starts the upload.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                if (data == null) {
                    Toast.makeText(StationOpAct.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                photoUri = data.getData();
                if (photoUri == null) {
                    Toast.makeText(StationOpAct.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(StationOpAct.this, ClipHeadAct.class);
                intent.putExtra("imageUri", photoUri);
                intent.putExtra("width", 600);
                // The crop screen is expected to return the cropped file path under "headImg" for
                // request 201.
                startActivityForResult(intent, 201);
            } else if (requestCode == 102) {
                if (photoUri == null) {
                    Toast.makeText(StationOpAct.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(StationOpAct.this, ClipHeadAct.class);
                intent.putExtra("imageUri", photoUri);
                intent.putExtra("width", 600);
                startActivityForResult(intent, 201);
            } else if (requestCode == 201) {
                // 裁剪完成
                String photo = data.getStringExtra("headImg");
                if (photo != null) {
                    // The local file is shown at once, but shopImgUrl changes only when the upload
                    // finishes, so a save before then sends the previous URL.
                    ImageLoader.getInstance().displayImage("file:///" + photo, stationImage, App.displayOptions);
                    new EditImageAsyncTask().execute("1", photo);
                }
            }
        }
        // 从定位设置页返回
        if (requestCode == 0) {
            startLocation();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            // Error code 0 marks a good fix; failed fixes are ignored, so the previous coordinates
            // and text stay.
            if (location.getErrorCode() == 0) {
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                locationText.setText(latitude + "," + longitude);

            }
        }
    }

    /**
     * Runs on the UI thread, called from onCreate or from LoadStationAsyncTask.onPostExecute once
     * station is set.
     */
    private void fillStationInfo() {
        nameEdit.setText(station.name);
        if (StringUtils.isBlank(station.imgPath)) {
            stationImage.setBackgroundResource(R.drawable.hometown_new_sells);
        } else {
            ImageLoader.getInstance().displayImage(station.imgPath, stationImage);
        }
        // Keeps a URL from an upload that finished before the station loaded.
        if (StringUtils.isBlank(shopImgUrl)) {
            shopImgUrl = station.imgPath;
        }
        briefEdit.setText(station.intro);
        addressDetailEdit.setText(station.address);
        phoneEdit.setText(station.phoneNum);
        // Coordinates are taken only when at least one of them is present; otherwise the location
        // text is cleared and the fields stay as they were.
        if (StringUtils.isBlank(station.latitude) && StringUtils.isBlank(station.longitude)) {
            locationText.setText("");
        } else {
            locationText.setText(station.latitude + "," + station.longitude);
            latitude = station.latitude;
            longitude = station.longitude;
        }
        // The placeholder appears only when province and city are both blank; otherwise the four
        // parts are joined with "-", e.g. "P-C-A-D".
        if (StringUtils.isBlank(station.province) && StringUtils.isBlank(station.city)) {
            addressText.setText("省-市-区/县-街道/镇");
        } else {
            addressText.setText(station.province + "-" + station.city + "-" + station.area + "-" + station.county);
        }
    }


    /**
     * Fetches the station by stationId and type off the UI thread, returning the server message on
     * failure and null on success.
     */
    class LoadStationAsyncTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... strings) {
            StationInfoListResult stationInfoListResult;
            if (type == 1) {
                stationInfoListResult = StationAPI.getStationInfo(App.getToken(), stationId, type);
            } else {
                stationInfoListResult = StationAPI.getStationInfoBasic(App.getToken(), stationId, type);
            }
            // On failure station stays null, so onPostExecute leaves the form empty and shows the
            // error message.
            if (stationInfoListResult.isSuccess()) {
                station = stationInfoListResult;
                return null;
            } else {
                return stationInfoListResult.getRstMsg();
            }

        }

        @Override
        protected void onPostExecute(String rstMsg) {
            // station was null when this task started, so it is non-null here only after a
            // successful fetch.
            if (station != null) {
                fillStationInfo();
            } else if (rstMsg != null) {
                AppToast.showShort(rstMsg);
            }
        }
    }

    class EditImageAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return uploadImage(params);
        }

        @Override
        protected void onPostExecute(String rstMsg) {
            onImageUploaded(rstMsg);
        }

        /**
         * Runs on the background thread and writes shopImgUrl from there; only code "1" uploads,
         * and null is always returned so no toast follows.
         */
        protected String uploadImage(String... params) {
            if ("1".equals(params[0])) {
                // A generated unique name plus ".jpg" gives each upload its own object in the
                // "ehome-totem" bucket.
                shopImgUrl = OssUtils.uploadFile("ehome-totem", OssUtils.generateUniqueName() + ".jpg", params[1]);
                shopImgUrl = "https://images.example/" + shopImgUrl;

            }
            return null;
        }

        protected void onImageUploaded(String rstMsg) {
            super.onPostExecute(rstMsg);
            if (rstMsg != null) {
                AppToast.showShort(rstMsg);
            }
        }
    }

    class EditAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return submitStation(params);
        }

        @Override
        protected void onPostExecute(String rstMsg) {
            onStationSubmitted(rstMsg);
        }

        protected String submitStation(String... params) {
            if (("2").equals(params[0])) {
                // Sends the fields captured at save time plus the current shopImgUrl and
                // coordinates; rstCode 100 means success, any other code returns the server
                // message.
                BaseResult baseResult = APIFactory.stationApi.editStation(App.getToken(), stationId, shopName, shopImgUrl, phone, address, brief, latitude, longitude);
                if (baseResult.getRstCode().intValue() != 100) {
                    return baseResult.getRstMsg();
                }
            }
            return null;
        }

        /**
         * The loading dialog is dismissed on both outcomes; the activity finishes only when no
         * message came back.
         */
        protected void onStationSubmitted(String rstMsg) {
            super.onPostExecute(rstMsg);
            dismissLoadingDialog();
            if (rstMsg == null) {
                finish();
            } else {
                AppToast.showShort(rstMsg);
            }

        }
    }
}
