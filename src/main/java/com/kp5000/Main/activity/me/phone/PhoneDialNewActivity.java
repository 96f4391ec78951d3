/*
 * Dial screen that keeps a list of past calls from the local PhoneCallDAO store and places calls
 * through a server. Each way of starting a call goes through checkCallBalance: typing on the
 * DialPadView, tapping a history row, or picking a contact. checkCallBalance asks PhoneService
 * about the caller's balance and, depending on the returned state, goes on to placeCall, warns
 * about remaining minutes, or offers a recharge. placeCall asks DeeluoService to start the call,
 * then moves the resulting record to the top of the records list that DialRecordAdapter displays.
 * The padHidden flag decides whether a tap on a history row only collapses the pad or dials that
 * row, and PhoneCallEvent posts received between onCreate and onDestroy also move updated records
 * to the top.
 */
package com.kp5000.Main.activity.me.phone;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.adapter.phone.DialRecordAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.dao.PhoneCallDAO;
import com.kp5000.Main.db.model.CallPhone;
import com.kp5000.Main.event.PhoneCallEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.PhoneAmountResult;
import com.kp5000.Main.retrofit.service.DeeluoService;
import com.kp5000.Main.retrofit.service.PhoneService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.view.PubilcListWindow;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.view.listener.OnPopListItemListener;
import com.kp5000.Main.widget.other.DialPadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 拨号页
 */
public class PhoneDialNewActivity extends BaseActivity implements View.OnClickListener, DialPadView.OnPhoneNumChange {
    /**
     * Request code passed to startActivityForResult for the contact picker and matched again in
     * onActivityResult.
     */
    private static final int PICK_CONTACT = 0x0101;
    private ImageButton backButton;
    private TextView contactButton;
    private TextView deleteButton;
    private DialPadView dialPad;
    private ImageView dialIcon;//拨号
    private TextView dialText;//拨号
    private LinearLayout dialBottom;
    private DialRecordAdapter recordAdapter;
    /**
     * Backing list handed to DialRecordAdapter in initViews; code here changes it in place and
     * then calls notifyDataSetChanged.
     */
    private List<CallPhone> records = new ArrayList<CallPhone>();
    private SwipeMenuListView recordList;
    /**
     * True while the dial pad is treated as shown, despite the name: it starts true, every path
     * that calls hideDialPad sets it false, and the dialText tap that calls showDialPad sets it
     * true again.
     */
    private boolean padHidden = true;//控制拨号盘显示
    private boolean noMoreRecords = false;
    private boolean loadingRecords = false;
    private int pageIndex = 0;
    /**
     * Scratch index reused by row taps, refreshTheme and placeCall to hold the row being dialed or
     * moved.
     */
    private int selectedPosition = 0;//临时选中的条目的position
    PhoneCallDAO callDAO = null;

