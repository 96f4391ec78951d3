package com.kp5000.Main;

import org.junit.After;
import com.kp5000.Main.activity.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The first program's start: MainAct and the screen its delayed routing opens. Prints the screen
 * in front and its visible texts, and saves target/start-screen.png.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMainActTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void start() throws Exception {
        StartRunner.start(MainAct.class, 1, "target/start-screen.png");
    }
}
