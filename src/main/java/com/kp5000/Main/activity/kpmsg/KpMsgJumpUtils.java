/*
 * Maps a message's optInstruction code to navigation: "800" opens WebAct with the message's
 * infoLink as the "url" extra. Only that code starts an activity.
 */
package com.kp5000.Main.activity.kpmsg;

import android.app.Activity;
import android.content.Intent;

import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.db.model.KpSysMsg;

public class KpMsgJumpUtils {
    public static void jump(Activity act, KpSysMsg msg) {
        switch (msg.optInstruction) {
            case "800":
                Intent intent = new Intent(act, WebAct.class);
                intent.putExtra("url", msg.infoLink);
                act.startActivity(intent);
                break;

            case "802":

                break;
        }
    }
}
