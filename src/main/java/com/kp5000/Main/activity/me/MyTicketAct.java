/*
 * Lists the user's coupons from the server and lets a coupon be exchanged after a confirm dialog.
 * onCreate looks up the views, attaches a TicketAdApter over the tickets list, and then requests
 * the coupons. The response is sorted into usable, used and state "0" groups and written into that
 * same list before the adapter is notified. Tapping a coupon of type "1" opens the dialog, whose
 * confirm button calls exchangeTicket; a success marks that row used in place. Whenever an
 * exchange response arrives, updateCouponStatus clears the stored "isCoupon" flag and posts a
 * CouponEvent once no usable coupon remains.
 */
package com.kp5000.Main.activity.me;

import android.app.Dialog;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.TicketAdApter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.TicketInfoResult;
import com.kp5000.Main.api.result.TicketResult;
import com.kp5000.Main.event.CouponEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.TicketService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * description:个人中心 TicketAct
 */

public class MyTicketAct extends SwipeBackBaseActivity implements View.OnClickListener {


    private  ImageButton backButton;

    private TicketAdApter adapter;
    private RecyclerView recyclerView;
    /**
     * Never reassigned: the object passed to the adapter in initRecyclerView is the one
     * handleTickets later clears and refills, and the one exchangeTicket edits.
     */
    private List<TicketInfoResult> tickets = new ArrayList<>();
    private RelativeLayout emptyView;

    /**
     * findViews must run first, because initRecyclerView and the back listener use the views it
     * looks up. The adapter must exist before the request's callback calls notifyDataSetChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViews();

        initRecyclerView();

        loadTickets();

        backButton.setOnClickListener(this);
    }


    private void loadTickets() {

        requestTickets();

    }

    private  void requestTickets()
    {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();

        Call<TicketResult> findMyticket = RetrofitFactory.create(TicketService.class).getCouponList(
                CommonParamsUtils.wrapParams(params));

        new ApiRequest<>(findMyticket).request(this, new ApiRequest.ResponseListener<TicketResult>() {
            @Override
            public void onSuccess(TicketResult result) {

                handleTickets(result);
            }

            // Only rstCode 100 changes anything; a null result or any other code leaves the list
            // and views as they were. A null or empty list clears tickets and shows emptyView
            // instead of the list.
            public void handleTickets(TicketResult result)
            {
                if (result != null && result.getRstCode().intValue() == 100) {

                    tickets.clear();
                    if (null==result.list||0==result.list.size())
                    {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    List<TicketInfoResult> backdays = result.list;
                    List<TicketInfoResult> zutai = new ArrayList<>();
                    List<TicketInfoResult> showList = new ArrayList<>();
                    List<TicketInfoResult> backLeft = new ArrayList<>();
                    // Each ticket goes into the first group it matches: unused with state "1",
                    // then used, then state "0". A ticket matching none, such as one unused with
                    // another state, is left out. Example: used A, unused state-"1" B and unused
                    // state-"0" C come out as B, A, C.
                    for (TicketInfoResult ticketInfoResult : backdays) {
                        if (ticketInfoResult.flagUsed.equals("0") && ticketInfoResult.state.equals("1"))
                        {
                            showList.add(ticketInfoResult);
                        }else if(ticketInfoResult.flagUsed.equals("1"))
                        {
                            backLeft.add(ticketInfoResult);
                        }else if(ticketInfoResult.state.equals("0"))
                        {
                            zutai.add(ticketInfoResult);
                        }
                    }

                    tickets.addAll(showList);
                    tickets.addAll(backLeft);
                    tickets.addAll(zutai);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String error) {
                // A failed request hides the list and shows the empty view with the error toast,
                // even if tickets were shown before.
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                AppToast.show(error);
            }
        });
    }

    private void initRecyclerView() {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new TicketAdApter(this, tickets);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new TicketAdApter.OnItemOnClickListener() {
            @Override
            public void onItemClick(final TicketInfoResult item, final int position) {
                // Only type "1" can be exchanged here. Any other type gets a toast asking for an
                // update and no dialog.
                if (!item.type.equals("1"))
                {
                    showToast("本版本不支持该卡券的兑换,请更新到最新版本!");
                }else{
                    final Dialog dialog = new Dialog(MyTicketAct.this, R.style.ImageloadingDialogStyle);
                    dialog.setContentView(R.layout.ticket_item_dialog);

                    TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
                    TextView tv_cancle = (TextView) dialog.findViewById(R.id.tv_cancle);
                    TextView tv_setting = (TextView) dialog.findViewById(R.id.tv_setting);

                    // The coupon amount is formatted into the ticket_item_str resource as the
                    // dialog text.
                    tv_content.setText(getResources().getString(R.string.ticket_item_str, item.amount));
                    tv_cancle.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });

                    tv_setting.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // This loading dialog is dismissed in both exchangeTicket callbacks.
                            showLoadingDialog("", false);
                            exchangeTicket(item,position);
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Sends the coupon id and App.city to the exchange endpoint. position is the row index
     * captured at click time; tickets is only reordered by handleTickets, so the index still
     * points at the same coupon.
     */
    private void exchangeTicket(final TicketInfoResult item,final  int position) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("cpId",item.id);
        params.put("city",App.city);
        Call<BaseResult> cancleInvite= RetrofitFactory.create(TicketService.class).buyDeeluoForCoupon(
                CommonParamsUtils.wrapParams(params));

        new ApiRequest<>(cancleInvite).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                dismissLoadingDialog();
                // On code 100, the row is marked used locally instead of reloading, and only that
                // row is redrawn. Code 404 shows the server's message, and other codes show
                // nothing. The status check below runs in every case.
                if (result != null && result.getRstCode().intValue() == 100) {
                    tickets.get(position).flagUsed=String.valueOf(1);
                    showToast("兑换成功");
                    adapter.notifyItemChanged(position);

                }else if(result != null && result.getRstCode().intValue()==404)
                {
                    showToast(result.getRstMsg());
                }
                updateCouponStatus();
            }

            @Override
            public void onFail(String error) {
                // On failure the list is left unchanged and the status check is skipped.
                dismissLoadingDialog();
                AppToast.show(error);
            }
        });

    }

    /**
     * Returns as soon as any ticket is still usable (state "1" and flagUsed "0"). Only when none
     * is left, including when tickets is empty, does it store isCoupon false and post
     * CouponEvent(true) on the default EventBus.
     */
    private void updateCouponStatus() {
        for (TicketInfoResult result:tickets) {
            if (result.state.equals("1")&&result.flagUsed.equals("0"))
                return;
        }
        //更新状态
        SharedPrefUtil.getInstance(this).putBoolean("isCoupon", false);
        CouponEvent redenvelopeEvent = new CouponEvent(true);
        EventBus.getDefault().post(redenvelopeEvent);
    }

    /**
     * Shows the text in the custom layout_toast view, centered on screen, for the short duration.
     */
    private void showToast(final String content)
    {
        View toastView = LayoutInflater.from(this).inflate(R.layout.layout_toast, null);
        TextView textView = (TextView) toastView.findViewById(R.id.tv_toast_msg);
        textView.setText(content);
        Toast toast = new Toast(this);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    private void findViews()
    {
        backButton = (ImageButton) findViewById(R.id.back_btn);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
    }



    @Override
    protected int getContentView() {

        return R.layout.activity_my_ticket;
    }

    @Override
    public void onClick(View v)
    {
        // Only the back button is handled, and it closes the screen; any other view does nothing.
        switch (v.getId())
        {
            case R.id.back_btn:
                finish();
                break;
            default:
        }
    }
}
