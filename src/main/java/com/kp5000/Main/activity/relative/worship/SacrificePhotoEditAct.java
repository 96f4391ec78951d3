/*
 * Shows a single photo from the wall full screen, with its uploader, upload date and description,
 * and lets the user rewrite the description. The photo arrives as the serializable "photo" extra
 * set by SacrificePhotoAct. The edit button toggles the description field between read-only and
 * editable, and leaving edit mode sends the trimmed text to RelativeService. A successful edit
 * posts SacrificePhotoEditEvent so the wall screen reloads its list. The background image and
 * music follow the static state in SacrificeMainAct, the same way the wall screen does.
 */
package com.kp5000.Main.activity.relative.worship;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.event.SacrificeBgUpdateEvent;
import com.kp5000.Main.event.SacrificeMusicEvent;
import com.kp5000.Main.event.SacrificePhotoEditEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.worship.SacrificeQueryPhotoListResult;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.view.ContainsEmojiEditText;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

//亲人祭奠 编辑照片墙
public class SacrificePhotoEditAct extends BaseActivity
{
	// UI Object
    private ImageButton backButton;
    private RelativeLayout rootLayout;
    private View contentLayout;
    private ImageView photoImage;
    private LinearLayout infoLayout;
    private TextView nameText;
    private TextView editButton;
    private ContainsEmojiEditText descriptionEdit;

    /**
     * Set once from the intent in onCreate. It supplies the photo ID and the fields shown on
     * screen.
     */
    private SacrificeQueryPhotoListResult.Photo photo;

    /**
     * True while the description field is editable and the button reads the finish label.
     */
    private boolean isEditing = false;

