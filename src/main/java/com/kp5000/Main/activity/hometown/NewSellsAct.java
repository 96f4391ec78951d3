/*
 * Form for publishing a supply or demand post with a description, a mobile number and optional
 * photos. Photos come from the gallery or the camera and go through ClipHeadAct for cropping. Each
 * cropped file path is added to imagePaths and shown as a thumbnail in imageContainer. Release
 * first checks the text fields. NewSellsAsyncTask then uploads every stored path through OssUtils
 * on a worker thread, joins the resulting URLs with commas and posts them with the other fields
 * through the Retrofit HomeTownService. The loading dialog opened in onPreExecute closes in either
 * result callback. type is 1 for supply and 2 for demand and follows the two toggle buttons.
 */
package com.kp5000.Main.activity.hometown;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.ClipHeadAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.HomeTownService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.OssUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 发布供求
 *
 */
public class NewSellsAct extends SwipeBackBaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private ImageView productImage;
    private EditText specifyEdit, phoneEdit;
    private Button supplyButton;
    private Button demandButton;
    private Button releaseButton;
    private LinearLayout imageContainer;

    /**
     * Holds either the gallery result or the MediaStore entry created for the camera, and is then
     * passed to the crop screen.
     */
    private Uri imageUri;
    /**
     * Side length in pixels of each square thumbnail, computed once in onCreate.
     */
    private int imageSize;
    /**
     * Read from the inputs when release is pressed and used later by submitSells.
     */
    private String memo, phoneNum;
    /**
     * Local file paths returned by the crop screen, in the order they were added; every entry is
     * uploaded on release.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * 1 means supply and 2 means demand, matching the two buttons; supply is the default.
     */
    private int type = 1;

    @Override
    protected int getContentView() {
        return R.layout.hometown_new_sells;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backButton = (ImageButton) findViewById(R.id.backButton);
        productImage = (ImageView) findViewById(R.id.pdImageView);
        specifyEdit = (EditText) findViewById(R.id.et_specify);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        releaseButton = (Button) findViewById(R.id.bt_release);
        imageContainer = (LinearLayout) findViewById(R.id.ll_img);
        supplyButton = (Button) findViewById(R.id.bt_supply);
        demandButton = (Button) findViewById(R.id.bt_demand);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        productImage.setOnClickListener(this);
        releaseButton.setOnClickListener(this);
        supplyButton.setOnClickListener(this);
        demandButton.setOnClickListener(this);

        // Fits four thumbnails across the screen after eight padding widths. Example: a 1080 px
        // screen with 10 px padding gives (1080 - 80) / 4 = 250 px.
        imageSize = (SysUtil.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.dime_tips_padding) * 8) / 4;
        LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams) productImage.getLayoutParams();
        imageLp.width = imageSize;
        imageLp.height = imageSize;


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pdImageView:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // which is 0 for the gallery item and 1 for the camera item, matching the order of
                // this array.
                builder.setItems(new String[]{"从本地相册选择", "通过照相机拍照"}, new DialogInterface.OnClickListener() {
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
                                // The camera writes into this new MediaStore entry, so the 102
                                // result reads imageUri rather than the returned intent.
                                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(intent, 102);

                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.show();

                break;
            case R.id.bt_supply:
                type = 1;
                supplyButton.setBackgroundColor(getResources().getColor(R.color.red));
                demandButton.setBackgroundColor(getResources().getColor(R.color.gray));
                break;
            case R.id.bt_demand:
                type = 2;
                supplyButton.setBackgroundColor(getResources().getColor(R.color.gray));
                demandButton.setBackgroundColor(getResources().getColor(R.color.red));
                break;
            case R.id.bt_release:
                memo = specifyEdit.getText().toString().trim();
                phoneNum = phoneEdit.getText().toString().trim();

                // Checks run in order and only the first failure shows its toast; the upload
                // starts only when all three pass.
                if (TextUtils.isEmpty(memo)) {
                    AppToast.showShort("请输入说明");
                } else if (TextUtils.isEmpty(phoneNum)) {
                    AppToast.showShort("请输入手机联系号码");
                } else if (!StringUtils.isMobileNumber(phoneNum)) {
                    AppToast.showShort("请输入正确的手机联系号码");
                } else {
                    new NewSellsAsyncTask().execute();
                }

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set for both picker request codes before the result code is checked, so it also happens
        // when the user cancels.
        if (requestCode == 101 || requestCode == 102) {
            isActive = true;
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == 101) { // 相册选择结束
                if (data == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                } else {
                    imageUri = data.getData();
                    if (imageUri == null) {
                        Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    } else {
                        // Both sources go through ClipHeadAct with width 600, and its result comes
                        // back as request 201.
                        Intent intent = new Intent(this, ClipHeadAct.class);
                        intent.putExtra("imageUri", imageUri);
                        intent.putExtra("width", 600);
                        startActivityForResult(intent, 201);
                    }
                }
            } else if (requestCode == 102) { // 相机照相结束
                if (imageUri == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(this, ClipHeadAct.class);
                    intent.putExtra("imageUri", imageUri);
                    intent.putExtra("width", 600);
                    startActivityForResult(intent, 201);
                }
            } else if (requestCode == 201) {
                // The crop screen returns the saved file path in the "headImg" extra.
                addImageView(data.getStringExtra("headImg"));
            }
        }
    }

    private void addImageView(String path) {
        // Storing the path here is what includes this image in the later upload.
        imagePaths.add(path);

        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
        int padding = getResources().getDimensionPixelOffset(R.dimen.dime_tips_padding);
        lp.setMargins(padding, padding * 2, padding, padding * 2);
        image.setLayoutParams(lp);

        ImageLoader.getInstance().displayImage("file://" + path, image, App.defaultImageOptions);

        int index = imageContainer.getChildCount();

        // Inserting at childCount - 1 puts each new thumbnail just before the container's last
        // child, so that child stays at the end; with three children, the new one goes to index 2.
        imageContainer.addView(image, index - 1);
    }

    class NewSellsAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The dialog stays up through both the upload and the request; both ApiRequest
            // callbacks dismiss it.
            showLoadingDialog("发布中...");
        }

        @Override
        protected String doInBackground(String... params) {
            return uploadImages(params);
        }

        @Override
        protected void onPostExecute(String imgUrl) {
            // Hands the joined URLs to the posting step, which runs on the main thread.
            submitSells(imgUrl);
        }

        protected String uploadImages(String... params) {
            // Stays empty when there are no images, which makes submitSells leave out imgUrl.
            String imgUrl = "";

            int size = imagePaths.size();
            if (size > 0) {
                String bucket = "sample-bucket"; // OSS上的空间名称
                StringBuffer key = new StringBuffer();
                String path;
                for (int i = 0; i < size; i++) {
                    path = imagePaths.get(i);
                    // Each upload gets a fresh unique .jpg name, and its URL is the bucket host
                    // followed by the value uploadFile returns.
                    key.append("https://").append(bucket).append(".oss.example/")
                            .append(OssUtils.uploadFile(bucket, OssUtils.generateUniqueName() + ".jpg", path));
                    // A comma goes between entries but not after the last, so two images give
                    // "urlA,urlB".
                    if (i != size - 1) {
                        key.append(",");
                    }
                }

                imgUrl = key.toString();
            }

            return imgUrl;
        }

        protected void submitSells(String imgUrl) {

            // Starts from the shared common parameters and adds the form fields to them.
            Map<String, Object> params = CommonParamsUtils.getCommonParams();
            params.put("phoneNum", phoneNum);
            params.put("memo", memo);
            params.put("type", type);
            if (!TextUtils.isEmpty(imgUrl))
                params.put("imgUrl", imgUrl);

            // The request is built on the main thread; ApiRequest reports the outcome to the
            // listener below.
            Call<BaseResult> result = RetrofitFactory.create(HomeTownService.class).releaseSupplyDemand(CommonParamsUtils.toRequestParams(params));
            new ApiRequest<BaseResult>(result).request(NewSellsAct.this, new ApiRequest.ResponseListener() {
                @Override
                public void onSuccess(BaseResult response) {
                    dismissLoadingDialog();
                    AppToast.showShort("发布成功");
                    finish();
                }

                @Override
                public void onFail(String error) {
                    dismissLoadingDialog();
                    AppToast.showShort(error);
                }
            });
        }
    }
}
