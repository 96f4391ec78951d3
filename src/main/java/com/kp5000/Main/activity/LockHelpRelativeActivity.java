package com.kp5000.Main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.kp5000.Main.event.LockHelpEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Unlock with a relative's help: first the relative is chosen (LockHelpRelativeFragment), then the
 * code that relative receives is typed in (LockHelpRelativeOpenFragment, which opens the main
 * screen on success).
 */
public class LockHelpRelativeActivity extends FragmentActivity {

    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            show(new LockHelpRelativeFragment());
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFragment(LockHelpEvent event) {
        if (event.selected && event.member != null) {
            LockHelpRelativeOpenFragment fragment = new LockHelpRelativeOpenFragment();
            Bundle args = new Bundle();
            args.putSerializable("LockMember", event.member);
            fragment.setArguments(args);
            show(fragment);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
