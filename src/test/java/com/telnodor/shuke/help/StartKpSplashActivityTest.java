package com.telnodor.shuke.help;

import org.junit.After;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.App;
import com.kp5000.Main.StartRunner;
import com.telnodor.shuke.help.view.activity.kp_person.KpSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.kp5000.Main.BackendRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The second program's start: KpSplashActivity, its countdown and the screens it opens in turn.
 * Prints the screen in front and its visible texts, and saves target/start-splash-screen.png.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartKpSplashActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void start() throws Exception {
        StartRunner.start(KpSplashActivity.class, 1, "target/start-splash-screen.png");
    }
}
