/*
 * Runs a compose screen where the user writes text and attaches up to five pictures or one
 * recorded clip, picks who can see the post and can pick a place, then publishes it. The publish
 * label starts grey and inert, and each change to the text, pictures or clip recomputes whether it
 * is enabled and rebinds its click listener to uploadAndPublish. uploadAndPublish first uploads
 * any media to cloud storage, collects the resulting URLs and sizes in imageBeans, then calls
 * publishPost to send the form. A success code from the server turns the post into a FindModel,
 * broadcasts it on the event bus and closes the screen. Permission hooks chain location to the
 * city lookup, and camera, storage and audio in that order to the recorder.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chuangyuan.ycj.videolibrary.utils.VideoPlayUtils;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseAutoLayoutSwipeBackActivity;
import com.kp5000.Main.activity.listener.OnAlUpLoadCallback;
import com.kp5000.Main.activity.listener.OnAlbumCallback;
import com.kp5000.Main.aversion3.find.dao.FindService;
import com.kp5000.Main.aversion3.find.model.FindModel;
import com.kp5000.Main.aversion3.find.model.ImageBean;
import com.kp5000.Main.aversion3.find.model.PostsCommentDtlBean;
import com.kp5000.Main.aversion3.find.model.ResourceList;
import com.kp5000.Main.aversion3.find.model.TipModel;
import com.kp5000.Main.aversion3.find.utils.LocationUtils;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.EventBusUtils;
import com.kp5000.Main.utils.JsonUtils;
import com.base.library.util.LogUtils;
import com.kp5000.Main.utils.OssUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.UpLoadALI;
import com.kp5000.Main.utils.Utils;
import com.kp5000.Main.utils.bar.StatusBarCompat;
import com.kp5000.Main.video.UtilsVideo;
import com.kp5000.Main.video.recordingVideo.RecordVideoActivity;
import com.kp5000.Main.view.ContainsEmojiEditText;
import com.kp5000.Main.view.PubilcListWindow;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.view.SelectPictrueView;
import com.kp5000.Main.view.listener.OnPopListItemListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;

/**
 * Request codes REQUEST_GO_SIGN, REQUEST_PALY_VIDEO and REQUEST_RECORD are instance fields
 * declared further down, and onActivityResult dispatches on them.
 */
public class ShareNewThingAct extends BaseAutoLayoutSwipeBackActivity {

