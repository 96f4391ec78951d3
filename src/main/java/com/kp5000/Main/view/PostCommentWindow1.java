/*
 * Shows a full-screen comment composer as a dialog fragment, with a text field, a send button and
 * an optional image picker for up to three images shown in a four-column grid. init() runs from
 * onCreateView. It reads the hint and the image-button flag from the fragment arguments and then
 * opens the keyboard. Picked photos come back through onPhotoDone and onPhotoCompress, which fill
 * defaultPics, images, pictures and the adapter. Send hands the trimmed text and image paths to
 * onTopicItemClick if set, otherwise to mCommentCallBack, then resets the form and dismisses.
 */
package com.kp5000.Main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.picture.model.PhotoModel;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnAlbumCallback;
import com.kp5000.Main.activity.listener.OnImgItemClick;
import com.kp5000.Main.activity.listener.OnTopicItemClick;
import com.kp5000.Main.activity.post.ICommentCallBack;
import com.kp5000.Main.activity.topic.adapter.TopicCommentImgAdapter;
import com.kp5000.Main.activity.topic.model.TopicComment;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.ToastUtil;
import com.base.library.util.LogUtils;

import java.util.ArrayList;

public class PostCommentWindow1 extends DialogFragment implements View.OnClickListener, View.OnKeyListener, OnAlbumCallback, OnImgItemClick {

    /**
     * Receives the text and image paths on send, but only when onTopicItemClick is null.
     */
    private ICommentCallBack mCommentCallBack;
    View rlCommentPop;
    Button btnCommentImg, btnCommentSend;
    EditText etPostComment;
    int MAXLINES = 7;
    RecyclerView reyclerView;
    TopicCommentImgAdapter adapter;
    /**
     * Image paths from the latest compress result; its size also decides whether send stays
     * enabled while the text is blank.
     */
    ArrayList<String> images = new ArrayList<>();
    ArrayList<PhotoModel> pictures = new ArrayList<>();
    /**
     * Last selection reported by onPhotoDone; it is handed back to showTakePhoto when the image
     * button is tapped.
     */
    ArrayList<PhotoModel> defaultPics = new ArrayList<>();
    BaseActivity mContext;
    OnTopicItemClick onTopicItemClick;
    RelativeLayout rlBottomLayout;
    public IPostImgCallBack iPostImgCallBack;

    public void setiPostImgCallBack(IPostImgCallBack iPostImgCallBack) {
        this.iPostImgCallBack = iPostImgCallBack;
    }


    public interface IPostImgCallBack {
        void callBack();
    }


    /**
     * Used when the framework recreates the fragment; mContext stays null then, so
     * popupInputMethodWindow returns without forcing the keyboard open.
     */
    public PostCommentWindow1() {
    }

    @SuppressLint("ValidFragment")
    public PostCommentWindow1(final BaseActivity mContext) {
        this.mContext = mContext;
    }

    @SuppressLint("ValidFragment")
    public PostCommentWindow1(final BaseActivity mContext, OnTopicItemClick onTopicItemClic) {
        this.mContext = mContext;
        this.onTopicItemClick = onTopicItemClic;

    }

    @SuppressLint("ValidFragment")
    public PostCommentWindow1(final BaseActivity mContext, ICommentCallBack mCommentCallBack) {
        this.mContext = mContext;
        this.mCommentCallBack = mCommentCallBack;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style has to be set before super.onCreate, because the dialog is built from it
        // afterwards.
        super.setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rlCommentPop = inflater.inflate(R.layout.pop_topic_comment, container);
        // Clears the dialog window's default background so only the inflated layout draws.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        init();
        return rlCommentPop;
    }

