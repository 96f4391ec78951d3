// Stand-in for the 7moor customer-service UI's com.m7.imkfsdk.chat.ChatActivity (not served):
// the chat screen. Without the customer-service server it can only say so.
package com.m7.imkfsdk.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Customer service is not available");
        setContentView(text);
    }
}
