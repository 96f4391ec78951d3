/*
 * Attaches avatar picking to a host BaseActivity. The constructor inflates v3_take_photo_or_video
 * into the activity's llBaseLayout, binds its SelectPictrueView to the images list, and makes
 * viewBtn open a two-option list window. The album option reopens the picker, and a picked photo,
 * once compressed, reaches ICallBack.success as its path and a bitmap decoded from it. The camera
 * option starts RecordVideoActivity with request code 99, so that photo arrives in the host's
 * onActivityResult, not here.
 */
package com.kp5000.Main.aversion3.contact.model;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;

import com.example.picture.model.PhotoModel;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnAlbumCallback;
import com.kp5000.Main.video.recordingVideo.RecordVideoActivity;
import com.kp5000.Main.view.PubilcListWindow;
import com.kp5000.Main.view.SelectPictrueView;
import com.kp5000.Main.view.listener.OnPopListItemListener;

import java.util.ArrayList;

public class TakePhotoOrVideoUtils {
    public interface  ICallBack{
        void success(String url ,Bitmap bitmap);
    }
    /**
     * Bound to the inflated layout and reused by every later album pick from the click handler.
     */
    SelectPictrueView grMoneyGridview;
    ArrayList<String> images = new ArrayList<>();
    public TakePhotoOrVideoUtils(BaseActivity activity, View viewBtn, ICallBack listener){
        View v = LayoutInflater.from(activity).inflate(R.layout.v3_take_photo_or_video,null,false);
        activity.llBaseLayout.addView(v);
        grMoneyGridview=v.findViewById(R.id.gr_money_gridview);

        grMoneyGridview.setAdapterData(activity, images, 1, new OnAlbumCallback() {
            @Override
            public void onPhotoDone(ArrayList<PhotoModel> photos) {

            }

            @Override
            public void onPhotoCompress(ArrayList<String> photos, ArrayList<PhotoModel> photoModels) {
                // Only the first compressed path is passed on, with a bitmap decoded from that
                // same file.
                listener.success(photos.get(0),BitmapFactory.decodeFile(photos.get(0)));
            }
        });

        viewBtn.setOnClickListener(view -> {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("从本地相册选择");
            arrayList.add("通过照相机拍摄");
            (new PubilcListWindow(activity, new OnPopListItemListener() {
                @Override
                public void onPopItemClick(PubilcListWindow pubilcListWindow, int position) {
                    // Dispatch is by label text, so these cases must match the strings added to
                    // arrayList exactly; an unmatched label only dismisses the window.
                    switch (pubilcListWindow.getDataPositionStr(position)) {
                        case "从本地相册选择":
                            // Drops any earlier selection before the picker opens again.
                            grMoneyGridview.getPhotoModels().clear();
                            grMoneyGridview.showTakePhoto();
                            break;
                        case "通过照相机拍摄":
                            Intent intent = new Intent(activity, RecordVideoActivity.class);
                            intent.putExtra("takeType",1);
                            // The result is delivered to the host activity under code 99;
                            // AddRelativeAct reads it in onActivityResult.
                            activity.startActivityForResult(intent, 99);
                            break;
                    }
                    pubilcListWindow.dismiss();
                }

                @Override
                public void onCancleClick(PubilcListWindow pubilcListWindow) {
                    pubilcListWindow.dismiss();
                }
            })).setListData(arrayList).show();
        });
    }

}
