/*
 * Phone number editor that returns a validated number to the caller as the "info" extra with
 * RESULT_OK. The number is either typed or picked from the contacts. The pick button starts the
 * contacts picker with request code 401. onActivityResult then reads the chosen contact's numbers,
 * strips formatting from one of them, and puts it in the field only if it matches the same
 * mobile-number pattern that save checks.
 */
package com.kp5000.Main.activity.me;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.utils.AppToast;

public class InfoPhoneAct extends SwipeBackBaseActivity {
    EditText phoneEdit;
    Button pickButton;

    @Override
    protected int getContentView() {
        return R.layout.info_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        String oldInfo = intent.getStringExtra("oldInfo");
        boolean singleLine = intent.getBooleanExtra("singleLine", true);
        // 初始化操作
        phoneEdit = (EditText) findViewById(R.id.editText_phone);
        pickButton = (Button) findViewById(R.id.button_phone);
        // 选择通讯录联系人
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);// 设定为“挑选”状态
                intent.setData(ContactsContract.Contacts.CONTENT_URI);
                // Request code 401 is the value onActivityResult checks to recognise this pick.
                startActivityForResult(intent, 401);
            }
        });
        phoneEdit.setSingleLine(singleLine);
        // A null value or the literal 无 leaves the field blank rather than prefilling it.
        if (null != oldInfo && !oldInfo.equals("无")) {
            phoneEdit.setText(oldInfo);
        }
        phoneEdit.requestFocus();

        ImageButton backButton = (ImageButton) findViewById(R.id.back_phone);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView saveButton = (TextView) findViewById(R.id.save_phone);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both checks run on the trimmed text, and the trimmed text is what gets returned.
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    AppToast.showShort("请输入手机号码");
                } else if (!phoneEdit.getText().toString().trim().matches("13[0-9]{9}|14[0-9]{9}|15[0-9]{9}|17[0-9]{9}|18[0-9]{9}")) {
                    // Shown when the text is not exactly 11 digits starting with 13, 14, 15, 17 or
                    // 18. For example, a 10-digit number or one beginning with 16 is rejected.
                    AppToast.showShort("请输入正确的手机号码");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("info", phoneEdit.getText().toString().trim());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    /**
     * 响应startActivityForResult
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code skips this block and goes straight to super.onActivityResult at
        // the end.
        if (requestCode == 401) {
            isActive = true;
            String phoneNum = null, contactName = null;
            // 取得联系人名字
            if (data != null) {
                Uri uri = data.getData();
                ContentResolver resolver = getContentResolver();
                try {
                    // Reads the first row of the picked contact to get its id, which selects that
                    // contact's phone rows below.
                    Cursor cursor = this.managedQuery(uri, null, null, null, null);
                    if (cursor == null || cursor.getColumnCount() <= 0) {

                    } else {
                        cursor.moveToFirst();
                        contactName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                        String contactId = cursor.getString(cursor.getColumnIndex(Phone._ID));
                        // 取得电话号码(可能存在多个号码)
                        Cursor phones = resolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null,
                                null);
                        // A contact can have several numbers. The loop overwrites phoneNum on each
                        // row, so the last row wins.
                        try {
                            while (phones.moveToNext()) {
                                phoneNum = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                            }
                        } finally {
                            // Closed in finally so the cursor is released even if reading a row
                            // throws.
                            phones.close();
                        }
                        if (phoneNum != null) {
                            // Strips the country prefix, dashes and spaces. For example, "+86
                            // 150-0000-0000" becomes "15000000000", which then matches the
                            // pattern.
                            phoneNum = phoneNum.replace("+86", "").replace("-", "").replace(" ", "");
                            boolean ifMoblie = false;
                            ifMoblie = phoneNum.matches("13[0-9]{9}|14[0-9]{9}|15[0-9]{9}|17[0-9]{9}|18[0-9]{9}");
                            // A number that still fails the pattern, such as one with too few
                            // digits, leaves the field unchanged and shows no message.
                            if (phoneNum != null && ifMoblie == true) {
                                phoneEdit.setText(phoneNum);
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception thrown while querying ends here with a toast and leaves the
                    // field unchanged.
                    Toast.makeText(this, "未获取到联系人，请检查权限设置！", Toast.LENGTH_SHORT).show();
                }

            }

        }
        super.onActivityResult(requestCode, resultCode, data);

    }
}