    @Override
    protected int getContentView()
    {
        return R.layout.sacrifice_photo_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate is called, so any use of it during the base class setup
        // sees true.
        isHideStatusBar = true;
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        // Same music handling as the wall screen. The player is started when music is on and
        // stopped; otherwise it is paused, and onResume starts it again if music is on.
        if(SacrificeMainAct.bgMusicPlayer != null)
        {
            if(!SacrificeMainAct.bgMusicPlayer.isPlaying() && SacrificeMainAct.musicPlaying)
                SacrificeMainAct.bgMusicPlayer.start();
            else
                SacrificeMainAct.bgMusicPlayer.pause();
        }

        Intent intent = getIntent();
        photo = (SacrificeQueryPhotoListResult.Photo)intent.getSerializableExtra("photo");

        rootLayout = (RelativeLayout)findViewById(R.id.rl_bg);
        contentLayout = findViewById(R.id.relativeLayout);
        backButton = (ImageButton)findViewById(R.id.backButton);
        // Raises the back button, the info strip and the edit button above their siblings, so the
        // full-screen photo never covers them.
        backButton.bringToFront();
        photoImage = (ImageView) findViewById(R.id.iv_img);
        infoLayout = (LinearLayout)findViewById(R.id.ll_layout);
        infoLayout.bringToFront();
        // Drawable alpha runs from 0 to 255, so 100 draws the strip background at about 39%
        // opacity.
        infoLayout.getBackground().setAlpha(100);
        nameText = (TextView)findViewById(R.id.tv_name);
        descriptionEdit = (ContainsEmojiEditText)findViewById(R.id.et_edit);
        editButton = (TextView)findViewById(R.id.tv_edit);
        editButton.bringToFront();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
        int dimenTop = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        // From API 19 the status bar height is added to the margin, so the content starts below
        // the bar. For example, a 15px dimension plus a 72px bar gives a 87px top margin.
        if(Build.VERSION.SDK_INT >= 19)
            layoutParams.topMargin = dimenTop + getStatusBarHeight();
        else
            layoutParams.topMargin = dimenTop;

        // Joins the uploader's name and the upload date around the fixed Chinese connecting words.
        nameText.setText(photo.uploadMbName + "于" + photo.uploadDate + "上传");
        descriptionEdit.setText(photo.photoImgDescribe);

        // The same fallback image is shown while the photo loads and if the load fails.
        Glide.with(this)
                .load(photo.photoImgUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ht_nopic)
                .error(R.drawable.ht_nopic)
                .into(photoImage);

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The description starts read-only. Only the edit button makes it focusable.
        descriptionEdit.setFocusable(false);
        descriptionEdit.setFocusableInTouchMode(false);
        descriptionEdit.clearFocus();

        // 编辑按钮事件
        editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A second tap ends editing. It locks the field, hides the keyboard, then sends
                // the trimmed text. The request is sent even if the text did not change.
                if(isEditing)
                {
                    editButton.setText("编辑描述");
                    isEditing = false;

                    descriptionEdit.setFocusable(false);
                    descriptionEdit.setFocusableInTouchMode(false);
                    descriptionEdit.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);

                    String description = descriptionEdit.getText().toString().trim();
                    // Cleared before the loading dialog is shown, in the same order the wall
                    // screen uses before its upload.
                    activityFinish = false;
                    showLoadingDialog("上传中。。。");
                    updateDescription(description);
                }
                else
                {
                    // The first tap unlocks the field, focuses it, and shows the keyboard.
                    editButton.setText("完成");
                    isEditing = true;

                    descriptionEdit.setFocusable(true);
                    descriptionEdit.setFocusableInTouchMode(true);
                    descriptionEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    CharSequence text = descriptionEdit.getText();
                    // Moves the cursor to the end of the existing text, so typing continues after
                    // it rather than at the start.
                    if (text instanceof Spannable)
                    {
                        Spannable spanText = (Spannable)text;
                        Selection.setSelection(spanText, text.length());
                    }
                }
            }
        });

        // Draws the shared background into the root layout once it has loaded, the same way
        // handBgUpdateEvent does later.
        Glide.with(this).asBitmap()
                .load(SacrificeMainAct.bgImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.srcrifice_main_spring_bg)
                .into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation)
                    {
                        Drawable drawable = new BitmapDrawable(resource);
                        rootLayout.setBackgroundDrawable(drawable);
                    }
                });
    }

    // 修改照片描述
    private void updateDescription(String description)
    {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("mbId", App.getMbId());
        // The photo ID from the intent decides which photo's description is replaced.
        params.put("photoId", photo.photoId);
        params.put("photoImgDescribe", description);

        Call<BaseResult> call = RetrofitFactory.create(RelativeService.class).editPhoto(CommonParamsUtils.buildParams(params));
        ApiRequest<BaseResult> request = new ApiRequest<>(call);

        request.send(this, new ApiRequest.ResponseListener<BaseResult>()
        {
            @Override
            public void onSuccess(BaseResult response)
            {
                AppToast.showShort("编辑成功");
                dismissLoadingDialog();

                // SacrificePhotoAct subscribes to this event and reloads its wall. This screen
                // stays open.
                SacrificePhotoEditEvent editEvent = new SacrificePhotoEditEvent();
                editEvent.photoEdited = true;

                EventBus.getDefault().post(editEvent);
            }

            @Override
            public void onFail(String errorMsg)
            {
                // On failure the field stays locked with the typed text still in it, and the edit
                // button reads its idle label again.
                dismissLoadingDialog();
                AppToast.showShort(errorMsg);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handBgUpdateEvent(SacrificeBgUpdateEvent event)
    {
        // Only an event flagged as updated reloads the background.
        if(event.updated)
        {
            Glide.with(this).asBitmap()
                    .load(SacrificeMainAct.bgImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.srcrifice_main_spring_bg)
                    .into(new SimpleTarget<Bitmap>()
                    {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation)
                        {
                            Drawable drawable = new BitmapDrawable(resource);
                            rootLayout.setBackgroundDrawable(drawable);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters from the bus, matching the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        if(SacrificeMainAct.bgMusicPlayer != null)
        {
            // Resumes the shared player when music is on, undoing the pause from onCreate or
            // onPause.
            if(!SacrificeMainAct.bgMusicPlayer.isPlaying() && SacrificeMainAct.musicPlaying)
                SacrificeMainAct.bgMusicPlayer.start();
        }

        super.onResume();
    }

    @Override
    protected void onPause()
    {
        if(SacrificeMainAct.bgMusicPlayer != null)
        {
            // Pauses the shared player whenever this screen leaves the foreground.
            if(SacrificeMainAct.bgMusicPlayer.isPlaying())
                SacrificeMainAct.bgMusicPlayer.pause();
        }

        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handMusicEvent(SacrificeMusicEvent event)
    {
        // Starts or pauses the player to match the music setting, only when the event reports a change.
        if(event.musicChanged && SacrificeMainAct.bgMusicPlayer != null)
        {
            if(!SacrificeMainAct.bgMusicPlayer.isPlaying() && SacrificeMainAct.musicPlaying)
                SacrificeMainAct.bgMusicPlayer.start();
            else if(!SacrificeMainAct.musicPlaying)
                SacrificeMainAct.bgMusicPlayer.pause();
        }
    }
}
