/*
 * Shows the step after unlock help has been sent to a relative: a message with the relative's name
 * highlighted, a call button, and a field for the six-digit code that relative received. The
 * Member comes from the fragment arguments, and its phone number is used both for the call and for
 * the server check. Submitting a code runs VerifyAsyncTask, whose background checkUnlockCode call
 * yields null on success or the server's message on failure. Success goes through goToMainTab,
 * which writes preferences, opens MainTabActivity, finishes the host activity and posts a
 * LockEvent.
 */
package com.kp5000.Main.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.event.LockEvent;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class LockHelpRelativeOpenFragment extends Fragment {
    private TextView titleView;
    private ImageView callIcon;
    private EditText codeEdit;
    private Button openButton;
    private Member lockMember;
    /**
     * Taken from the Member on creation; sent to the server with the code and dialed by callPhone.
     */
    private String phoneNumber = "";
    private boolean isOpening = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_select_relative_open,container,false);
        Bundle bundle = getArguments();
        // The arguments must carry a Member under "LockMember"; the view setup below reads it
        // straight away.
        lockMember = (Member)bundle.getSerializable("LockMember");
        initViews(view);
        phoneNumber = lockMember.phoneNum;
        String nickName = "";
        // nickName is preferred, falling back to firstName followed by lastName.
        if (lockMember.nickName != null){
            nickName = lockMember.nickName;
        }else {
            nickName = lockMember.firstName+lockMember.lastName;
        }
        String messageText = "您已经向亲人"+nickName+"发起解锁求助。" +
                "对方将收到一份6位数的验证码短信，请及时联系并输入验证码。";
        // The six-character prefix comes before the name, so the span runs from 6 to 6 plus the
        // name length. For example, a two-character name colors characters 6 to 8, which is
        // exactly the name.
        int length = 6+nickName.length();
        SpannableString spanString = new SpannableString(messageText);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FA7990"));
        spanString.setSpan(span,6,length,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        titleView.setText(spanString);
        bindListeners();
        return view;
    }

    private void bindListeners(){
        callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from starting the call, such as no app to place it, is only printed
                // and the screen stays as it is.
                try {
                    callPhone();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty and gets the prompt.
                String codeText = codeEdit.getText().toString().trim();
                if (StringUtils.isEmpty(codeText)){
                    AppToast.show("请输入验证码");
                }else {
                    // The argument order, phone then code, matches params[0] and params[1] in
                    // verifyCode.
                    new VerifyAsyncTask().execute(phoneNumber,codeText);
                }
            }
        });
    }

    class VerifyAsyncTask extends AsyncTask<String,Integer,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The network call runs off the main thread; its result goes to onPostExecute on the
            // main thread.
            return verifyCode(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen may have been left (back) before the answer came.
            if (isAdded()) {
                showResult(result);
            }
        }

        protected String verifyCode(String... params){
            BaseResult baseResult = APIFactory.memberApi.checkUnlockCode(
                    params[0],
                    params[1],
                    App.token);
            // Null means success; otherwise the server's message is returned for display.
            String error = baseResult.isSuccess()?null:baseResult.getRstMsg();
            return error;
        }

        protected void showResult(String error){
            if (error != null){
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }else {
                goToMainTab();
            }
        }
    }

    private void goToMainTab(){
        // Preferences are written while the activity still exists, because getContext is used
        // before finish.
        SharedPrefUtil.getInstance(getContext()).putInt("last_times", 2);
        SharedPrefUtil.getInstance(getContext()).putLong("count_down", 2147483647L);
        Intent intent = new Intent(getActivity(), MainTabActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
        // The event is posted after the host activity is finished and MainTabActivity is started,
        // with both the unlocked and closeLockScreen flags set.
        LockEvent event = new LockEvent();
        event.unlocked = true;
        event.closeLockScreen = true;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The call permission asked for by callPhone: once granted, the tap goes through again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callIcon.performClick();
        }
    }

    private void callPhone(){
        // An empty number or one that fails the mobile check stops here with a toast, before any
        // permission request.
        if (StringUtils.isEmpty(phoneNumber) || !StringUtils.isMobileNumber(phoneNumber)){
            AppToast.show("手机号不正确");
        }else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
            // ACTION_CALL dials immediately and needs the CALL_PHONE permission, asked for first.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
        }else {
            // Calls the relative directly through a tel: URI built from the stored number.
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri uri = Uri.parse("tel:"+phoneNumber);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        callIcon = (ImageView) view.findViewById(R.id.iv_phone_call);
        codeEdit = (EditText) view.findViewById(R.id.et_verification);
        openButton = (Button) view.findViewById(R.id.bt_open);
    }
}
