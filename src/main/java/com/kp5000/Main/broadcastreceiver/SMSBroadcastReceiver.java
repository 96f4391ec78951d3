package com.kp5000.Main.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an incoming SMS (android.provider.Telephony.SMS_RECEIVED, registered by the screens that
 * wait for a verification code) and hands the code found in its text to the listener.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    private MessageListener messageListener;

    public interface MessageListener {
        /** The verification code of the message; empty when the message holds none. */
        void onMessageReceived(String code);
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || messageListener == null) {
            return;
        }
        Object[] pdus = (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        String format = extras.getString("format");
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, format);
            if (sms != null && sms.getMessageBody() != null) {
                body.append(sms.getMessageBody());
            }
        }
        messageListener.onMessageReceived(extractCode(body.toString()));
    }

    static String extractCode(String text) {
        Matcher m = CODE_PATTERN.matcher(text);
        return m.find() ? m.group(1) : "";
    }
}
