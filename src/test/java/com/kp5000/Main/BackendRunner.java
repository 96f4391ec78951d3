package com.kp5000.Main;

import backend.Server;
import backend.Store;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Runs a test against the backends' stand-in: one server a JVM, started before the test's
 * application is made, with the setting backend.url pointing at it. Its classes are loaded
 * outside Robolectric's sandboxes, so the test and the server share one store, emptied before
 * each test.
 */
public class BackendRunner extends RobolectricTestRunner {

    public BackendRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            Server.shared();
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Robolectric reuses a sandbox whose configuration is equal, and its equality counts class
        // rules but not package rules: the class rule keeps these sandboxes apart from those of plain
        // Robolectric tests, which would load a second copy of the server's store.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.").doNotAcquireClass("backend.Store").build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Server.awaitQuiet(300);
        Store.reset();
        // App sets Glide's tag id once a process; a Glide load that a previous test's screens still
        // made after its cleanup would make that refused, so the flag is cleared before the app is made.
        Field used = sandbox.getRobolectricClassLoader().loadClass("com.bumptech.glide.request.target.ViewTarget")
                .getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // Robolectric's native graphics look their JNI classes up on the first decode of a file, and
        // that lookup fails on any thread but the main one: the app's screens decode picked photos
        // on threads of their own, so a file is decoded here first.
        File probe = File.createTempFile("probe", ".png");
        sandbox.getRobolectricClassLoader().loadClass("android.graphics.BitmapFactory")
                .getMethod("decodeFile", String.class).invoke(null, probe.getPath());
        probe.delete();
    }
}
