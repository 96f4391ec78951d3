/*
 * Shows a list of TipModel entries in a RecyclerView, with a header row for entries whose itemType
 * is 1 and an address row for all others. getItemViewType picks the row kind from itemType,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row and wires
 * its clicks to the ISignClickListener passed in. The adapter keeps the caller's list by
 * reference, so changes to it appear only after the caller notifies the adapter.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.contact.adapter.KnowAdapter;
import com.kp5000.Main.aversion3.find.model.TipModel;

import java.util.List;

public class SignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list supplied by the caller, kept by reference; each adapter position indexes straight
     * into it.
     */
    private List<TipModel> items;
    private LayoutInflater inflater;
    /**
     * Receives header taps and address-row taps; the click handlers call it without a null check,
     * so it must be set before any row is tapped.
     */
    private ISignClickListener clickListener;
    private Activity activity;

    /**
     * The inflater is built once from the activity, so every row inflates with that activity's
     * context.
     */
    public SignAdapter(Activity activity, List<TipModel> items, ISignClickListener clickListener) {
        this.items = items;
        this.activity = activity;
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = null;
        // The view type is compared with ITEM1's ordinal, which is what getItemViewType returns
        // for headers; any other value, including ITEM2's ordinal, gets the address row.
        if (viewType == KnowAdapter.ITEM_TYPE.ITEM1.ordinal()){
            itemview = inflater.inflate(R.layout.v3_find_item_tip_head, parent, false);
            return new Item1ViewHolder(itemview);
        } else {
            itemview = inflater.inflate(R.layout.v3_find_item_tip, parent, false);
            return new Item2ViewHolder(itemview);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The model is fetched for every position, but only the address-row branch reads it; the
        // header row ignores its content.
        final TipModel tipModel = items.get(position);
        // Both branches set a new click listener on each bind, which replaces the listener left
        // over from the row's previous position.
        if (holder instanceof Item1ViewHolder) {
            ((Item1ViewHolder) holder).noPositionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onNoPositionClick();
                }
            });
        } else if (holder instanceof Item2ViewHolder) {
            TextView tvAddress = ((Item2ViewHolder) holder).address;
            TextView tvDistance = ((Item2ViewHolder) holder).distance;
            RelativeLayout rlItemParent = ((Item2ViewHolder) holder).itemParent;

            tvAddress.setText(tipModel.position);
            tvDistance.setVisibility(View.VISIBLE);
            // The distance is shown as the raw value followed by the suffix 米; for example,
            // distances 350 gives "350米".
            tvDistance.setText(tipModel.distances + "米");
            rlItemParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder is passed instead of the position, so the listener can read the
                    // row's current adapter position from it.
                    clickListener.onItemClick(holder);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An itemType of 1 maps to ITEM1, the header; every other value, such as 0 or 2, maps to
        // ITEM2, the address row.
        return items.get(position).itemType == 1 ? KnowAdapter.ITEM_TYPE.ITEM1.ordinal() : KnowAdapter.ITEM_TYPE.ITEM2.ordinal();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the address text, the distance text and the clickable container of an address row.
     */
    public static class Item2ViewHolder extends RecyclerView.ViewHolder {
        TextView address;
        TextView distance;
        RelativeLayout itemParent;

        public Item2ViewHolder(View itemView) {
            super(itemView);
            address = (TextView) itemView.findViewById(R.id.address);
            distance = (TextView) itemView.findViewById(R.id.distanceTv);
            itemParent = (RelativeLayout) itemView.findViewById(R.id.itemParentRL);
        }
    }

    /**
     * Holds the header's clickable layout; unlike Item2ViewHolder, it is an inner class tied to
     * the adapter instance.
     */
    public class Item1ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout noPositionLayout;

        public Item1ViewHolder(View itemView) {
            super(itemView);
            noPositionLayout = (RelativeLayout) itemView.findViewById(R.id.noshowPositionRL);

        }
    }

    /**
     * Header taps go to onNoPositionClick and address-row taps go to onItemClick.
     */
    public interface ISignClickListener {
        public void onNoPositionClick();

        public void onItemClick(RecyclerView.ViewHolder holder);
    }
}