    public void init() {
        etPostComment = (EditText) rlCommentPop.findViewById(R.id.et_post_comment_text);
        reyclerView = (RecyclerView) rlCommentPop.findViewById(R.id.et_post_comment_reycler);
        btnCommentSend = (Button) rlCommentPop.findViewById(R.id.btn_post_comment_send);
        btnCommentImg = (Button) rlCommentPop.findViewById(R.id.btn_post_comment_img);
        rlBottomLayout = (RelativeLayout) rlCommentPop.findViewById(R.id.rl_post_comment_bottom_layout);
        // Setting even a null listener makes the bottom bar clickable, so taps on it are consumed
        // there and never reach the root's dismiss listener set below.
        rlBottomLayout.setOnClickListener(null);

        btnCommentSend.setOnClickListener(this);
        btnCommentImg.setOnClickListener(this);
        // This window is passed as the adapter's OnImgItemClick, so grid taps and deletes come
        // back to onItemOnclik and onItemOnDetele.
        adapter = new TopicCommentImgAdapter(mContext, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        reyclerView.setLayoutManager(gridLayoutManager);
        reyclerView.setAdapter(adapter);

        etPostComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled for non-blank text or at least one image; for example, typing
                // only spaces with no images keeps it disabled.
                if (s.toString().trim().length() == 0 && images.size() == 0) {
                    btnCommentSend.setEnabled(false);
                } else {
                    btnCommentSend.setEnabled(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Arguments must be set before the dialog is shown, because a null bundle makes the reads
        // below throw; a missing isShowImg reads as false and hides the image button.
        Bundle bundle = getArguments();
        String hint = bundle.getString("hint");
        boolean isShowImg = bundle.getBoolean("isShowImg");
        if (StringUtils.hasText(hint)) {
            // A non-empty hint is shown after a fixed reply prefix; otherwise a generic prompt is
            // used.
            etPostComment.setHint("回复" + hint);
        } else {
            etPostComment.setHint("说点什么吧");
        }
        if (isShowImg) {
            btnCommentImg.setVisibility(View.VISIBLE);
        } else {
            btnCommentImg.setVisibility(View.GONE);
        }
        // A tap on the root area outside the inner content closes the composer through the
        // overridden dismiss.
        rlCommentPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        popupInputMethodWindow();

    }

    @Override
    public void dismiss() {
        // Hides the keyboard first, then drops the selected images so the next show starts empty;
        // images is cleared only together with a non-empty pictures.
        SoftInputUtil.hideSoftInput(etPostComment);
        if (StringUtils.isNotEmptyCollection(pictures)) {
            pictures.clear();
            images.clear();
        }
        super.dismiss();
    }

    /**
     * 弹出输入法窗口
     */
    private void popupInputMethodWindow() {
        //弹出键盘
        etPostComment.requestFocus();
        // Without a context or an input service, the field keeps focus but the keyboard is not
        // forced open.
        if ((mContext == null) || mContext.getSystemService(Context.INPUT_METHOD_SERVICE) == null) {
            return;
        }
        ((InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        LogUtils.logHelpInfo("setOnKeyListener");
        // Returning false leaves the key event to the default handling.
        return false;
    }

    @Override
    public void onPhotoDone(ArrayList<PhotoModel> photoModels) {
        // Keeps a copy of the picker's full selection; the grid itself is updated only by
        // onPhotoCompress.
        defaultPics.clear();
        defaultPics.addAll(photoModels);
    }

    @Override
    public void onPhotoCompress(ArrayList<String> images, ArrayList<PhotoModel> photoModels) {
        // images is rebuilt from each result, so a null or empty list leaves no paths at all.
        this.images.clear();
        if (StringUtils.isNotEmptyCollection(images)) {
            this.images.addAll(images);
        }
        if (StringUtils.isNotEmptyCollection(photoModels)) {
            // pictures now refers to the caller's list itself, and any photo enables send whatever
            // the text is.
            pictures = photoModels;
            adapter.setPhotos(pictures);
            btnCommentSend.setEnabled(true);
        } else {
            pictures = new ArrayList<>();
            adapter.setPhotos(pictures);
            // With no photos, send follows the text and is enabled only for non-blank input.
            btnCommentSend.setEnabled(etPostComment.getText().toString().trim().length() > 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_post_comment_send:
                final String etContent = etPostComment.getText().toString().trim();
                // onTopicItemClick takes precedence when both callbacks are set; with neither set,
                // the text is discarded but the form is still reset.
                if (onTopicItemClick != null) {
                    TopicComment topicComment = new TopicComment();
                    // Literal backslash-n pairs become real line breaks; for example, the typed
                    // characters a, backslash, n, b become a, then b on a new line.
                    topicComment.setContent("" + etContent.replace("\\n", "\n"));
                    onTopicItemClick.onTopicImagesClick(topicComment, images);

                } else if (mCommentCallBack != null) {
                    mCommentCallBack.onComment("" + etContent.replace("\\n", "\n"), images);
                }
                // Input and images are cleared before dismiss, so the dismiss override finds
                // pictures already empty.
                etPostComment.setText("");
                pictures.clear();
                adapter.notifyDataSetChanged();
                images.clear();
                btnCommentSend.setEnabled(false);
                dismiss();

                break;
            case R.id.btn_post_comment_img:
                if (iPostImgCallBack != null) {
                    iPostImgCallBack.callBack();
                }
                SoftInputUtil.hideSoftInput(etPostComment);
                // The external callback and the keyboard hiding run even when this cap of three
                // stops the picker from opening; at the cap only a message is shown.
                if (adapter.photos.size() == 3) {
                    ToastUtil.show("最多只能选择三张图片");
                    return;
                }
                // Opens the picker with a limit of three and the previous selection, passing this
                // window as the callback for onPhotoDone and onPhotoCompress.
                mContext.showTakePhoto(3,defaultPics,this);
                break;
        }
    }


    @Override
    public void onItemOnclik(final int position) {
        //预览图片
        Bundle args = new Bundle();
        // The preview receives the image paths converted to photo models, along with the tapped
        // position.
        args.putSerializable("photos", StringUtils.toPhotoModels(images));
        args.putSerializable("position", position);
        if (mContext instanceof BaseActivity) {
            mContext.startActivityByClass(PhotoPreviewActivity.class, args);
        }
    }

    @Override
    public void onItemOnDetele(final int position) {
        // adapter.photos is the adapter's own copy of pictures, so the position is removed from
        // each list.
        adapter.photos.remove(position);
        pictures.remove(position);
        images.remove(position);


        // Send is only ever turned off here; the text length is checked untrimmed, so
        // whitespace-only text keeps send enabled.
        if (images.size() == 0 && etPostComment.getText().length() == 0) {
            btnCommentSend.setEnabled(false);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtils.logHelpInfo("onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

}
