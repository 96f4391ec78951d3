/*
 * Shows the signed-in user's contacts who are in the same city as App.city, grouped under pinyin
 * header rows, with newly added same-city friends pulled into a section at the top. loadMembers
 * runs on every resume. It queries the address list, builds the flat items list of header and
 * member rows, and resets the checked array that the adapter's choose buttons toggle by row
 * position. Tapping a member row opens a profile screen, and tapping the greeting text splits the
 * checked members into registered and unregistered lists and hands both to SayHelloAct. The
 * database helper opened in onCreate is closed in onDestroy.
 */
package com.kp5000.Main.activity.addresslist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.vvpen.ppf.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 同城
 */
public class CityAct extends SwipeBackBaseActivity implements View.OnClickListener {

    protected LayoutInflater inflater;
    private TextView cityTextView;
    private TextView helloTextView;
    private ListView listView;
    private ImageButton backButton;
    private RelativeLayout emptyLayout;

    /**
     * Flat list that mixes header rows (member null, label set) and member rows; its positions are
     * shared by the ListView, checked and the click handlers.
     */
    private List<MemberData> items = new ArrayList<MemberData>();
    private ListViewAdapter adapter;
    /**
     * Selection flags indexed by row position in items, so header rows take slots too. Reset after
     * a successful greeting or a reload and grown lazily in getView.
     */
    private boolean[] checked;

    /**
     * Ids of newly added same-city friends, read from the launching intent; when null, no top
     * section or red dot is shown.
     */
    private ArrayList<Integer> newIds;

    /**
     * Opened in onCreate, used by each loadMembers query and closed in onDestroy.
     */
    private MySQLiteHelper dbHelper;

    /**
     * One list row: a member row when member is set, otherwise a section header whose text is
     * label.
     */
    class MemberData {
        Member member;//有数据为成员，为空表名是key值
        String label;//key值
    }

