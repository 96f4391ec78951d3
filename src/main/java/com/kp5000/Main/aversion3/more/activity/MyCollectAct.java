/*
 * Shows the user's collected posts by placing a FindFragment, with index 0 and type 4 as its
 * arguments, into the content frame. The title and the back button are set through the base
 * activity's helpers.
 */
package com.kp5000.Main.aversion3.more.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.aversion3.find.fragment.FindFragment;

public class MyCollectAct extends SwipeBackBaseActivity {

    @BindView(R.id.content)
    FrameLayout mContent;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTopicName("我的收藏");
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A new fragment with its arguments is built on every create, but the check below decides
        // whether it is attached.
        FindFragment fg = FindFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("index", 0);
        // Type 4 sets this screen apart from the types 1 to 3 that MyPostsAct gives the same
        // fragment class.
        bundle.putInt("type",4);
        fg.setArguments(bundle);

        // The fragment is added only on the first create; after a config change the restored
        // copy is kept.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content,fg);
            transaction.commit();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.v3_act_collect;
    }
}
