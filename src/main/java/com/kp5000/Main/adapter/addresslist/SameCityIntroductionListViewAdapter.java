/*
 * Adapter for the same-city introduction list. Position 0 is a header row built by
 * SameCityTopViewHolder, and every later position is a card bound by SameCityItemViewHolder. The
 * header takes its classify grid from the Classifys field of the first Content, so contents.get(0)
 * feeds the header and is never shown as a card. cityName is fixed at construction and passed only
 * to header holders.
 */
package com.kp5000.Main.adapter.addresslist;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.result.SameCityIntroductionResult;

import java.util.List;

public class SameCityIntroductionListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds just the holder most recently created; onCreateViewHolder uses it only as its return
     * value.
     */
    private RecyclerView.ViewHolder currentHolder;
    private List<SameCityIntroductionResult.Content> contents;
    private String cityName;

    public SameCityIntroductionListViewAdapter(Context context, List<SameCityIntroductionResult.Content> contents, String cityName){
        this.context = context;
        this.contents = contents;
        this.cityName = cityName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout;
        // View type 0, which only position 0 gets, inflates the header. Every other type inflates
        // a card layout.
        switch (viewType) {
            case 0:
                layout = inflater.inflate(R.layout.addresslist_samecity_introduction_header, parent, false);
                currentHolder = new SameCityTopViewHolder(layout, context, cityName);
            break;
            default:
                layout = inflater.inflate(R.layout.addresslist_samecity_introduction_item, parent, false);
                currentHolder = new SameCityItemViewHolder(context, layout);
        }
        return currentHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on position rather than on the holder's class; the casts hold because
        // getItemViewType and onCreateViewHolder use the same 0/1 split.
        switch (getItemViewType(position)) {
            case 0:
                SameCityTopViewHolder sameCityHeaderViewHolder = (SameCityTopViewHolder)holder;
                // Classifys is read from the first Content, so that element must carry the
                // classify list.
                sameCityHeaderViewHolder.updateClassifies(contents.get(position).Classifys);
            break;
            case 1:
                SameCityItemViewHolder sameCityItemViewHolder  = (SameCityItemViewHolder)holder;
                sameCityItemViewHolder.bind(contents.get(position));
            break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header; with a single element the list shows the header and no
        // cards.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // The header counts as one of the contents, so n elements give one header and n-1 cards.
        return contents == null ? 0 : contents.size();
    }
}
