/*
 * Lets a group member write a notice, or publish one again, with a title, a body and an optional
 * picture, then sends it to the server and announces it. initViews reads the conversation id, any
 * existing notice and the mode from the intent. It fills the fields from that notice and wires
 * text watchers that keep a length counter and the publish button in step. Publishing checks the
 * lengths, then uploads a newly picked photo first, reuses the existing notice's first picture, or
 * sends no picture. On success publishNotice starts a push service with the group's member ids,
 * posts a NoticeEvent so the list shows the new notice, and closes the screen.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.picture.model.PhotoModel;
import com.example.picture.model.SerPhoto;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.listener.OnAlUpLoadCallback;
import com.kp5000.Main.activity.listener.OnAlbumCallback;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.event.GroupNotiveFinishEvent;
import com.kp5000.Main.event.NoticeEvent;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.GroupNotiveInfo;
import com.kp5000.Main.retrofit.result.ImagInfo;
import com.kp5000.Main.retrofit.result.PostNotiveResult;
import com.kp5000.Main.retrofit.service.GroupNotiveService;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.UpLoadALI;
import com.kp5000.Main.view.DeleteEditView;
import com.kp5000.Main.view.SelectPictrueView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class GroupNotiveEditorActivity extends SwipeBackBaseActivity implements OnAlbumCallback {

    private DeleteEditView titleEditView;
    private EditText contentEditView;
    private RelativeLayout iconLayout;
    private ImageView iconView;
    private ImageView deleteIconView;
    private TextView contentNumberView;
    private SelectPictrueView selectPictureView;
    private MySQLiteHelper dbHelper;

    /**
     * Replaced by onPhotoCompress with the compressed paths; a non-empty list makes publishing
     * upload first.
     */
    ArrayList<String> photoPaths = new ArrayList<String>(); //图片路径
    /**
     * JSON array holding a single SerPhoto with URL, width and height, built just before
     * publishing.
     */
    private String resourcesJson = "";
    /**
     * Size of the first picked photo, recorded in onPhotoCompress and sent with the uploaded URL;
     * both stay 0 if no photo model was given.
     */
    private int imageWidth = 0, imageHeight = 0;
    private String conversationId;
    private GroupNotiveInfo notiveInfo;
    /**
     * "editor_groupNotive" marks publishing an existing notice again: it changes the button label,
     * shows the reminder and posts a finish event after success.
     */
    private String type;
    private TextView remindView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * The intent must carry extras; notiveInfo is null when a new notice is written.
     */
    private void loadIntentExtras() {
        conversationId = getIntent().getExtras().getString("conversationId");
        notiveInfo = (GroupNotiveInfo) getIntent().getExtras().getSerializable("notiveInfo");
        type=getIntent().getExtras().getString("type");
    }

    private void initViews() {
        // Must come first, because type is compared right below and must not be null.
        loadIntentExtras();

        setTopicName("编辑群公告");
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightButton(type.equals("editor_groupNotive")?"再次发布":"发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isClickAllowed()) {
                    String title = titleEditView.getText().toString().trim();
                    String content = contentEditView.getText().toString().trim();
                    // A trimmed title of at least 4 characters and a trimmed body of at least 15
                    // are required. For example, "  abc " trims to "abc", which has length 3 and
                    // is rejected.
                    if (!StringUtils.isNotEmptyString(title)) {
                        AppToast.showShort("标题不能为空");
                        return;
                    }
                    if (title.length() < 4) {
                        AppToast.showShort("标题字数不足");
                        return;
                    }
                    if (!StringUtils.isNotEmptyString(content)) {
                        AppToast.showShort("正文不能为空");
                        return;
                    }
                    if (content.length() < 15) {
                        AppToast.showShort("正文字数不足");
                        return;
                    }
                    // The dialog is dismissed by a failed upload, a successful publish or a failed
                    // publish.
                    showLoadingDialog("请稍后...");
                    if (photoPaths.size() > 0) {
                        uploadPhotosAndPublish(conversationId, title, content); //上传图片
                    } else {
                        // The old picture is reused only while its URL is non-empty. The delete
                        // button blanks that URL, so after a delete the notice is published
                        // without resources. Width and height are stored as text and must parse as
                        // integers, or parseInt throws.
                        if (notiveInfo != null && notiveInfo.getResourceList() != null && notiveInfo.getResourceList().size() > 0 && StringUtils.isNotEmptyString(notiveInfo.getResourceList().get(0).getImgUrl())) {
                            SerPhoto serPhoto = new SerPhoto();
                            serPhoto.setImgUrl(notiveInfo.getResourceList().get(0).getImgUrl());
                            serPhoto.setImgWidth(Integer.parseInt(notiveInfo.getResourceList().get(0).getImgWidth()));
                            serPhoto.setImgHeight(Integer.parseInt(notiveInfo.getResourceList().get(0).getImgHeight()));
                            List<SerPhoto> serPhotos = new ArrayList<>();
                            serPhotos.add(serPhoto);
                            resourcesJson = JSONObject.toJSONString(serPhotos);
                            publishNotice(conversationId, title, content, resourcesJson);
                        } else {
                            publishNotice(conversationId, title, content, "");
                        }
                    }
                }
            }
        });
        selectPictureView = (SelectPictrueView) findViewById(R.id.my_kp_selectPictrue);
        selectPictureView.setAdapterData(this,photoPaths, 1,this);
        titleEditView = (DeleteEditView) findViewById(R.id.deleteEditView);
        contentEditView = (EditText) findViewById(R.id.et_content);
        iconLayout = (RelativeLayout) findViewById(R.id.rl_icon);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        deleteIconView = (ImageView) findViewById(R.id.iv_delete);
        contentNumberView = (TextView) findViewById(R.id.tv_contentNumber);
        remindView = (TextView) findViewById(R.id.tv_remind);

        // Sets the counter and button for the empty fields. The existing notice's text is filled
        // in later, after the watchers are attached, so those watchers update the counter and
        // button again.
        updateContentCount(contentEditView.getText().toString().trim());
        updatePublishState(titleEditView.getText().toString().trim(), contentEditView.getText().toString().trim());
        // The reminder shows only when publishing an existing notice again.
        if(type.equals("editor_groupNotive"))
        {
            remindView.setVisibility(View.VISIBLE);
        }else
        {
            remindView.setVisibility(View.GONE);
        }

        titleEditView.setHintColor(getResources().getColor(R.color.font_color_acacac));
        titleEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the publish button on every title change, using the body as it stands.
                updatePublishState(s.toString().trim(), contentEditView.getText().toString().trim());
            }
        });
        contentEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                updateContentCount(content);
                // A body change updates both the counter and the publish button.
                updatePublishState(titleEditView.getText().toString().trim(), content);
            }
        });

        if (notiveInfo != null) {
            if (StringUtils.isNotEmptyString(notiveInfo.getTitle())) {
                titleEditView.setText(notiveInfo.getTitle());
                titleEditView.setSelection(notiveInfo.getTitle().length());
            }
            if (StringUtils.isNotEmptyString(notiveInfo.getContent())) {
                contentEditView.setText(notiveInfo.getContent());
                contentEditView.setSelection(notiveInfo.getContent().length());
            }

            // Only the first resource is shown, as a thumbnail that replaces the picker.
            if (notiveInfo.getResourceList() != null && notiveInfo.getResourceList().size() > 0) {
                selectPictureView.setVisibility(View.GONE);
                iconLayout.setVisibility(View.VISIBLE);
                ArrayList<String> listPic = new ArrayList<>();
                listPic.add(notiveInfo.getResourceList().get(0).getImgUrl());
                // Wraps the single URL in the form the preview screen takes under "photos".
                final ArrayList lifeDripPhotos = StringUtils.toLifeDripPhotos(listPic);
                Glide.with(this).load(notiveInfo.getResourceList().get(0).getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(iconView);
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photos", lifeDripPhotos);
                        bundle.putInt("position", 0);
                        startActivityByClass(PhotoPreviewActivity.class, bundle);
                    }
                });
                deleteIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectPictureView.setVisibility(View.VISIBLE);
                        // Blanking the URL instead of removing the resource is what makes the
                        // publish click skip reuse.
                        notiveInfo.getResourceList().get(0).setImgUrl("");
                        iconLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                selectPictureView.setVisibility(View.VISIBLE);
                iconLayout.setVisibility(View.GONE);
            }
        }
    }

    private void updatePublishState(String title, String content) {
        // Uses the same limits as the click handler: rlBaseRighTitle is hidden unless the title
        // has 4 or more characters and the body has 15 or more.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || title.length() < 4 || content.length() < 15) {
            rlBaseRighTitle.setVisibility(View.GONE);
        } else {
            rlBaseRighTitle.setVisibility(View.VISIBLE);
        }
    }

    private void updateContentCount(String content) {
        if (TextUtils.isEmpty(content)) {
            // Shows the trimmed length against a fixed 100, for example "hello" gives 5/100. The
            // display does not limit input.
            contentNumberView.setText(Html.fromHtml("<font color='#333333'>0</font><font color='#acacac'>/100</font>"));
        } else {
            contentNumberView.setText(Html.fromHtml("<font color='#333333'>" + content.length() + "</font><font color='#acacac'>/100</font>"));
        }
    }

    private void uploadPhotosAndPublish(final String conversationId, final String title, final String content) {
        // Only the first uploaded URL is used, together with the size of the first picked photo.
        // A failed upload ends the wait; the uploader has shown its message.
        UpLoadALI.getInstance().upload("ehome-notice", photoPaths, new OnAlUpLoadCallback() {
            @Override
            public void onUploadSuccess(ArrayList<String> photoUrls) {
                SerPhoto serPhoto = new SerPhoto();
                serPhoto.setImgUrl(photoUrls.get(0));
                serPhoto.setImgWidth(imageWidth);
                serPhoto.setImgHeight(imageHeight);
                List<SerPhoto> serPhotos = new ArrayList<>();
                serPhotos.add(serPhoto);
                resourcesJson = JSONObject.toJSONString(serPhotos);
                publishNotice(conversationId, title, content, resourcesJson);
            }

            @Override
            public void onUploadFail(String msg) {
                dismissLoadingDialog();
            }
        });
    }

    private void publishNotice(final String conversationId, final String title, final String content, final String resources) {
        Map<String, Object> params = CommonParamsUtils.createParams();
        params.put("conversationId", conversationId);
        params.put("title", title);
        params.put("content", content);
        // A blank resources string leaves the parameter out, so the notice is saved without a
        // picture.
        if (!StringUtils.isBlank(resources)) {
            params.put("resources", resources);
        }
        Call groupNotives = RetrofitFactory.create(GroupNotiveService.class).saveGroupNotice(CommonParamsUtils.buildRequestParams(params));

        new ApiRequest<PostNotiveResult>(groupNotives).request(GroupNotiveEditorActivity.this, new ApiRequest.ResponseListener<PostNotiveResult>() {
            @Override
            public void onSuccess(PostNotiveResult result) {
                handleResult(result);
            }

            private void handleResult(PostNotiveResult result) {
                if (result instanceof PostNotiveResult) {
                    dismissLoadingDialog();
                    // Builds a chat message whose attributes carry the new notice id, the title
                    // and the conversation id; the type values are passed as they stand.
                    LeanCloudMessage.Message message = new LeanCloudMessage.Message();
                    message._lctext = "发送了一个群公告";
                    message._lctype = 54;
                    Map<String, Object> attrs = new HashMap<String, Object>();
                    attrs.put("sys_type", 19);
                    attrs.put("groupNoticeId", result.getGroupNoticeId());
                    attrs.put("type", 1);
                    attrs.put("title", title);
                    attrs.put("conversationId", GroupNotiveEditorActivity.this.conversationId);
                    message._lcattrs = attrs;
                    Intent intent = new Intent(GroupNotiveEditorActivity.this, LeanCloudPushService.class);
                    intent.putExtra("message", message);
                    intent.putExtra("sys_type", 19);
                    // Kept in a field so that onDestroy can close it.
                    dbHelper = new MySQLiteHelper(GroupNotiveEditorActivity.this);
                    Cursor cursor = null;
                    String  memberIds="";
                    try {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        // If several rows match, the loop keeps the last row's mbIds; if none
                        // match, the value stays "".
                        cursor = db.rawQuery("select mbIds from kp_group where conversationId=?", new String[]{GroupNotiveEditorActivity.this.conversationId});
                        while (cursor.moveToNext()) {
                            memberIds = cursor.getString(cursor.getColumnIndex("mbIds"));
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // The member ids read above go to the push service under "groupId".
                    intent.putExtra("groupId",memberIds);
                    startService(intent);
                    // A count of 1 tells the list screen to insert this notice at the top, without
                    // reloading from the server.
                    NoticeEvent notiveevent = new NoticeEvent(true);
                    notiveevent.setCount(1);
                    notiveevent.setRefresh(true);
                    GroupNotiveInfo  addnotice=new GroupNotiveInfo();
                    addnotice.setTitle(title);
                    addnotice.setContent(content);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Formats the server time, read as epoch milliseconds, in the device's default
                    // time zone.
                    String dateString = formatter.format(new Date(new Date(result.getServerTime()).getTime()));
                    addnotice.setCreateTime(dateString);
                    addnotice.setGroupNoticeId(result.getGroupNoticeId());
                    Member mem = DAOFactory.getMemberDAO().get(App.getMemberId());
                    // Falls back to the first name and last name joined with no space, so "A" and
                    // "B" give "AB". The member must exist locally, or mem is null.
                    addnotice.setNickName(!StringUtils.isBlank(mem.nickName) ? mem.nickName : mem.firstName + mem.lastName);
                    addnotice.setReadNum(0);
                    ArrayList<ImagInfo> ima=new ArrayList<ImagInfo>();
                    ImagInfo imginfo=new ImagInfo();
                    if (!StringUtils.isBlank(resources)) {
                        // Parses the resources JSON back to rebuild the first image, with its
                        // sizes turned into text as ImagInfo holds them.
                        List<SerPhoto> serPhotos = JSONObject.parseArray(resources, SerPhoto.class);
                        imginfo.setImgUrl(serPhotos.get(0).getImgUrl());
                        imginfo.setImgHeight(String.valueOf(serPhotos.get(0).getImgHeight()));
                        imginfo.setImgWidth(String.valueOf(serPhotos.get(0).getImgWidth()));
                        ima.add(imginfo);
                        addnotice.setResourceList(ima);
                    }
                    notiveevent.setNotice(addnotice);
                    EventBus.getDefault().post(notiveevent);
                    // When republishing, a finish event is also posted before this screen closes.
                    if(type.equals("editor_groupNotive"))
                    {
                        GroupNotiveFinishEvent  event=new GroupNotiveFinishEvent(true);
                        EventBus.getDefault().post(event);
                    }
                    finish();
                }
            }

            @Override
            public void onFail(String message) {
                dismissLoadingDialog();
                AppToast.showShort(message);
            }
        });
    }

    @Override
    public void onPhotoDone(ArrayList<PhotoModel> photos) {
    }

    @Override
    public void onPhotoCompress(ArrayList<String> compresses, ArrayList<PhotoModel> photos) {
        // Replaces the list reference with the compressed paths. When a first photo model exists,
        // it clears resourcesJson and records that photo's size for the upload.
        photoPaths = compresses;
        if (!StringUtils.isEmptyCollection(photoPaths)) {
            PhotoModel photoModel = photos.get(0);
            if (photoModel != null) {
                resourcesJson = "";
                imageWidth = photoModel.getWidth();
                imageHeight = photoModel.getHeight();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is only created after a successful publish, so it may still be null here.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_group_notive_editor;
    }
}
