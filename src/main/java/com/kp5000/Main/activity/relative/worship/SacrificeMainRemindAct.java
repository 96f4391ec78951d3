/*
 * Lets the user pick up to 20 living relatives who have a phone number, grouped by relation
 * degree, and asks the server to send them an SMS reminder about the member held in
 * SacrificeMainAct.relativeMbId. loadRelatives reads relatives from the local database into
 * memberList, inserting a label row before each new degree, and ListViewAdapter renders label rows
 * and relative rows as two view types. Row clicks toggle each relative's tag and keep
 * selectedMbIds in step with it. The remind button joins those ids and passes them to
 * sendRemindSms, which closes the screen on success. The background image URL and the music player
 * are shared through static fields of SacrificeMainAct. EventBus events keep both current, and the
 * registration made in onCreate is undone in onDestroy.
 */
package com.kp5000.Main.activity.relative.worship;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.RelativesResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.dmo.MessageDMO;
import com.kp5000.Main.event.SacrificeBgUpdateEvent;
import com.kp5000.Main.event.SacrificeMusicEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class SacrificeMainRemindAct extends BaseActivity {

    private ListView listView;
    protected LayoutInflater inflater;
    private ImageButton backButton;
    private TextView remindTextView;
    private MySQLiteHelper dbHelper;
    private LinearLayout bgLayout;
    private View noDataView;
    private MessageDMO messageDMO;

    protected Convers.ConverTypeEnum converType = Convers.ConverTypeEnum.single;

    /**
     * One list row. A label-only row has relatives left null and is drawn as a degree heading. A
     * relative row carries the relative plus the label of its degree group.
     */
    class MemberData {
        RelativesResult.Relatives relatives; // 组员数据
        String label; // key
    }

    /**
     * Holds heading rows and relative rows in display order, and list positions index straight
     * into it, so it must only change together with adapter.notifyDataSetChanged.
     */
    private List<MemberData> memberList = new ArrayList<MemberData>();
    /**
     * Holds the mbIds of the checked relatives. It is kept in step with each row's relatives.tag,
     * which is set to Boolean.TRUE when checked and to null when unchecked.
     */
    private ArrayList<Integer> selectedMbIds = new ArrayList<Integer>();
    private ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be registered before any SacrificeBgUpdateEvent or SacrificeMusicEvent is posted so
        // both handlers receive them. It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        if(SacrificeMainAct.bgMusicPlayer!=null){
            if(!SacrificeMainAct.bgMusicPlayer.isPlaying()&&SacrificeMainAct.musicPlaying){
                SacrificeMainAct.bgMusicPlayer.start();
            }else{
                SacrificeMainAct.bgMusicPlayer.pause();
            }
        }
        dbHelper=new MySQLiteHelper(this);
        inflater=getLayoutInflater();
        bgLayout=(LinearLayout)findViewById(R.id.ll_bg);
        // The empty-state view is added as a list footer before setAdapter is called. It starts
        // hidden, and loadRelatives shows it or removes it once the data is known.
        noDataView = inflater.inflate(R.layout.contact_nodata,null);
        noDataView.setVisibility(View.GONE);
        backButton = (ImageButton) findViewById(R.id.backButton);
        listView = (ListView) findViewById(R.id.listView);
        remindTextView= (TextView) findViewById(R.id.tv_remind);
        adapter=new ListViewAdapter();
        listView.addFooterView(noDataView);
        listView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        remindTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish=false;
                showLoadingDialog("提醒中。。。");

                // Builds the id list by appending each id and a comma, then dropping the last
                // comma. For example, ids 12 and 7 give "12,7," and then "12,7". The loading
                // dialog shown above is dismissed either by the request callbacks or, when nothing
                // is selected, right here.
                if (selectedMbIds != null && selectedMbIds.size() >= 1) {
                    Iterator<Integer> i = selectedMbIds.iterator();
                    String mbIds = "";
                    while (i.hasNext()) {
                        mbIds += i.next() + ",";
                    }
                    if(!StringUtils.isBlank(mbIds)){
                        if(mbIds.endsWith(",")){
                            mbIds = mbIds.substring(0,mbIds.length() - 1);
                        }
                        sendRemindSms(mbIds);
                    }
                }else{
                    dismissLoadingDialog();
                    AppToast.showShort("请先选择亲友!");
                }
            }
        });
        // Draws the shared background image into bgLayout as a Bitmap. Until the image is ready,
        // the bundled spring background is used as the placeholder.
        Glide.with(this).asBitmap().load(SacrificeMainAct.bgImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.srcrifice_main_spring_bg).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                BitmapDrawable bd= new BitmapDrawable(bitmap);
                bgLayout.setBackgroundDrawable(bd);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is never a relative, because the query only returns relationDegree
                // above 0, so the first row is always a heading. The size check stops clicks on
                // the empty-state footer from indexing an empty memberList.
                if (position >=1 && memberList.size() >= 1) {
                    // 最多只能选择20个成员
                    MemberData clicked = memberList.get(position);
                    // Once 20 ids are selected, only clicks on already-checked relatives get
                    // through, which lets the user uncheck. Any new selection shows the limit
                    // toast instead.
                    if (selectedMbIds.size() >= 20 && clicked.relatives != null && clicked.relatives.tag != Boolean.TRUE) {
                        AppToast.showShort("最多只能选择20位亲友!");
                    } else {
                        // 获取组成员数据
                        MemberData m = memberList.get(position);
                        // Heading rows have no relatives and do nothing on click. For relative
                        // rows, the tag and selectedMbIds are flipped together, and the visible
                        // row's check icon is updated in place without rebuilding the list.
                        if (m.relatives != null) {
                            ImageView choiceImageView = (ImageView)view
                                    .findViewById(R.id.choiceImageView);
                            // 通讯录成员
                            choiceImageView
                                    .setImageResource(R.drawable.sacrifice_remind_c);
                            if (m.relatives.tag == Boolean.TRUE) {
                                m.relatives.tag = null;
                                choiceImageView
                                        .setImageResource(R.drawable.sacrifice_remind_n);
                                // mbId is an object here (it is compared with equals in
                                // loadRelatives), so this removes the matching id by value, not by
                                // index.
                                selectedMbIds.remove(m.relatives.mbId);
                            } else {
                                m.relatives.tag = Boolean.TRUE;
                                choiceImageView
                                        .setImageResource(R.drawable.sacrifice_remind_c);
                                selectedMbIds.add(m.relatives.mbId);
                            }
                        }
                    }
                }
            }
        });
        loadRelatives();
        messageDMO= DMOFactory.getMessageDOM();
    }


    /**
     * Reloads the background with the same Glide request as onCreate when another screen reports
     * that SacrificeMainAct.bgImageUrl changed. It runs on the main thread because it touches
     * bgLayout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handBgUpdateEvent(SacrificeBgUpdateEvent event) {
        if(event.updated){
            Glide.with(this).asBitmap().load(SacrificeMainAct.bgImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.srcrifice_main_spring_bg).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                    BitmapDrawable bd= new BitmapDrawable(bitmap);
                    bgLayout.setBackgroundDrawable(bd);
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        // Without this, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 发送短信
     */
    private void sendRemindSms(String friendMbIds){
        // Sends the current member as mbId, the member being remembered as deathMbId, and the
        // comma-joined selection as relativeMbIds, added to the common request parameters.
        Map<String, Object> paramMap = CommonParamsUtils.getCommonParams();
        paramMap.put("mbId", App.getMemberId());
        paramMap.put("deathMbId",SacrificeMainAct.relativeMbId);
        paramMap.put("relativeMbIds", friendMbIds);
        Call<BaseResult> call = RetrofitFactory.create(RelativeService.class).sendWorshipMembers(CommonParamsUtils.buildParams(paramMap));

        // Both callbacks dismiss the loading dialog opened by the remind button. Only success
        // closes the screen; a failure keeps the selection so the user can retry.
        new ApiRequest<BaseResult>(call).execute(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                dismissLoadingDialog();
                AppToast.showShort("短信发送成功");
                finish();
            }

            @Override
            public void onFail(String msg) {
                dismissLoadingDialog();
                AppToast.showShort(msg);
            }
        });
    }
    /**
     * 加载通讯录成员
     */
    protected void loadRelatives() {
        // Rebuilds memberList from scratch, so earlier heading rows are dropped on every load.
        // Tags already set on relative objects are not reset here.
        memberList.clear();
        AddressListDB db=new AddressListDB(dbHelper);

        // The where clause keeps agreed relations of the current member with a degree of at least
        // 1, sorted by degree ascending. The grouping below relies on that sort order so each
        // degree forms one run.
        List<RelativesResult.Relatives> relationships=db.allFgmSpectrum("a.bandMemberId=b.id and a.ownerMemberId=? and a.state='agree' and a.relationDegree>0 order by a.relationDegree asc",
                new String[]{App.getMemberId()+""});

        int degree = 0;
        if(relationships != null && relationships.size()>0){
            for (RelativesResult.Relatives r:relationships){
                // Skips the member being remembered, anyone whose death field is not exactly "no",
                // and anyone whose phone is blank or the text "null".
                if (r.mbId.equals(SacrificeMainAct.relativeMbId) || r.mbId == SacrificeMainAct.relativeMbId) {
                    continue;
                }
                if(!StringUtils.equals("no",r.death)){
                    continue;
                }
                if(StringUtils.isBlank(r.phoneNum)||r.phoneNum.equals("null")){
                    continue;
                }
                String name = "";
                // Degrees 1 to 4 get their own label, and every other degree falls into the
                // default label.
                switch (r.relationDegree) {
                    case 1:
                        name = "一度";
                        break;
                    case 2:
                        name = "二度";
                        break;
                    case 3:
                        name = "三度";
                        break;
                    case 4:
                        name = "四度";
                        break;
                    default:
                        name = "五度";
                        break;
                }

                // degree starts at 0 and only degrees of 1 or more arrive, so the first relative
                // always gets a heading. For example, degrees 1, 1, 2 produce: heading 一度,
                // relative, relative, heading 二度, relative.
                if (degree != r.relationDegree) {
                    MemberData md = new MemberData();
                    md.label = name;
                    memberList.add(md);
                }

                MemberData md = new MemberData();
                md.relatives = r;
                md.label = name;
                memberList.add(md);

                degree = r.relationDegree;
            }

        }

        // With data, the empty-state footer is removed entirely. Without data it is shown, and it
        // is added back only if it is not already attached, so repeated loads never attach it
        // twice.
        if (memberList.size() > 0){
            noDataView.setVisibility(View.GONE);
            listView.removeFooterView(noDataView);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            if (listView.getFooterViewsCount()<=0){
                listView.addFooterView(noDataView);
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Keeps a single shared holder field that is reassigned on every getView call. Each row keeps
     * its own holder through its view tag.
     */
    class ListViewAdapter extends BaseAdapter {
        ViewHolder holder = null;
        @Override
        public int getCount() {
            return memberList == null ? 0 : memberList.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns the position rather than the MemberData; the click handler reads memberList
            // directly instead of using this value.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns 0 for relative rows and 1 for heading rows. Together with getViewTypeCount
         * returning 2, this means a recycled convertView always matches its row's layout, so
         * reading the holder from its tag is valid.
         */
        public int getItemViewType(int position) {
            // 区分为键和值两种数据
            MemberData m = memberList.get(position);
            if (m.relatives != null) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemberData member = memberList.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                // The layout is chosen by row kind, and only the views of that layout are looked
                // up. A holder for a heading row therefore has null head, name and choice views.
                if (member.relatives != null) {
                    convertView = inflater.inflate(
                            R.layout.sacrifice_remaind_item, null);
                    holder.headImageView = (ImageView) convertView
                            .findViewById(R.id.headImageView);
                    holder.nameTextView = (TextView) convertView
                            .findViewById(R.id.nameTextView);
                    holder.relationTextView = (TextView) convertView
                            .findViewById(R.id.tv_relation_name);
                    holder.choiceImageView = (ImageView) convertView
                            .findViewById(R.id.choiceImageView);
                } else {
                    // 键控件
                    convertView = inflater.inflate(
                            R.layout.sacrifice_remaind_item_key, null);
                    holder.keyLayout = (LinearLayout) convertView
                            .findViewById(R.id.ll_key_layout);
                    holder.keyTextView = (TextView) convertView
                            .findViewById(R.id.keyTextView);
                }
                convertView.setTag(holder);
            } else {
                // 取得holder
                holder = (ViewHolder) convertView.getTag();
            }
            if (member.relatives != null) {
                // 通讯录成员
                holder.headImageView.setImageResource(R.drawable.addresslist_user);


                RelativesResult.Relatives relatives= member.relatives;
                if (relatives.headImgUrl != null&&!relatives.headImgUrl.equals("null")) {
                    // Relatives marked "yes" in death are loaded synchronously and drawn as a
                    // grayscale circle. All others are loaded asynchronously with the app's shared
                    // display options.
                    if (StringUtils.equals("yes",relatives.death)) {
                        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(relatives.headImgUrl);
                        if (bitmap != null) {
                            Bitmap grayBit = ImageUtils.grayscaleCircle(bitmap);
                            holder.headImageView.setImageBitmap(grayBit);
                        }
                    }else{
                        ImageLoader.getInstance().displayImage(relatives.headImgUrl, holder.headImageView, App.displayOptions);
                    }
                }

                // Picks the name in this order: the nickname (unless blank or "null"), then
                // firstName followed by lastName, then a fixed anonymous placeholder.
                if (!StringUtils.isBlank(relatives.nickName)&&!relatives.nickName.equals("null")) {
                    holder.nameTextView.setText(relatives.nickName);
                } else if (!StringUtils.isBlank(relatives.firstName)) {
                    holder.nameTextView.setText(relatives.firstName
                            + relatives.lastName);
                } else {
                    holder.nameTextView.setText("无名氏");
                }

                // 已选中的成员
                if (member.relatives.tag == Boolean.TRUE) {
                    holder.choiceImageView
                            .setImageResource(R.drawable.sacrifice_remind_c);
                } else {
                    holder.choiceImageView.setImageResource(R.drawable.sacrifice_remind_n);
                }

                // The relation title text is shown only for relatives whose state is "agree" and
                // is hidden otherwise, so recycled rows don't keep a stale title.
                if (relatives.state != null && relatives.state.equals("agree")) {
                    // 已加好友
                    holder.relationTextView.setVisibility(View.VISIBLE);

                    holder.relationTextView.setText(relatives.call);
                } else {
                    // 未加好友
                    holder.relationTextView.setVisibility(View.GONE);
                }
            } else {
                // Gives headings with a non-blank label a white background at alpha 100 out of
                // 255. The label text is upper-cased with the device locale.
                if (!StringUtils.isBlank(member.label)) holder.keyLayout.setBackgroundColor(Color.argb(100, 255, 255, 255));
                holder.keyTextView.setText(member.label.toUpperCase(Locale.getDefault()));
            }
            return convertView;
        }
        class ViewHolder {
            ImageView headImageView;// 头像
            TextView nameTextView;// 名字
            ImageView choiceImageView; // 选择框
            TextView relationTextView;// 称呼名称
            LinearLayout keyLayout;// key值布局
            TextView keyTextView; // Key值
        }
    }

    @Override
    protected int getContentView() {
        // Supplies the layout for this screen to BaseActivity. onCreate looks up bgLayout,
        // listView and the buttons by id in this layout.
        return R.layout.layout_sacrifice_main_remind;

    }

    @Override
    protected void onResume() {
        // Resumes the shared player only if the music flag is on and it is not already playing.
        if(SacrificeMainAct.bgMusicPlayer!=null){
            if(!SacrificeMainAct.bgMusicPlayer.isPlaying()&&SacrificeMainAct.musicPlaying){
                SacrificeMainAct.bgMusicPlayer.start();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses the shared player whenever this screen leaves the foreground. onResume restarts
        // it based on SacrificeMainAct.musicPlaying.
        if(SacrificeMainAct.bgMusicPlayer!=null){
            if(SacrificeMainAct.bgMusicPlayer!=null){
                if(SacrificeMainAct.bgMusicPlayer.isPlaying()){
                    SacrificeMainAct.bgMusicPlayer.pause();
                }
            }
        }
        super.onPause();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handMusicEvent(SacrificeMusicEvent event) {
        // Follows music toggles from other screens: it starts the player if music is on and not
        // playing, and pauses it when music is off.
        if(event.musicChanged){
            if(SacrificeMainAct.bgMusicPlayer!=null){
                if(!SacrificeMainAct.bgMusicPlayer.isPlaying()&&SacrificeMainAct.musicPlaying){
                    SacrificeMainAct.bgMusicPlayer.start();
                }else if(!SacrificeMainAct.musicPlaying){
                    SacrificeMainAct.bgMusicPlayer.pause();
                }
            }
        }
    }
}