    @BindView(R.id.back_btn)
    ImageButton backBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.title_ll)
    LinearLayout titleLL;
    @BindView(R.id.textEt)
    ContainsEmojiEditText textEt;
    @BindView(R.id.grMoneyGridview)
    SelectPictrueView grMoneyGridview;

    @BindView(R.id.save_tv)
    TextView saveTv;
    @BindView(R.id.imgView1)
    ImageView imgView1;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.signInTv)
    TextView signInTv;
    @BindView(R.id.gotoPositionRL)
    RelativeLayout gotoPositionRL;
    /**
     * Compressed local paths of the picked pictures. The compress callback replaces this list
     * outright, and a zero-duration recorder result is appended to it. Its size decides whether
     * publishing needs a batch upload and whether the video option is offered.
     */
    ArrayList<String> photoPaths = new ArrayList<String>();
    /**
     * The list given to the picture grid. onPhotoDone refills this same object in place, so the
     * grid keeps seeing the current selection.
     */
    ArrayList<String> previewPaths = new ArrayList<String>();
    /**
     * Recorder result. When it is non-null with a nonzero duration it is a clip, shown as a cover
     * image in place of the grid and uploaded on its own.
     */
    PhotoModel selectedVideo = null;
    @BindView(R.id.who_seeRL)
    RelativeLayout whoSeeRL;
    @BindView(R.id.tvSelectCheck)
    TextView tvSelectCheck;
    @BindView(R.id.jtr)
    ImageView jtr;
    @BindView(R.id.jtr1)
    ImageView jtr1;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.showVideoImgIv)
    ImageView showVideoImgIv;
    @BindView(R.id.showVideoImgRL)
    RelativeLayout showVideoImgRL;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    /**
     * Sent as the "visible" parameter. The picker sets it to 4, 2 or 1, and 4 (the public choice)
     * is the default.
     */
    int visibleScope = 4;
    /**
     * Cover bitmap of the clip. While it is non-null the album choice is not offered. Every path
     * that drops media recycles it and sets it to null so the bitmap memory is released.
     */
    Bitmap videoThumbnail = null;

    @Override
    public void setMyStatusBar() {
        StatusBarCompat.compat(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate so the flag is already in place when the base class's
        // creation runs.
        myStatusBar = true;
        super.onCreate(savedInstanceState);
        // Binding has to happen before any annotated view is used, and titleLL is read on the next
        // line.
        ButterKnife.bind(this);
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) titleLL.getLayoutParams());
        // Pushes the title bar down by the status bar height so it is not drawn under the bar that
        // setMyStatusBar makes see-through.
        layoutParams.topMargin = getStatusBarHeight();

        titleTv.setText("分享你的感受");
        saveTv.setText("发布");
        // The label starts grey with no listener, so nothing can be published until text or media
        // exists.
        saveTv.setTextColor(getResources().getColor(R.color.font_color_acacac));
        saveTv.setVisibility(View.VISIBLE);
        // A single dialog instance is shown and dismissed by every upload and publish step.
        progressDialog = App.createProgressDialog(this, null);
        // Location permission request; showLoactionPermission below is the override that starts
        // the locator.
        needLocationWithCheck();
        initListeners();
    }

    /**
     * City from the locator's most recent report. It is used only as the capture place of an
     * uploaded clip, and it stays null if no report has arrived by then.
     */
    String cityName;

    @Override
    protected void showLoactionPermission() {
        //高德代码
        new LocationUtils(new AMapLocationClient(this), new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Each location update overwrites the city, so the latest report wins.
                cityName = amapLocation.getCity();
            }
        });
    }

    /**
     * True while a clip upload or a media-free post is in flight. It blocks back navigation and is
     * cleared on each failure path and whenever the server answers.
     */
    public boolean publishing;

    @Override
    public void onBackPressed() {
        // While publishing, a back press is ignored entirely, so the screen cannot be left
        // mid-upload.
        if (!this.publishing) {
            // The screen closes at once only when there are no picked pictures and the trimmed
            // text is blank. A recorded clip is held in selectedVideo rather than photoPaths, so
            // it is not counted by this check.
            if (photoPaths.size() <= 0 && !StringUtils.isNotBlank(textEt.getText().toString().trim())) {
                super.onBackPressed();
            } else {
                // The negative button discards the draft and finishes the screen; the positive
                // button only closes the dialog and keeps editing.
                new PublicPopupDialog.Builder(this).setTitle("提示").setMessage("确定不保存编辑的内容吗？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

            }
        }
    }

    /**
     * Wires the text watcher and the picture grid's three callbacks. Both recompute the publish
     * label, and the grid callbacks also keep the media state in step.
     */
    private void initListeners() {
        textEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With blank text, publishing stays enabled only when pictures are present;
                // otherwise the label goes grey and loses its listener.
                if (textEt.getText().toString().trim().length() == 0) {
                    if (photoPaths.size() <= 0) {
                        saveTv.setTextColor(getResources().getColor(R.color.font_color_acacac));
                        saveTv.setOnClickListener(null);
                    } else {
                        saveTv.setTextColor(getResources().getColor(R.color.font_3a3a3a));
                        saveTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                uploadAndPublish();
                            }
                        });
                    }
                    // rlBaseRighTitle is an inherited title view. It is disabled and tinted while
                    // the text is blank, and routed to this activity's click handling once text
                    // exists.
                    rlBaseRighTitle.setOnClickListener(null);
                    rlBaseRighTitle.setTextColor(ContextCompat.getColor(ShareNewThingAct.this, R.color.font_color_e88b8b));
                } else {
                    rlBaseRighTitle.setOnClickListener(ShareNewThingAct.this);
                    rlBaseRighTitle.setTextColor(ContextCompat.getColor(ShareNewThingAct.this, R.color.white));
                    saveTv.setTextColor(getResources().getColor(R.color.font_3a3a3a));
                    saveTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uploadAndPublish();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The grid shows previewPaths and allows 5 items. The first callback receives compressed
        // paths after a pick, the second receives the picked models, and the third handles taps on
        // the add slot.
        grMoneyGridview.setAdapterData(this, previewPaths, 5, new OnAlbumCallback() {
            @Override
            public void onPhotoCompress(ArrayList<String> compressPaths, ArrayList<PhotoModel> photoModels) {
                // This swaps the reference, so from here on photoPaths is the list object the grid
                // handed back rather than the original one.
                photoPaths = compressPaths;
                if (photoPaths.size() > 0) {
                    saveTv.setTextColor(getResources().getColor(R.color.font_3a3a3a));
                    saveTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uploadAndPublish();
                        }
                    });
                } else {
                    // An empty selection resets every kind of media, including a clip and its
                    // cover. Whether publishing stays enabled then depends on the text alone.
                    selectedVideo = null;
                    imageBeans.clear();
                    photoPaths.clear();
                    if (videoThumbnail != null) {
                        videoThumbnail.recycle();
                        videoThumbnail = null;
                    }
                    if (StringUtils.isNotBlank(textEt.getText().toString().trim())) {
                        saveTv.setTextColor(getResources().getColor(R.color.font_3a3a3a));
                        saveTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                uploadAndPublish();
                            }
                        });
                    } else {
                        saveTv.setTextColor(getResources().getColor(R.color.font_color_acacac));
                        saveTv.setOnClickListener(null);
                    }
                }
            }

            @Override
            public void onPhotoDone(ArrayList<PhotoModel> arrayPath) {
                // The list is refilled rather than reassigned because the grid holds this exact
                // list object.
                previewPaths.clear();
                previewPaths.addAll(ArrayPictrueByString(arrayPath));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording is offered only when no pictures are picked, and the album only when
                // no clip cover exists, which keeps pictures and a clip mutually exclusive. For
                // example, with two pictures picked only the album entry remains.
                ArrayList<String> list = new ArrayList<>();
                if (photoPaths.size() == 0) {
                    list.add("拍摄视频");
                }
                if (videoThumbnail == null) {
                    list.add("选择相册");
                }
                //给标题设置数据列表
                PubilcListWindow pubilcListWindow = new PubilcListWindow(ShareNewThingAct.this, new
                        OnPopListItemListener() {
                            @Override
                            public void onPopItemClick(PubilcListWindow window, int position) {
                                switch (window.getDataPositionStr(position)) {
                                    case "拍摄视频":
                                        // Starts the camera permission check, which chains through
                                        // storage and audio before the recorder opens.
                                        needCameraWithCheck();
                                        break;
                                    case "选择相册":
                                        grMoneyGridview.showTakePhoto();
                                        break;
                                    default:
                                        break;
                                }
                                window.dismiss();
                            }

                            @Override
                            public void onCancleClick(PubilcListWindow window) {
                                window.dismiss();
                            }
                        });
                // The popup appears only when both choices are available. With exactly one choice,
                // that action runs directly. With none, meaning pictures and a cover both exist,
                // the tap does nothing.
                if (list.size() > 1) {
                    pubilcListWindow.setListData(list).show();
                } else if (list.size() > 0) {
                    if (list.get(0).equals("选择相册")) {
                        grMoneyGridview.showTakePhoto();
                    } else {
                        needCameraWithCheck();
                    }
                }
            }
        });
    }

    /**
     * Each granted permission's hook requests the next one, so the recorder opens only after the
     * camera, storage and audio checks pass in that order.
     */
    @Override
    protected void showCameraPermission() {
        needStorageWithCheck();
    }

    @Override
    protected void showStoragePermission() {
        needAudioWithCheck();
    }

    @Override
    protected void showAudioPermission() {
        // The recorder's result comes back to onActivityResult under REQUEST_RECORD.
        startActivityForResult(new Intent(this, RecordVideoActivity.class), REQUEST_RECORD);
    }

    /**
     * The three request codes are 1, 2 and 3, which keeps them distinct for dispatch in
     * onActivityResult.
     */
    public final int REQUEST_RECORD = 2;

    @Override
    protected int getContentView() {
        return R.layout.v3_find_act_share_new_thing;
    }

    @OnClick({R.id.back_btn, R.id.who_seeRL, R.id.gotoPositionRL, R.id.showVideoImgIv, R.id.iv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Deleting the cover releases the bitmap, shows the grid again and clears all media
            // and uploaded beans, so publishing then depends on the text alone.
            case R.id.iv_delete:
                if (videoThumbnail != null) {
                    videoThumbnail.recycle();
                    videoThumbnail = null;
                }
                showVideoImgRL.setVisibility(View.GONE);
                grMoneyGridview.setVisibility(View.VISIBLE);
                selectedVideo = null;
                photoPaths.clear();
                imageBeans.clear();
                if (StringUtils.isNotBlank(textEt.getText().toString().trim())) {
                    saveTv.setTextColor(getResources().getColor(R.color.font_3a3a3a));
                    saveTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uploadAndPublish();
                        }
                    });
                } else {
                    saveTv.setTextColor(getResources().getColor(R.color.font_color_acacac));
                    saveTv.setOnClickListener(null);
                }
                break;
            case R.id.showVideoImgIv:
                Intent intent = new Intent(this, VideoPlayerAct.class);
                // Opens the player on the clip's local file. On return, onActivityResult only
                // writes a log line.
                intent.putExtra("playUrl", selectedVideo.getOriginalPath());
                startActivityForResult(intent, REQUEST_PALY_VIDEO);
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.gotoPositionRL:
                // The place screen returns an "addressObj" string that onActivityResult handles
                // under REQUEST_GO_SIGN.
                startActivityForResult(new Intent(this, SignAct.class), REQUEST_GO_SIGN);
                break;
            case R.id.who_seeRL:
                //创建标题数据列表
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("公开（亲友可见）");
                arrayList.add("仅亲人可见");
                arrayList.add("仅自己可见");
                //给标题设置数据列表
                new PubilcListWindow(this, new OnPopListItemListener() {
                    @Override
                    public void onPopItemClick(PubilcListWindow window, int position) {
                        String positionStr = window.getDataPositionStr(position);
                        switch (positionStr) {
                            case "公开（亲友可见）":
                                tvSelectCheck.setText(positionStr);
                                visibleScope = 4;
                                break;
                            case "仅亲人可见":
                                tvSelectCheck.setText(positionStr);
                                visibleScope = 2;
                                break;
                            case "仅自己可见":
                                visibleScope = 1;
                                tvSelectCheck.setText(positionStr);
                                break;
                            default:
                                break;
                        }
                        window.dismiss();
                    }

                    @Override
                    public void onCancleClick(PubilcListWindow window) {
                        window.dismiss();
                    }
                }).setListData(arrayList).show();
                break;
            default:
                break;
        }
    }


    private ProgressDialog progressDialog;

    /**
     * Chooses one of three routes, tried in order: a batch upload of pictures, a resumable upload
     * of a clip, or a direct post with text only. Every route ends in publishPost, or in
     * dismissing the dialog on an upload failure.
     */
    private void uploadAndPublish() {
        boolean isNetwork = VideoPlayUtils.isNetworkAvailable(this);
        boolean isWifi = VideoPlayUtils.isWifi(this);
        // The attempt is refused only when both the network check and the Wi-Fi check fail.
        if (!isNetwork && !isWifi) {
            AppToast.showShortText("检查到网络无法连接！");
        } else {
            progressDialog.show();
            if (photoPaths.size() > 0) {
                // Cleared first so that a retry does not append to beans left over from an earlier
                // attempt.
                imageBeans.clear();
                // Photos go up in one batch; the post is sent only from onUploadSuccess, and a
                // failed batch ends the wait in onUploadFail (the uploader shows its message).
                UpLoadALI.getInstance().upload("ehome-card", photoPaths, new OnAlUpLoadCallback() {
                    @Override
                    public void onUploadSuccess(ArrayList<String> urlPaths) {
                        // i advances only on .jpg URLs and pairs the n-th .jpg URL with the n-th
                        // local path to read its pixel size. For URLs [a.jpg, b.png, c.jpg], a
                        // takes the size of photoPaths[0], c takes photoPaths[1], and b is skipped
                        // entirely. The bounds check leaves surplus URLs without a size.
                        int i = 0;
                        for (String url : urlPaths) {
                            ImageBean imageBean = new ImageBean();
                            if (url.endsWith(".jpg")) {
                                imageBean.setType(1);
                                imageBean.setResourceUrl(url);
                                if (i < photoPaths.size()) {
                                    // getImageSize is read twice for the same file: index 0 gives
                                    // the width and index 1 gives the height.
                                    imageBean.setImgWidth(Utils.getImageSize(photoPaths.get(i))[0]);
                                    imageBean.setImgHeight(Utils.getImageSize(photoPaths.get(i))[1]);
                                }
                                imageBeans.add(imageBean);
                                i++;
                            }
                        }
                        publishPost();
                    }

                    @Override
                    public void onUploadFail(String msg) {
                        progressDialog.dismiss();
                    }
                });
            } else {
                if (selectedVideo != null) {//上传录制的视频
                    // Set before the upload starts, so back presses are ignored until the upload
                    // or the post settles.
                    publishing = true;
                    OssUtils.resumableUploadFile("ehome-card", selectedVideo.getOriginalPath(), selectedVideo
                            .fileName, new OSSProgressCallback<ResumableUploadRequest>() {
                        @Override
                        public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {

                        }
                    }, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                        @Override
                        public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                            //将上传成功的结果传回后端
                            imageBeans.clear();
                            // Type 2 marks a clip, as opposed to type 1 for pictures in the batch
                            // branch.
                            ImageBean imageBean = new ImageBean();
                            imageBean.setType(2);
                            imageBean.setResourceUrl(result.getLocation());
                            // For a clip, resourceSize carries the recorder's duration rather than
                            // a byte count, converted to an int through its string form.
                            imageBean.setResourceSize(Integer.parseInt("" + selectedVideo.getDuration()));
                            //拍摄地点如果有拍摄地点的话
                            imageBean.photoPosition = cityName;
                            // The capture time is the moment the upload finishes, formatted as
                            // year-month-day hour:minute:second.
                            imageBean.photoTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
                            imageBeans.add(imageBean);
                            publishPost();
                        }

                        @Override
                        public void onFailure(ResumableUploadRequest request, ClientException clientException,
                                              ServiceException serviceException) {
                            // An upload failure only closes the dialog and clears the flag; no
                            // message is shown here, and the draft stays for a retry.
                            progressDialog.dismiss();
                            publishing = false;
                        }
                    });
                } else {
                    publishing = true;
                    // With no pictures and no clip there is nothing to upload, so the text goes
                    // straight to the server.
                    publishPost();
                }

            }
        }
    }

    TipModel selectedTip;

    /**
     * Merges the common request parameters with identity, scope, trimmed text, optional place
     * fields and uploaded resources, then sends the result through the publish endpoint. Dialog
     * dismissal and flag reset happen in both response callbacks.
     */
    private void publishPost() {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("mbidToken", App.memberId);
        params.put("token", App.getToken());
        params.put("visible", visibleScope);// 1 仅自己  2仅亲人可见  4公开
        params.put("content", textEt.getText().toString().trim());
        // A chosen place adds coordinates and address parts and sets type 7; without a place, the
        // type is 6.
        if (selectedTip != null) {
            params.put("longitude", selectedTip.longitude);
            params.put("latitude", selectedTip.latitude);
            params.put("country", selectedTip.country);
            params.put("province", selectedTip.provinceName);
            params.put("city", selectedTip.cityName);
            params.put("area", selectedTip.adCodeName);
            params.put("position", selectedTip.position);
            params.put("type", 7);//添加定位属性
        } else {
            params.put("type", 6);
        }
        if (imageBeans.size() > 0) {
            // The uploaded resources go as one JSON string. A text-only post omits this key
            // altogether.
            params.put("resourceJson", JsonUtils.toJson(imageBeans));
        }
        Call<PostsCommentDtlBean> call = RetrofitFactory.create(FindService.class).publishCard(CommonParamsUtils.buildParams(params));
        ApiRequest<PostsCommentDtlBean> apiRequest = new ApiRequest<>(call);
        apiRequest.request(this, new ApiRequest.ResponseListener<PostsCommentDtlBean>() {
            @Override
            public void onSuccess(PostsCommentDtlBean result) {
                progressDialog.dismiss();
                // rstCode 100 is the only result that builds and broadcasts the local post and
                // closes the screen; any other code keeps the screen open and shows a message.
                if (result.getRstCode() == 100) {
                    //成功的回调
                    publishing = false;
                    // The broadcast post is built locally from the stored member record and the
                    // form, taking only the card id and reward fields from the reply. Its type is
                    // always 6, even when a place was sent.
                    Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
                    //转换为动态列表的bean
                    FindModel findModel = new FindModel();
                    findModel.cardId = result.getCardId();
                    findModel.name = member.getRealName();
                    findModel.memberId = member.id;
                    findModel.headImgUrl = member.headImgUrl;
                    findModel.createTime = System.currentTimeMillis();
                    findModel.content = textEt.getText().toString().trim();
                    findModel.commentNum = 0;
                    findModel.laudFlag = 0;
                    findModel.laudNum = 0;
                    findModel.type = 6;
                    // The reward fields are copied only when the reply marks the post as having
                    // earned a reward.
                    if (result.isGive()) {
                        findModel.isGive = true;
                        findModel.amount = result.getAmount();
                        findModel.myTaskUrl = result.getMyTaskUrl();
                    }
                    if (imageBeans.size() > 0) {
                        List<ResourceList> resourceList = new ArrayList<>();
                        // Each uploaded bean is copied field by field into the list model used for
                        // display.
                        for (ImageBean imageBean : imageBeans) {
                            ResourceList list = new ResourceList();
                            list.imgHeight = imageBean.getImgHeight();
                            list.imgWidth = imageBean.getImgWidth();
                            list.resourceUrl = imageBean.getResourceUrl();
                            list.type = imageBean.getType();
                            list.resourceSize = imageBean.getResourceSize();
                            list.resourceLeng = imageBean.getResourceLeng();
                            resourceList.add(list);
                        }
                        findModel.resourceList = resourceList;
                    }
                    // The event is posted before the screen finishes, so subscribers receive it
                    // while this activity is still closing.
                    EventBusUtils.post(findModel);
                    finish();
                } else {
                    publishing = false;
                    AppToast.showShortText("发布失败");
                }
            }

            @Override
            public void onFail(String message) {
                // A request failure shows the message from the request layer and leaves the draft
                // in place for another try.
                progressDialog.dismiss();
                publishing = false;
                AppToast.showShortText(message);
            }
        });
    }

    /**
     * Descriptors of uploaded media. Upload callbacks fill it, publishPost reads it for both the
     * request and the local model, and it is cleared whenever the media is removed.
     */
    private List<ImageBean> imageBeans = new ArrayList<ImageBean>();//上传后的资源信息

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GO_SIGN) {//选择地址返回
            if (data != null) {
                String addressObj = data.getStringExtra("addressObj");
                // The value "-1" means the user cleared the place, so the selection and its label
                // are reset.
                if (addressObj.equals("-1")) {
                    selectedTip = null;
                    signInTv.setText(null);
                } else {
                    selectedTip = JsonUtils.fromJson(addressObj, TipModel.class);//成功的结果
                    signInTv.setText(selectedTip.position);
                    // Place history is stored in shared preferences under "addPosition" as a JSON
                    // list. A new pick is put in front unless an entry with the same longitude and
                    // latitude already exists. With history [A, B], picking C stores [C, A, B],
                    // while picking A again stores [A, B] unchanged.
                    String positionHistory = SharedPrefUtil.getInstance(this).getString("addPosition");
                    List<TipModel> histroyList = new ArrayList<>();
                    if (StringUtils.isNotBlank(positionHistory)) {
                        // The anonymous subclass captures the generic type List<TipModel> so the
                        // JSON parser can build typed elements.
                        Type type = new TypeReference<List<TipModel>>() {
                        }.getType();
                        List<TipModel> lists = JsonUtils.fromJson(positionHistory, type);
                        boolean hasSame = false;
                        for (TipModel tip : lists) {
                            if (tip.longitude.equals(selectedTip.longitude) && tip.latitude.equals(selectedTip
                                    .latitude)) {
                                hasSame = true;
                            }
                        }
                        if (!hasSame) {
                            histroyList.add(selectedTip);
                        }
                        histroyList.addAll(lists);
                    } else {
                        histroyList.add(selectedTip);
                    }
                    SharedPrefUtil.getInstance(this).putString("addPosition", JsonUtils.toJson(histroyList));
                }
            }
        } else if (requestCode == REQUEST_RECORD) {
            if (data != null) {
                // A missing result object is taken as a permission problem, and the user is told
                // to enable the permission in settings.
                selectedVideo = (PhotoModel) data.getSerializableExtra("recordvideoresultcode");
                if (selectedVideo == null) {
                    AppToast.showShortText("请到设置-权限管理中开启");
                } else {
                    // selectedVideo is non-null in this branch, so both paths enable the publish
                    // label whether or not there is text.
                    if (StringUtils.isNotBlank(textEt.getText().toString().trim())) {
                        saveTv.setTextColor(getResources().getColor(R.color.font_3a3a3a));
                        saveTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                uploadAndPublish();
                            }
                        });
                    } else {
                        if (selectedVideo != null) {
                            saveTv.setTextColor(getResources().getColor(R.color.font_3a3a3a));
                            saveTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    uploadAndPublish();
                                }
                            });
                        }
                    }
                    //有时长则为视频，显示视频封面
                    if (selectedVideo.getDuration() != 0) {
                        videoThumbnail = UtilsVideo.getVideoThumbnail(selectedVideo.getOriginalPath());
                        showVideoImgIv.setImageBitmap(videoThumbnail);
                        showVideoImgRL.setVisibility(View.VISIBLE);
                        grMoneyGridview.setVisibility(View.GONE);
                    } else {//说明不是视频
                        // The grid is rebuilt with the new item first and the existing pictures
                        // after it, while the path is appended at the end of photoPaths. With
                        // photoPaths [p1, p2] and a new item x, the grid shows [x, p1, p2] and
                        // photoPaths becomes [p1, p2, x].
                        ArrayList<PhotoModel> arrayPath = new ArrayList<>();
                        arrayPath.add(selectedVideo);
                        if (photoPaths.size() > 0) {
                            for (String path : photoPaths) {
                                PhotoModel photoModel = new PhotoModel();
                                photoModel.setOriginalPath(path);
                                arrayPath.add(photoModel);
                            }
                        }
                        photoPaths.add(selectedVideo.getOriginalPath());
                        grMoneyGridview.updateSelectAdapter(arrayPath);
                    }
                }
            }
        } else if (requestCode == REQUEST_PALY_VIDEO) {
            // Returning from the player changes no state; the only effect is this log line.
            LogUtils.logHelpInfo("\u8df3\u8f6c\u89c6\u9891\u8fd4\u56de\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
        }
    }

    public final int REQUEST_GO_SIGN = 1;
    public final int REQUEST_PALY_VIDEO = 3;

    @Override
    public void finish() {
        // Hiding the keyboard is queued on the text view, so it runs on a later pass of the main
        // thread after super.finish has been requested.
        textEt.post(new Runnable() {
            @Override
            public void run() {
                SoftInputUtil.hideSoftInputFromView(textEt);
            }
        });
        super.finish();
    }
}
