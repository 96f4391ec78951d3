/*
 * Shows a list of system messages in a RecyclerView and picks one of three row layouts for each
 * message. getItemViewType maps each message's infoType to a layout key. onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills that holder from the same
 * list entry. The list and click callback are held by reference, so the caller's list is what gets
 * drawn, and the callback receives the adapter position of a tapped row.
 */
package com.kp5000.Main.adapter.kpmsg;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kp5000.Main.R;
import com.kp5000.Main.db.model.KpSysMsg;

import java.util.List;

public class KpMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row-type keys returned by getItemViewType. They only need to differ from one another,
     * because RecyclerView uses them to decide which recycled holder fits a row.
     */
    private static final int KPMGS_TYPE1 = 0x101;
    private static final int KPMGS_TYPE2 = 0x102;
    private static final int KPMGS_TYPE3 = 0x103;

    private Context context;
    private List<KpSysMsg> messages;
    /**
     * Passed on to the type 2 and type 3 holders only; type 1 rows get no click handling.
     */
    private IMsgClickCallback clickCallback;

    public interface IMsgClickCallback {

        void onMessageClick(int position);

    }

    public KpMessageAdapter(Context context, List<KpSysMsg> messages, IMsgClickCallback clickCallback) {
        this.context = context;
        this.messages = messages;
        this.clickCallback = clickCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case KPMGS_TYPE1: {
                View view = inflater.inflate(R.layout.kpmsg_type1, parent, false);
                holder = new MsgType1ViewHolder(view);
                break;
            }
            case KPMGS_TYPE2: {
                View view = inflater.inflate(R.layout.kpmsg_type2, parent, false);
                holder = new MsgType2ViewHolder(view, clickCallback);
                break;
            }
            case KPMGS_TYPE3: {
                View view = inflater.inflate(R.layout.kpmsg_type3, parent, false);
                holder = new MsgType3ViewHolder(context, view, clickCallback);
                break;
            }
            default:
                holder = new RecyclerView.ViewHolder(new View(context)) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is computed again from the same message, so each cast below matches the holder
        // that onCreateViewHolder built for that type.
        int viewType = getItemViewType(position);

        KpSysMsg message = messages.get(position);
        switch (viewType) {
            case KPMGS_TYPE1:
                ((MsgType1ViewHolder) holder).bind(message);
                break;
            case KPMGS_TYPE2:
                ((MsgType2ViewHolder) holder).bind(message, position);
                break;
            case KPMGS_TYPE3:
                ((MsgType3ViewHolder) holder).bind(message, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int msgType;
        KpSysMsg message = messages.get(position);
        // infoType 1, 2 and 3 each choose their own layout, and any other value, for example 0 or
        // 7, falls back to the type 1 layout.
        switch (message.infoType) {
            case 1:
                msgType = KPMGS_TYPE1;
                break;
            case 2:
                msgType = KPMGS_TYPE2;
                break;
            case 3:
                msgType = KPMGS_TYPE3;
                break;
            default:
                msgType = KPMGS_TYPE1;
                break;
        }
        return msgType;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows.
        return messages == null ? 0 : messages.size();
    }

}
