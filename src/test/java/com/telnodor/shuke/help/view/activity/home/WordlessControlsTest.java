package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.me.InfoEditAct;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.fragment.home.HomeMapTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** Controls that showed no word (issue 55): they show it and still do their job. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordlessControlsTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void publishingAHelpGoesThroughItsPublishButton() throws Exception {
        HomeActivity home = HomeMapTest.home("13800000091");
        home.findViewById(R.id.home_publish_iv).performClick();
        StartRunner.await(() -> popup() != null);
        popup().getContentView().findViewById(R.id.send_help_rl).performClick();
        SendHelpActivity send = StartRunner.open(StartRunner.next(home));
        TextView publish = send.findViewById(R.id.textView70);
        assertEquals("发布", publish.getText().toString());
        KpScreens.shot(send, "wordless-send-help");
        ((EditText) send.findViewById(R.id.clearEditText)).setText("帮我搬个家");
        publish.performClick();
        StartRunner.await(() -> Store.find("help_orders", "content", "帮我搬个家") != null);
    }

    @Test
    public void aDynamicsCommentGoesThroughItsSendButton() throws Exception {
        int author = HelpSession.user("13800000093").getInt("user_id");
        Store.add("help_dynamics", Store.record("dynamic_id", "19", "member_id", author, "name", "老李", "content", "院里的桂花开了",
                "file_type", 0, "resource", new ArrayList<>(), "zanlist", new ArrayList<>(), "comment", new ArrayList<>()));
        HelpSession.login("13800000092");
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        Screens.until(() -> Screens.findText(home.getWindow().getDecorView(), "院里的桂花开了") != null);
        View row = Screens.findText(home.getWindow().getDecorView(), "院里的桂花开了");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.imageView134).performClick();
        View dialog = popup().getContentView();
        TextView send = dialog.findViewById(R.id.send_tv);
        assertEquals("发送", send.getText().toString());
        ((TextView) dialog.findViewById(R.id.cet_input_content)).setText("真香");
        send.performClick();
        Screens.until(() -> Store.rows("help_dynamic_comments").size() == 1);
    }

    @Test
    public void theGroupNameEditorGoesBackThroughItsBackButton() throws Exception {
        KpScreens.login("13800000094");
        Intent ask = new Intent(App.getContext(), InfoEditAct.class).putExtra("title", "群名称").putExtra("oldInfo", "一家人");
        InfoEditAct edit = Robolectric.buildActivity(InfoEditAct.class, ask).setup().get();
        TextView back = edit.findViewById(R.id.tv_back);
        assertEquals("返回", back.getText().toString());
        KpScreens.shot(edit, "wordless-info-edit");
        back.performClick();
        assertTrue(edit.isFinishing());
    }
}