    @Override
    protected int getContentView() {
        return R.layout.addresslist_city;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        newIds = (ArrayList<Integer>) getIntent().getSerializableExtra("newIds");
        inflater = getLayoutInflater();
        dbHelper = new MySQLiteHelper(this);

        //去掉城市里面的红点
        DAOFactory.getRedMarkDAO().clearNewCitys();

        cityTextView = (TextView) findViewById(R.id.cityTextView);
        helloTextView = (TextView) findViewById(R.id.helloTextView);
        backButton = (ImageButton) findViewById(R.id.back);
        cityTextView.setText(App.city);
        helloTextView.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        emptyLayout = (RelativeLayout) findViewById(R.id.relativeLayout_empty);

        adapter = new ListViewAdapter();
        // The empty layout is shown whenever the adapter reports zero rows.
        listView.setEmptyView(emptyLayout);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Header rows have no member, so clicks on them do nothing.
                MemberData data = items.get(position);
                Member m = data.member;
                if (m != null) {
                    int mbId = m.id;
                    Intent intent = new Intent();
                    // The signed-in member's own row opens the edit screen with no id extra; any
                    // other member opens the detail screen with its id.
                    if (App.memberId.intValue() == mbId) {
                        intent.setClass(CityAct.this, MyInfoEditActNew.class);
                    } else {
                        intent.setClass(CityAct.this, MyInfoDetail.class);
                        intent.putExtra("id", mbId);
                    }
                    startActivity(intent);
                }
            }

        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so returning from a profile or greeting screen shows the current
        // list; loadMembers rebuilds checked, so earlier selections are cleared.
        loadMembers();
    }

    @Override
    public void onClick(View v) {
        if (v == helloTextView) {
            // list collects checked members whose member field is not "yes", and regMembers those
            // where it is "yes".
            final List<Member> list = new ArrayList<Member>();
            final List<Member> regMembers = new ArrayList<Member>();
            for (int i = 0; i < items.size(); i++) {
                // Only member rows have a choose button, so only their slots can be true and
                // items.get(i).member is non-null here.
                if (checked[i]) {
                    if (StringUtils.equals(items.get(i).member.member, "yes")) {
                        regMembers.add(items.get(i).member);
                    } else {
                        list.add(items.get(i).member);
                    }
                }
            }
            // With nothing checked a toast asks the user to pick contacts. If any unregistered
            // member is checked, a dialog first warns that they will be notified by text message.
            // If only registered members are checked, the greeting screen opens straight away.
            if (list.size() <= 0 && regMembers.size() <= 0) {
                Toast.makeText(this, "请先选择联系人", Toast.LENGTH_LONG).show();
            } else if (list.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("非靠谱注册会员将会以短信的方式通知！");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startSayHello(list, regMembers);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                startSayHello(list, regMembers);
            }
        }
    }

    /**
     * Both member lists travel as Serializable extras, with a greeting preset to "Hey，我也在"
     * followed by the city; request code 257 is matched in onActivityResult.
     */
    private void startSayHello(List<Member> list, List<Member> regMembers) {
        Intent intent = new Intent(this, SayHelloAct.class);
        intent.putExtra("type", "same_city");
        intent.putExtra("title", "同城问候语");
        intent.putExtra("oldInfo", "Hey，我也在" + App.city);
        intent.putExtra("MemberList", (Serializable) list);
        intent.putExtra("RegMemberList", (Serializable) regMembers);
        startActivityForResult(intent, 257);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 257 clears the selection; onResume then reloads the list
        // as well.
        if (resultCode == RESULT_OK) {
            if (requestCode == 257) {
                checked = new boolean[items.size()];
            }
        }
    }

    /**
     * Rebuilds items from the database. Rows for the signed-in member are skipped. New friends go
     * to a separate section, and every other member is appended in query order behind a header
     * whenever its pinyin differs from the previous member's.
     */
    protected void loadMembers() {
        items.clear();

        List<Member> list = new ArrayList<Member>();
        // The where fragment joins address-list rows (a) to members (b) in the current city with
        // isShowCity=1, ordered by pinyin; a null city is passed as an empty string.
        list = new AddressListDB(dbHelper).allFgm(
                "a.bandMemberId=b.id and a.ownerMemberId=? and b.city=? and b.isShowCity=1 order by b.pinyin ",
                new String[]{App.getMemberId().toString(), App.city == null ? "" : App.city});

        //加入列表
        String item, str = null;
        List<MemberData> newCitysList = new ArrayList<MemberData>();
        // The new-friends section always starts with its own header row, so its size is above one
        // only when at least one new friend was found.
        MemberData data = new MemberData();
        data.label = "新增同城好友";
        newCitysList.add(data);

        for (Member cm : list) {
            int appMemberId = App.getMemberId();
            if (cm.id.intValue() != appMemberId) {
                //如果是新增的同城好友
                if (newIds != null && newIds.contains(cm.id)) {
                    data = new MemberData();
                    data.member = cm;
                    newCitysList.add(data);
                    continue;
                }

                item = cm.pinyin;
                // Example: pinyins "li", "li", "wang" give header li, member, member, header wang,
                // member. A header holds the member's full pinyin value, compared exactly.
                if (str == null || !StringUtils.equals(item, str)) {
                    data = new MemberData();
                    data.label = item;
                    items.add(data);
                }
                data = new MemberData();
                data.member = cm;
                items.add(data);
                str = item;
            }
        }

        //新增同城好友添加到最上方
        if (newCitysList.size() > 1) {
            // Inserted at position 0 after the loop so the section precedes every pinyin group; a
            // section holding only its header is not added.
            items.addAll(0, newCitysList);
        }

        // Sized after the insertion so every row index, header or member, has a slot.
        checked = new boolean[items.size()];
        adapter.notifyDataSetChanged();
    }

    /**
     * Reports two view types, member and header, so a recycled view always has the layout its row
     * needs.
     */
    class ListViewAdapter extends BaseAdapter {
        /**
         * Shared field reassigned at the start of every getView call before it is used.
         */
        ViewHolder holder = null;

        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position itself rather than the row data.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            Member m = items.get(position).member;
            if (m != null) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup viewgroup) {
            // Grows checked when items has more rows than it covers; the new array drops any
            // earlier selections.
            if (checked == null || checked.length < items.size()) {
                checked = new boolean[items.size()];
            }

            MemberData data = items.get(position);

            // A new view is inflated from the layout for the row's type, and its child views are
            // cached in a ViewHolder kept as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                View v;
                if (data.member != null) {
                    v = inflater.inflate(R.layout.addresslist_contact_item_choose, null);
                    holder.headImageView = (ImageView) v.findViewById(R.id.headImageView);
                    holder.nameTextView = (TextView) v.findViewById(R.id.nameTextView);
                    holder.callNameTextView = (TextView) v.findViewById(R.id.callNameTextView);
                    holder.vipImageView = (ImageView) v.findViewById(R.id.vipImageView);
                    holder.phoneTextView = (TextView) v.findViewById(R.id.phoneTextView);
                    holder.itemLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout);
                    holder.chooseImageView = (ImageView) v.findViewById(R.id.imageView_choose);
                    holder.cityPointImageView = (ImageView) v.findViewById(R.id.iv_city_point2);
                } else {
                    v = inflater.inflate(R.layout.addresslist_contact_item_key, null);
                    holder.keyTextView = (TextView) v.findViewById(R.id.keyTextView);
                }
                v.setTag(holder);
                convertView = v;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (data.member != null) {
                // The choose icon is redrawn from checked on every bind because recycled views
                // move between positions.
                if (checked[position]) {
                    holder.chooseImageView.setImageResource(R.drawable.app_choice2_c);
                } else {
                    holder.chooseImageView.setImageResource(R.drawable.app_choice2_n);
                }

                final Member m = data.member;
                // Cancels any pending load for a recycled view and shows the default avatar first,
                // so an earlier row's photo does not linger; the string "null" counts as no photo.
                ImageLoader.getInstance().cancelDisplayTask(holder.headImageView);
                holder.headImageView.setImageResource(R.drawable.addresslist_user);
                if (m.headImgUrl != null && !m.headImgUrl.equals("null")) {
                    if (StringUtils.equals("yes", m.death)) {
                        // Deceased members' photos are turned grey on the loader's background
                        // thread before they are shown.
                        DisplayImageOptions greyOptions = new DisplayImageOptions.Builder()
                                .cloneFrom(App.displayImageOptions)
                                .postProcessor(new BitmapProcessor() {
                                    @Override
                                    public Bitmap process(Bitmap bitmap) {
                                        return toGrayscale(bitmap);
                                    }
                                }).build();
                        ImageLoader.getInstance().displayImage(m.headImgUrl, holder.headImageView, greyOptions);
                    } else {
                        ImageLoader.getInstance().displayImage(m.headImgUrl, holder.headImageView, App.displayImageOptions);
                    }
                }
                if (StringUtils.isBlank(m.nickName) || m.nickName.equals("null")) {
                    if (!StringUtils.isBlank(m.firstName)) {
                        // The name falls back from nickname to first plus last name, then to "无".
                        // A null lastName is treated as empty.
                        holder.nameTextView.setText(m.firstName + (m.lastName == null ? "" : m.lastName));
                    } else {
                        holder.nameTextView.setText("无");
                    }
                } else {
                    holder.nameTextView.setText(m.nickName);
                }
                // The red dot marks members listed in newIds.
                if (newIds != null && newIds.contains(m.id)) {
                    holder.cityPointImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.cityPointImageView.setVisibility(View.GONE);
                }

                holder.callNameTextView.setVisibility(View.GONE);
                holder.vipImageView.setVisibility(View.GONE);
                holder.phoneTextView.setVisibility(View.GONE);

                // The listener captures this row's position; a tap flips checked[position] and
                // swaps the icon directly, without refreshing the list.
                holder.chooseImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView chooseImageView2 = (ImageView) v;
                        if (!checked[position]) {
                            chooseImageView2.setImageResource(R.drawable.app_choice2_c);
                            checked[position] = true;
                        } else {
                            chooseImageView2.setImageResource(R.drawable.app_choice2_n);
                            checked[position] = false;
                        }
                    }
                });

                // Before a header row both dividers are hidden, the last row shows only line2, and
                // every other row shows only line.
                if (position < getCount() - 1 && getItemViewType(position + 1) == 1) {
                    convertView.findViewById(R.id.line).setVisibility(View.GONE);
                    convertView.findViewById(R.id.line2).setVisibility(View.GONE);
                } else if (position == getCount() - 1) {
                    convertView.findViewById(R.id.line).setVisibility(View.GONE);
                    convertView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.line2).setVisibility(View.GONE);
                    convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                }
            } else {
                // Labels are upper-cased with the default locale; a blank label leaves the
                // recycled text unchanged.
                if (!StringUtils.isBlank(data.label)) {
                    String label = data.label.toUpperCase(Locale.getDefault());
                    holder.keyTextView.setText(label);
                }
            }

            return convertView;
        }

        class ViewHolder {
            ImageView headImageView;//头像
            TextView nameTextView;//姓名
            TextView callNameTextView;//称呼
            ImageView vipImageView;
            TextView phoneTextView;//电话
            TextView keyTextView;
            RelativeLayout itemLayout;
            ImageView chooseImageView;
            ImageView cityPointImageView;
        }

        /**
         * Draws the bitmap through a zero-saturation colour matrix onto an RGB_565 bitmap of the
         * same size, which has no alpha channel, then returns the result of ImageUtils.circleCrop
         * on it.
         */
        public Bitmap toGrayscale(Bitmap bm) {
            Bitmap bmpGrayscale = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bmpGrayscale);
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bm, 0, 0, paint);
            return ImageUtils.circleCrop(bmpGrayscale);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
}
