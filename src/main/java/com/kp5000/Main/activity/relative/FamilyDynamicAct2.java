package com.kp5000.Main.activity.relative;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.photo.BirthdayAndPacketFragment;
import com.kp5000.Main.activity.photo.FamilyPhotoDynamicFgm;
import com.kp5000.Main.adapter.group.ChatMsgAdapter;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.event.UpdateRedPonitEvent;
import com.kp5000.Main.model.relative.RelativeBirth;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 家族动态
 */
public class FamilyDynamicAct2 extends SwipeBackBaseActivity {
    /**
     * Fields are filled by FamilyDynamicAct2_ViewBinding when ButterKnife.bind runs, so they must
     * stay non-private.
     */
    @BindView(R.id.iv_birthday_notice)
    ImageView ivBirthdayNotice;
    @BindView(R.id.iv_birthday_line)
    ImageView ivBirthdayLine;
    @BindView(R.id.rl_birthday)
    RelativeLayout rlBirthday;
    @BindView(R.id.iv_packet_notice)
    ImageView ivPacketNotice;
    @BindView(R.id.iv_packet_line)
    ImageView ivPacketLine;
    @BindView(R.id.rl_packet)
    RelativeLayout rlPacket;
    @BindView(R.id.iv_family_photo_notice)
    ImageView ivFamilyPhotoNotice;
    @BindView(R.id.iv_family_photo_line)
    ImageView ivFamilyPhotoLine;
    @BindView(R.id.rl_family_photo)
    RelativeLayout rlFamilyPhoto;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    private MySQLiteHelper dbHelper;
    private BirthdayAndPacketFragment birthdayFragment;
    private BirthdayAndPacketFragment packetFragment;
    private FamilyPhotoDynamicFgm familyPhotoFragment;
    private List<Fragment> pageFragments;

    // fragment 索引
    private int currentPage = 0;
    /**
     * Shared by the birthday and packet fragments; read once in onCreate and not reloaded on
     * events.
     */
    List<RelativeBirth> birthRelatives;

    @Override
    protected int getContentView() {
        return R.layout.activity_family_dynamic_act2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupViewPager and refreshNoticeDots, which use the bound views.
        ButterKnife.bind(this);
        // The check avoids a double registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        dbHelper = new MySQLiteHelper(this);
        AddressListDB addressListDB = new AddressListDB(dbHelper);
        // Arguments 0 and 7 are passed to getBirthRelatives2 as given.
        birthRelatives = addressListDB.getBirthRelatives2(0, 7);
        setTopicName("家族动态");
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setupViewPager();
        refreshNoticeDots();
    }

    //初始化ViewPager
    private void setupViewPager() {
        // Page order 0 birthday, 1 packet, 2 photo must match the indexes in onViewClicked and
        // updateTabLine.
        pageFragments = new ArrayList<>();
        birthdayFragment = new BirthdayAndPacketFragment(0, birthRelatives);
        packetFragment = new BirthdayAndPacketFragment(1, birthRelatives);
        familyPhotoFragment = new FamilyPhotoDynamicFgm();
        pageFragments.add(birthdayFragment);
        pageFragments.add(packetFragment);
        pageFragments.add(familyPhotoFragment);
        ChatMsgAdapter pageAdapter = new ChatMsgAdapter(getSupportFragmentManager(), pageFragments);
        viewpager.setAdapter(pageAdapter);
        // setCurrentItem before the listener is set does not call onPageSelected, so the tab line
        // is set directly next.
        viewpager.setCurrentItem(currentPage);
        updateTabLine(currentPage);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                //更新指示条
                updateTabLine(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick({R.id.rl_birthday, R.id.rl_packet, R.id.rl_family_photo})
    public void onViewClicked(View view) {
        // Each tab jumps to its page; the page-change listener then moves the tab line.
        switch (view.getId()) {
            case R.id.rl_birthday:
                viewpager.setCurrentItem(0);
                break;
            case R.id.rl_packet:
                viewpager.setCurrentItem(1);
                break;
            case R.id.rl_family_photo:
                viewpager.setCurrentItem(2);
                break;
        }
    }

    public void updateTabLine(int currentPosition) {
        // Exactly one line is shown; positions outside 0 to 2 change nothing.
        switch (currentPosition) {
            case 0:
                ivBirthdayLine.setVisibility(View.VISIBLE);
                ivPacketLine.setVisibility(View.INVISIBLE);
                ivFamilyPhotoLine.setVisibility(View.INVISIBLE);
                break;
            case 1:
                ivBirthdayLine.setVisibility(View.INVISIBLE);
                ivPacketLine.setVisibility(View.VISIBLE);
                ivFamilyPhotoLine.setVisibility(View.INVISIBLE);
                break;
            case 2:
                ivBirthdayLine.setVisibility(View.INVISIBLE);
                ivPacketLine.setVisibility(View.INVISIBLE);
                ivFamilyPhotoLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super keeps events from reaching views after the activity is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRedPonitEvent(UpdateRedPonitEvent updateRedPonitEvent) {
        // Events with refresh false are ignored.
        if (updateRedPonitEvent != null && updateRedPonitEvent.refresh) {
            refreshNoticeDots();
        }
    }

    public void refreshNoticeDots() {
        // Only the presence of a key counts, not the number: key 0 lights birthday, 1 packet, 6
        // photo; a null map hides all three dots.
        Map<Integer, Integer> dynamicNum = DAOFactory.getFamilyDynamicDao().getUnReadDynamicNum();
        if (dynamicNum != null && dynamicNum.containsKey(0)) {
            ivBirthdayNotice.setVisibility(View.VISIBLE);
        } else {
            ivBirthdayNotice.setVisibility(View.INVISIBLE);
        }

        if (dynamicNum != null && dynamicNum.containsKey(1)) {
            ivPacketNotice.setVisibility(View.VISIBLE);
        } else {
            ivPacketNotice.setVisibility(View.INVISIBLE);
        }

        if (dynamicNum != null && dynamicNum.containsKey(6)) {
            ivFamilyPhotoNotice.setVisibility(View.VISIBLE);
        } else {
            ivFamilyPhotoNotice.setVisibility(View.INVISIBLE);
        }
    }
}
