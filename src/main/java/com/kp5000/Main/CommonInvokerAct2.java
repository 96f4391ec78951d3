/*
 * Entry activity that sends an incoming intent with a conversation id to the matching chat screen
 * while showing a full-screen boot image. onCreate and onNewIntent both pass the intent to
 * handleIntent. handleIntent looks up the conversation locally, then opens single or group chat
 * for a result, or else opens the main tab screen in a new task. Meanwhile loadBootPage asks the
 * server for an image URL and loads it with Glide into the root layout. If the request or the
 * download fails, it uses a bundled drawable instead. When a chat opened here returns, the
 * activity opens the main tab screen and finishes.
 */
package com.kp5000.Main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.activity.chat.ChatGroupAct;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.BootResult;
import com.kp5000.Main.retrofit.service.KpService;
import com.kp5000.Main.utils.ImageUtils;
import com.kp5000.Main.utils.StringUtils;

import java.util.HashMap;

import retrofit2.Call;

public class CommonInvokerAct2 extends Activity{

	private RelativeLayout rootLayout;
	private ImageView logoView;//logo
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_common_invoker);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_bg);
        logoView = (ImageView)findViewById(R.id.iv_logo);
		// Routing runs before the boot image request, so a chat screen may open while the image is
		// still loading.
		handleIntent(getIntent());
        loadBootPage();
	}

    private void loadBootPage(){
        HashMap<String, Object> param = new HashMap<>();
        // The request map holds only the shared common parameters, with nothing specific to this
        // page.
        CommonParamsUtils.addCommonParams(param);
        Call<BootResult> call = RetrofitFactory.create(KpService.class).getStartPage(param);
        new ApiRequest<>(call).request(CommonInvokerAct2.this, new ApiRequest.ResponseListener<BootResult>() {
            @Override
            public void onSuccess(BootResult result) {
                showBootPage(result);
            }

            @Override
            public void onFail(String message) {
                // When the request fails, the bundled boot_page drawable becomes the background.
                rootLayout.setBackgroundDrawable(new BitmapDrawable(ImageUtils.decodeResource(CommonInvokerAct2.this, R.drawable.boot_page)));
            }
        });
    }

    private void showBootPage(BootResult result) {
        // A null result or a blank URL leaves the current background as it is. The bundled image
        // is applied only on the two failure paths.
        if(result == null || StringUtils.isBlank(result.imgUrl)){
            return;
        }
        // Loading with the application context keeps the request apart from this activity's
        // lifecycle. DiskCacheStrategy.ALL caches both the source and the decoded data for later
        // launches.
        Glide.with(App.getContext()).asBitmap().load(result.imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                rootLayout.setBackground(new BitmapDrawable(resource));
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                rootLayout.setBackgroundDrawable(new BitmapDrawable(ImageUtils.decodeResource(CommonInvokerAct2.this, R.drawable.boot_page)));
            }
        });
    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() matching the most recent delivery before it is routed.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent){
		if(intent == null){
			// A null intent ends the activity without opening anything.
			finish();
		}else{
			String conversId = intent.getStringExtra("conversationId");
			// This object is only a lookup key that carries the id.
			Convers conversParam = new Convers();
			conversParam.id = conversId;
			Convers convers = DAOFactory.getConversDAO().get(conversParam);
			// No stored conversation was found. NEW_TASK together with CLEAR_TASK starts the main
			// tab screen in a fresh task, clearing what the task held before.
			if (convers == null) {
				Intent tmpIntent = new Intent(getApplicationContext(), MainTabActivity.class);
				tmpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(tmpIntent);
			}else if(convers.type == Convers.ConverTypeEnum.single){
				Intent chat_intent = new Intent(getApplicationContext(),ChatAct.class);
				chat_intent.putExtra("mbId", convers.objectId);
				chat_intent.putExtra("newMsgNum",convers.updateNum);
				// Request code 257 is the one onActivityResult checks when the chat returns.
				startActivityForResult(chat_intent, 257);
			}else if(convers.type == Convers.ConverTypeEnum.group){
				Intent chat_intent = new Intent(getApplicationContext(),ChatGroupAct.class);
				// A mention flag of exactly 1 is cleared on the stored row, which is reloaded by
				// id and saved with 0 before the chat opens. A null flag is left unchanged.
				if(convers.isAt != null && convers.isAt == 1){
					Convers c = DAOFactory.getConversDAO().get(convers.id);
					c.isAt = 0;
					DAOFactory.getConversDAO().update(c);
				}

				chat_intent.putExtra("groupId", convers.objectId);
				chat_intent.putExtra("newMsgNum",convers.updateNum);
				startActivityForResult(chat_intent, 257);
			}else{
				Intent tmpIntent = new Intent(getApplicationContext(), MainTabActivity.class);
				tmpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(tmpIntent);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for code 257, whatever its resultCode, reopens the main tab screen and closes
		// this activity. Other codes are ignored.
		if(requestCode == 257){
			startActivity(new Intent(this, MainTabActivity.class));
			finish();
		}
	}
}