    @Override
    protected int getContentView() {
        return R.layout.act_phone_dial_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the list is loaded so PhoneCallEvent posts reach refreshTheme; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        // The DAO must exist before loadRecords, which reads through it.
        callDAO = new PhoneCallDAO(new MySQLiteHelper(this));
        loadRecords(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from holding and calling into a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
    //刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTheme(PhoneCallEvent event) {
        // Runs on the main thread, as the list and adapter require. Events with no record, or
        // whose record is flagged isAdd, are ignored; otherwise the row with the same id is taken
        // out and the event's record is put at index 0, so an updated call moves to the top.
        if (event == null) {
            return;
        }
        CallPhone callPhone = event.getCallPhone();
        if (callPhone==null){
            return;
        }
        if (callPhone.isAdd) {
            return;
        }

       for (int i=0;i<records.size();i++){
           // Ids are compared with intValue so boxed Integers match by value rather than by
           // reference; getId must be non-null on both sides.
           if (records.get(i).getId().intValue()== callPhone.getId().intValue()){
               selectedPosition= i;
               break;
           }
       }

            records.remove(selectedPosition);
            records.add(0,callPhone);
            recordAdapter.notifyDataSetChanged();
    }


    /**
     * Looks up the views, wires the pad-toggle taps, attaches the adapter and the swipe-to-delete
     * menu, and routes the remaining buttons to onClick. It must run before loadRecords because it
     * creates recordAdapter.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.backButton);

        recordList = (SwipeMenuListView) findViewById(R.id.rv_record);
        dialIcon = (ImageView) findViewById(R.id.iv_dial);
        dialText = (TextView) findViewById(R.id.iv_dial_text);
        dialBottom = (LinearLayout) findViewById(R.id.ll_dial_bottom);
        // Tapping the dialText label brings the pad back: the icon is shown, the label hidden, and
        // padHidden set true.
        dialText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialText.setVisibility(View.GONE);
                dialIcon.setVisibility(View.VISIBLE);
                showDialPad();
                padHidden = true;
            }
        });
        contactButton = (TextView) findViewById(R.id.iv_dial_contact);
        deleteButton = (TextView) findViewById(R.id.iv_dial_delete);
        dialPad = (DialPadView) findViewById(R.id.dial_pad);
        // A tap on the pad area only collapses it while it is shown, swapping the dial icon for
        // the dialText label.
        dialPad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (padHidden) {
                    hideDialPad();
                    dialText.setVisibility(View.VISIBLE);
                    dialIcon.setVisibility(View.GONE);
                    padHidden = false;
                }
            }
        });
        // Registers this activity for the pad's number-change callback, whose handler here is
        // empty.
        dialPad.setOnPhoneNumChange(this);
        dialPad.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_50)));
        recordAdapter = new DialRecordAdapter(this, records);
        recordList.setAdapter(recordAdapter);

        // Each row gets one left-swipe item, a red delete button 69dp wide converted to pixels by
        // SysUtil.dip2px, so menu index 0 is always delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem delete = new SwipeMenuItem(PhoneDialNewActivity.this);
                // set item background
                delete.setBackground(new ColorDrawable(getResources().getColor(R.color.font_color_ff3e3e)));
                // set item width
                delete.setWidth(SysUtil.dip2px(PhoneDialNewActivity.this, 69.0F));
                // set item title
                delete.setTitle("删除");
                // set item title fontsize
                delete.setTitleSize(16);
                // set item title font color
                delete.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(delete);
            }
        };
        recordList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Index 0 is the only item; it removes the row's record from the database
                        // and from the adapter at the same position.
                        CallPhone callPhone = records.get(position);
                        if (callPhone != null) {
                            deleteRecord(String.valueOf(callPhone.id), position);
                        }
                        break;
                }
                return false;
            }
        });
        recordList.setMenuCreator(creator);
        recordList.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // With the pad shown, a row tap only hides it. With the pad hidden, the row's number, with
        // spaces removed, is put on the pad and the confirm dialog opens with the stored number
        // and name.
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CallPhone callPhone = records.get(position);

                if (padHidden) {
                    hideDialPad();
                    dialText.setVisibility(View.VISIBLE);
                    dialIcon.setVisibility(View.GONE);
                    padHidden = false;
                } else {
                    selectedPosition = position;
                    dialPad.setNum(callPhone.phoneNum.replace(" ", ""));
                    showCallConfirmDialog(callPhone.phoneNum, callPhone.name, null);
                }
            }
        });
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        dialIcon.setOnClickListener(this);
        contactButton.setOnClickListener(this);
    }

    /**
     * Reads the current member's whole call list in one query. isFirst shows a loading dialog and
     * empties records first. A non-empty result is appended and the adapter refreshed, with
     * noMoreRecords set when fewer than 10 rows came back: 7 rows gives true, 12 gives false. The
     * dialog is dismissed on both paths, so an empty result still closes it.
     */
    private void loadRecords(boolean isFirst) {
        if (isFirst) {
            showLoadingDialog("加载中...");
            records.clear();
        }
        // Records are read for the current member id from App.getMemberId().
        List<CallPhone> temp = callDAO.findCallList(App.getMemberId());
        if (StringUtils.isNotEmptyList(temp)) {
            loadingRecords = false;
            if (temp.size() >= 10) {
                noMoreRecords = false;
            } else {
                noMoreRecords = true;
            }
            dismissLoadingDialog();
            records.addAll(temp);
            recordAdapter.notifyDataSetChanged();
        }
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        // Handles the back, contacts, dial and iv_dial_delete buttons wired in initViews.
        switch (v.getId()) {
            case R.id.backButton://返回
                finish();
                break;
            case R.id.iv_dial_contact:
                // Goes through the base activity's contacts permission handling; the picker itself
                // is launched from showContactsPermission.
                needContactsWithCheck();
                break;
            case R.id.iv_dial://拨打电话
                String num = dialPad.getNum();
                //号码不能为空
                if (num.length() > 0) {
                    // A typed number has no name, so an empty name is passed; the callee's member
                    // id is looked up from the number and may be null.
                    checkCallBalance("", num, DAOFactory.getMemberDAO().getMemberIdByPhone(num));
                } else {
                    AppToast.showShort("请输入手机号码~");
                }
                break;
            case R.id.iv_dial_delete:
                // This button opens the recharge screen, PhoneRechargeNewAct.
                startActivity(new Intent(this, PhoneRechargeNewAct.class));
                break;
        }
    }

    @Override
    protected void showContactsPermission() {
        // After the base handling, opens the system contact picker; its result comes back to
        // onActivityResult under PICK_CONTACT.
        super.showContactsPermission();
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }


    /**
     * Deletes the row from the database by its id string, then from the adapter by list position;
     * both must refer to the same record.
     */
    private void deleteRecord(String id, int position) {
        callDAO.delete(id);
        recordAdapter.removeRecord(position);
    }


    public void showCallConfirmDialog(final String phone, final String name, final Integer memberId) {
        PublicPopupDialog.Builder builder = new PublicPopupDialog.Builder(this);
        // The message shows at most the first 4 characters of the name followed by ..., so a
        // 6-character name shows its first 4 then ..., and a placeholder when the name is empty.
        // The title is the number with spaces removed.
        builder.setMessage("你确定拨打" + (!TextUtils.isEmpty(name) ? (name.length() > 4 ? name.substring(0, 4) + "..." : name) : "无名氏") + "的电话 ?").setTitle(phone.replace(" ", ""))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Without a member id, the callee's id is looked up by number at the moment of
                // confirming, and then the balance check runs.
                if (memberId == null) {
                    Integer memberId = DAOFactory.getMemberDAO().getMemberIdByPhone(phone);
                    checkCallBalance(name, phone, memberId);
                } else {
                    checkCallBalance(name, phone, memberId);
                }
            }
        }).create().show();
    }

    /**
     * Slides the pad in from the bottom. Focus moves from the list to the pad when the animation
     * starts, and the pad becomes visible with its half-transparent background only when the
     * animation ends.
     */
    private void showDialPad() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        animation.setInterpolator(new DecelerateInterpolator());
        dialPad.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                dialPad.setFocusable(true);
                dialPad.setFocusableInTouchMode(true);
                recordList.setFocusable(false);
                recordList.setFocusableInTouchMode(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialPad.setVisibility(View.VISIBLE);
                dialPad.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_50)));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Slides the pad out. Its background turns transparent at the start so the dimming vanishes at
     * once, and it becomes GONE at the end so it no longer takes space or touches.
     */
    private void hideDialPad() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_buttom_out);
        animation.setInterpolator(new DecelerateInterpolator());
        dialPad.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                dialPad.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
                dialPad.setFocusable(true);
                dialPad.setFocusableInTouchMode(true);
                recordList.setFocusable(false);
                recordList.setFocusableInTouchMode(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialPad.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, so a cancelled pick does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_CONTACT:
                    try {
                        ContentResolver reContentResolverol = getContentResolver();
                        // Reads the picked contact's display name and _id from the returned URI;
                        // that _id is then used as CONTACT_ID to fetch every phone number of the
                        // contact.
                        Cursor cursor = managedQuery(data.getData(), null, null, null, null);
                        cursor.moveToFirst();
                        int name_index = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                        String name = cursor.getString(name_index);
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                        Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null);
                        final List<String> phones = new ArrayList<String>();
                        while (phone.moveToNext()) {
                            String phoneNum = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.add(phoneNum);
                        }
                        // Closed by hand because it came from query, unlike the activity-managed
                        // cursor above.
                        phone.close();
                        // A single number is stripped of a leading +86 or 86, so +8612345 becomes
                        // 12345, and goes to the confirm dialog. Several numbers open a chooser
                        // with the numbers as stored. No numbers leaves the screen unchanged.
                        if (phones.size() == 1) {
                            String phoneNum = phones.get(0);
                            if (phoneNum.startsWith("+86")) {
                                phoneNum = phoneNum.replaceFirst("\\+86", "");
                            } else if (phoneNum.startsWith("86")) {
                                phoneNum = phoneNum.replaceFirst("86", "");
                            }
                            dialPad.setNum(phoneNum.replace(" ", ""));
                            showCallConfirmDialog(phoneNum, name, null);
                        } else if (phones.size() > 1) {
                            showPhoneChooser(name, phones);
                        }
                    } catch (Exception e) {
                        // Any failure in the queries, such as null intent data or a null cursor,
                        // lands here and calls AppToast with an empty string.
                        AppToast.showShort("");
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    //选择电话号码
    private void showPhoneChooser(final String title, final List<String> phones) {
        // Lists the contact's numbers in a popup. Picking one fills the pad, looks up the callee's
        // member id and goes straight to the balance check, with no confirm dialog. The cast to
        // ArrayList holds because onActivityResult builds the list as an ArrayList.
        new PubilcListWindow(this, new OnPopListItemListener() {
            @Override
            public void onPopItemClick(PubilcListWindow window, int position) {
                String phone = phones.get(position);
                dialPad.setNum(phone);
                Integer memberId = DAOFactory.getMemberDAO().getMemberIdByPhone(phone);
                checkCallBalance(title, phone, memberId);
                window.dismiss();
            }

            @Override
            public void onCancleClick(PubilcListWindow window) {
                window.dismiss();
            }
        }).setListData((ArrayList<String>) phones).show();
    }

    /**
     * Sends the token, the caller's mbId and calleeMbId (0 when unknown) to
     * PhoneService.getPhoneBalance. On success the state picks the next step: 1 calls placeCall, 2
     * shows remainTime in a warning that still allows calling, and 3 offers a recharge. Any other
     * state, or a result that is not a PhoneAmountResult, does nothing; failures show their
     * message as a toast.
     */
    private void checkCallBalance(final String name, final String phone, Integer calleeMbId) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("mbId", App.getMemberId());
        params.put("calleeMbId", calleeMbId == null ? 0 : calleeMbId);
        Call call = RetrofitFactory.create(PhoneService.class).getPhoneBalance(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result instanceof PhoneAmountResult) {
                    PhoneAmountResult response = (PhoneAmountResult) result;
                    switch (response.state) {
                        case 1://可以拨打
                            placeCall(name, phone);
                            break;
                        case 2://剩余时长不多
                            showRemainingTimeDialog(name, response.remainTime, phone);
                            break;
                        case 3://余额不足
                            showRechargeDialog();
                            break;
                    }
                }
            }

            @Override
            public void onFail(String message) {
                AppToast.showShort(message);
            }
        });
    }

    /**
     * Offers either recharging or continuing; continuing calls placeCall with the same name and
     * number.
     */
    private void showRemainingTimeDialog(final String name, int remainMinutes, final String phone) {
        PublicPopupDialog.Builder dialog = new PublicPopupDialog.Builder(this);
        dialog.setMessage("仅剩" + remainMinutes + "分钟通话时长了").setNegativeButton("充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(PhoneDialNewActivity.this, PhoneRechargeNewAct.class);
                startActivity(intent);
                dialog.dismiss();
            }
        }).setPositiveButton("继续拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                placeCall(name, phone);
                dialog.dismiss();
            }
        }).create().show();

    }

    /**
     * Shown for state 3; both buttons lead away from calling, so no call is placed from here.
     */
    private void showRechargeDialog() {
        PublicPopupDialog.Builder dialog = new PublicPopupDialog.Builder(this);
        dialog.setTitle("立即充值").setMessage("账户余额不足,是否立即充值？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(PhoneDialNewActivity.this, PhoneRechargeNewAct.class);
                startActivity(intent);
            }
        }).create().show();
    }

    /**
     * Asks DeeluoService to start the call for the current member. The callee loses a leading +86
     * or 86 once, and mbNameTo falls back to that number when the name is blank.
     */
    private void placeCall(final String name, String number) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("mbId", App.getMemberId());
        if (number.startsWith("+86")) {
            number = number.replaceFirst("\\+86", "");
        } else if (number.startsWith("86")) {
            number = number.replaceFirst("86", "");
        }
        params.put("callee", number);
        if (StringUtils.isBlank(name)) {
            params.put("mbNameTo", number);
        } else {
            params.put("mbNameTo", name);
        }
        // An effectively final copy is needed because number is reassigned above and the callback
        // captures it.
        final String callee= number;
        Call call = RetrofitFactory.create(DeeluoService.class).deeluoCall(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult response) {
                // The local record is written on every successful response, before rstCode is
                // checked. When isAdd is false the record already exists, so its old row is
                // removed first; the record then goes to index 0, making the latest call the top
                // row.
                CallPhone callPhone=callPhoneAddDBByReturn(callee);
                if (callPhone!=null) {
                    if (!callPhone.isAdd) {
                        for (int i = 0; i < records.size(); i++) {
                            if ( records.get(i).getId().intValue() == callPhone.getId().intValue()) {
                                selectedPosition = i;
                                records.remove(selectedPosition);
                                break;
                            }
                        }
                    }
                    records.add(0, callPhone);
                    recordAdapter.notifyDataSetChanged();
                }
                // Code 100 shows a prompt to answer the incoming call, 500 shows the server
                // message in a modal dialog, and any other code shows that message as a toast.
                if (response.getRstCode() == 100) {
                    AppToast.showShort("请注意接听来电！");
                } else if (response.getRstCode() == 500) {
                    PublicPopupDialog.Builder builder = new PublicPopupDialog.Builder(PhoneDialNewActivity.this);
                    builder.setMessage(response.getRstMsg()).setSingleButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                } else {
                    AppToast.showShort(response.getRstMsg());
                }
            }

            @Override
            public void onFail(String message) {
                AppToast.showShort(message);
            }
        });
    }


    @Override
    public void onNumChanged(int length) {

    }
}
