/*
 * Shows a recycler list of phone-fee tickets, with two row styles chosen by each ticket's type
 * string. Type "1" rows show the amount, expiry date, icon and a redeem state taken from flagUsed
 * and state. They report clicks on the row container to the listener set with
 * setOnItemClickListener. Type "2" rows show a quantity picker, whose value the minus and plus
 * buttons and a text watcher keep within the ticket's card count. Every row comes from the one
 * ticket_item layout, which holds both styles; binding shows one block and hides the other.
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.api.result.TicketInfoResult;
import com.kp5000.Main.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class TicketAdApter extends RecyclerView.Adapter {

    private final Context context;
    private final List<TicketInfoResult> tickets;
    private final LayoutInflater inflater;
    /**
     * Null until setOnItemClickListener is called; until then, clicks are dropped because the row
     * handler checks for it.
     */
    private OnItemOnClickListener listener;

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public int getItemCount() {
        return tickets != null ? tickets.size() : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a MyViewHolder.
        bindTicket((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public interface OnItemOnClickListener {
        void onItemClick(TicketInfoResult ticket, int position);
    }

    /**
     * 注入监听
     */
    public void setOnItemClickListener(final OnItemOnClickListener listener) {
        this.listener = listener;
    }

    public TicketAdApter(Context context, List<TicketInfoResult> tickets) {
        this.context = context;
        this.tickets = tickets;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Called from onCreateViewHolder for every view type, so each holder carries both row blocks.
     */
    public MyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated against the RecyclerView, so the root layout params in the item XML are applied.
        View view = inflater.inflate(R.layout.ticket_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;

    }


    /**
     * Each call rebinds a reused holder, so every view a branch relies on is set again here rather
     * than in the holder's constructor.
     */
    public void bindTicket(final MyViewHolder holder, final int position) {
        // position is the adapter position at bind time; the click handler below captures it along
        // with the ticket.
        final TicketInfoResult ticket = tickets.get(position);

        holder.numText.setText(ticket.amount + "元");

        // A null expiry shows an empty date instead of being passed to formatTime.
        String time = ticket.timeOverdue != null ? formatTime(ticket.timeOverdue) : "";
        holder.timeText.setText(time);

        // type, flagUsed and state are compared as strings, e.g. type "1" and not the integer 1.
        // Types other than "1" and "2" bind only the amount and date.
        if (ticket.type.equals("1")) {//type=1 电话费

            holder.typeText.setText("暖巢电话费");

            // Unused tickets are split by state: "0" is expired and disabled, while "1" is active
            // and clickable. A used ticket is disabled whatever its state.
            if (ticket.flagUsed.equals("0")) { //flagUsed=0 （未兑换） 否则（兑换过了）
                if (ticket.state.equals("0")) //过期
                {

                    holder.type0Layout.setVisibility(View.VISIBLE);
                    holder.type3Layout.setVisibility(View.GONE);
                    // Disabling the container stops it from taking clicks, so the listener set
                    // below fires only for active tickets.
                    holder.containerLayout.setEnabled(false);
                    holder.numText.setTextColor(Color.parseColor("#bfbfbf"));
                    holder.typeText.setTextColor(Color.parseColor("#cccbcc"));
                    holder.iconImg.setImageResource(R.drawable.account_ticket_item_over_icon);
                    holder.conversionText.setText("已经过期");
                    holder.conversionText.setTextColor(Color.parseColor("#cccbcc"));
                    holder.cutoffView.setBackgroundResource(R.drawable.ticket_item_cutoff_one);

                    // The type-2 fields are reset in each type-1 branch, so a recycled row that
                    // showed a quantity picker does not keep its values.
                    holder.numPriceText.setText("");
                    holder.type3Text.setText("");
                    holder.pageText.setText("");
                    holder.changePageEdit.setText("1");
                } else if (ticket.state.equals("1")) { //未过期
                    holder.type0Layout.setVisibility(View.VISIBLE);
                    holder.type3Layout.setVisibility(View.GONE);
                    holder.containerLayout.setEnabled(true);
                    holder.numText.setTextColor(Color.parseColor("#000000"));
                    holder.typeText.setTextColor(Color.parseColor("#808080"));
                    holder.iconImg.setImageResource(R.drawable.account_ticket_item_icon);
                    holder.conversionText.setText("一键兑换");
                    holder.conversionText.setTextColor(Color.parseColor("#de4141"));
                    holder.cutoffView.setBackgroundResource(R.drawable.ticket_item_cutoff);

                    holder.numPriceText.setText("");
                    holder.type3Text.setText("");
                    holder.pageText.setText("");
                    holder.changePageEdit.setText("1");
                }
            } else {//已经兑换
                holder.type0Layout.setVisibility(View.VISIBLE);
                holder.type3Layout.setVisibility(View.GONE);
                holder.containerLayout.setEnabled(false);
                holder.numText.setTextColor(Color.parseColor("#bfbfbf"));
                holder.typeText.setTextColor(Color.parseColor("#cccbcc"));
                holder.iconImg.setImageResource(R.drawable.account_ticket_item_over_icon);
                holder.conversionText.setText("已经兑换");
                holder.conversionText.setTextColor(Color.parseColor("#cccbcc"));
                holder.cutoffView.setBackgroundResource(R.drawable.ticket_item_cutoff_one);

                holder.numPriceText.setText("");
                holder.type3Text.setText("");
                holder.pageText.setText("");
                holder.changePageEdit.setText("1");
            }
            // Set on every type-1 bind, replacing any listener left on this holder by a previous
            // ticket.
            holder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(ticket, position);
                    }

                }
            });


        } else if (ticket.type.equals("2")) {//type=2
            // Shows the picker block and hides the type-1 block; the container stays enabled but
            // is given no click listener.
            holder.type0Layout.setVisibility(View.GONE);
            holder.type3Layout.setVisibility(View.VISIBLE);
            holder.containerLayout.setEnabled(true);
            // Clears any type-1 click listener a recycled row may carry, so tapping this row never
            // reports to the listener.
            holder.containerLayout.setOnClickListener(null);
            holder.conversionText.setText("每个用户只能领取一张（非注册用户）");
            holder.conversionText.setText("赠送");
            holder.conversionText.setTextColor(Color.parseColor("#de4141"));

            // cardNum is shown as the available count and also serves as the picker's upper bound
            // below.
            holder.numPriceText.setText(ticket.amount + "元");
            holder.type3Text.setText("暖巢电话费");
            holder.pageText.setText(ticket.cardNum + "张");
            // The picker starts at 1 on every bind, with the cursor moved to the end of the text.
            holder.changePageEdit.setText("1");
            holder.changePageEdit.setSelection(holder.changePageEdit.getText().length());
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field leaves the count unchanged. Otherwise the count drops by one
                    // but never below 1, e.g. 2 becomes 1 and 1 stays 1.
                    if (TextUtils.isEmpty(holder.changePageEdit.getText())) {
                        return;
                    }
                    int num = Integer.valueOf(holder.changePageEdit.getText().toString());
                    if (num > 1) {
                        holder.changePageEdit.setText((num - 1) + "");
                        holder.changePageEdit.setSelection(holder.changePageEdit.getText().length());
                    }

                }
            });
            holder.pushButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (TextUtils.isEmpty(holder.changePageEdit.getText())) {
                        return;
                    }
                    int num = Integer.valueOf(holder.changePageEdit.getText().toString());
                    // cardNum is parsed on each press. With cardNum "3", a value of 2 becomes 3
                    // and a value of 3 stays 3; non-numeric text in either throws
                    // NumberFormatException.
                    if (Integer.valueOf(ticket.cardNum) > num) {
                        holder.changePageEdit.setText((num + 1) + "");
                        holder.changePageEdit.setSelection(holder.changePageEdit.getText().length());
                    }
                }
            });
            // A new watcher replaces the one from the previous bind and is tied to the ticket it
            // was bound with.
            if (holder.pageWatcher != null) {
                holder.changePageEdit.removeTextChangedListener(holder.pageWatcher);
            }
            holder.pageWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typed values above the card count are cut back to it. With cardNum "3",
                    // typing 5 sets the text to "3"; that setText calls this method again, and
                    // since 3 is not above 3 it stops there.
                    if (StringUtils.isNotEmptyString(s.toString())) {

                        if (Integer.valueOf(s.toString()) > Integer.valueOf(ticket.cardNum)) {
                            holder.changePageEdit.setText(ticket.cardNum);
                            holder.changePageEdit.setSelection(holder.changePageEdit.getText().length());
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            holder.changePageEdit.addTextChangedListener(holder.pageWatcher);

            holder.conversionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * s must hold epoch milliseconds as a decimal string, since Long.parseLong throws on anything
     * else. The date is formatted in the device's default time zone and inserted into the
     * ticket_item_time string resource.
     */
    private String formatTime(String s) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = format.format(Long.parseLong(s));
        String str = context.getResources().getString(R.string.ticket_item_time, dateStr);
        return str;
    }

    /**
     * Holds the views of both row styles; type0Layout and type3Layout are the two blocks toggled
     * by ticket type.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout containerLayout;
        private final ImageView iconImg;
        private final TextView numText;
        private final TextView typeText;
        private final TextView timeText;
        private final TextView conversionText;
        private final View cutoffView;
        private LinearLayout type0Layout;
        private RelativeLayout type3Layout;

        private final TextView numPriceText;
        private final TextView type3Text;
        private final EditText changePageEdit;
        private final TextView pageText;
        private final ImageButton minusButton;
        private final ImageButton pushButton;
        /**
         * The watcher added by the last type-2 bind, kept so the next bind can remove it; null
         * until a type-2 ticket is bound.
         */
        private TextWatcher pageWatcher;

        public MyViewHolder(View itemView) {
            super(itemView);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            iconImg = (ImageView) itemView.findViewById(R.id.iv_icon);
            numText = (TextView) itemView.findViewById(R.id.tv_num);
            typeText = (TextView) itemView.findViewById(R.id.tv_type_content);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            conversionText = (TextView) itemView.findViewById(R.id.tv_conversion);
            cutoffView = itemView.findViewById(R.id.view_cutoff);


            type0Layout = (LinearLayout) itemView.findViewById(R.id.rl_layout_type0);
            type3Layout = (RelativeLayout) itemView.findViewById(R.id.rl_layout_type3);

            numPriceText = (TextView) itemView.findViewById(R.id.tv_num_price);
            type3Text = (TextView) itemView.findViewById(R.id.tv_type_content_type3);
            pageText = (TextView) itemView.findViewById(R.id.tv_page);
            changePageEdit = (EditText) itemView.findViewById(R.id.tv_change_page);
            minusButton = (ImageButton) itemView.findViewById(R.id.ibtn_minus);
            pushButton = (ImageButton) itemView.findViewById(R.id.ibtn_push);
        }
    }


}
