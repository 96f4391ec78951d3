/*
 * Shows four fixed rows, one per cucurbit tier, each with an icon, a count from a
 * CucurbitCheatsResult and fixed name and description strings. onCreateViewHolder and
 * onBindViewHolder only forward to the public create and bind methods, and the holder's bind picks
 * the icon, the count getter and the strings by row position. The result can be replaced through
 * setCheatsResult and may be null, in which case every count shows "0".
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.api.result.CucurbitCheatsResult;

public class CucurbitCheatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private CucurbitCheatsResult cheatsResult;

    /**
     * Indexed by row position: entry 0 is used for row 0 through entry 3 for row 3, matching the
     * fixed count of four.
     */
    private int[] cucurbitIconResIds = {
            R.drawable.copper_cucurbit,
            R.drawable.silver_cucurbit_bg,
            R.drawable.gold_cucurbit,
            R.drawable.diamod_cucurbit
    };

    private Context context;

    public CucurbitCheatAdapter(Context context, CucurbitCheatsResult cheatsResult) {
        this.context = context;
        this.cheatsResult = cheatsResult;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCheatViewHolder(parent, viewType);
    }

    public CucurbitCheatViewHolder createCheatViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_cucurbit_cheat_item, null);
        return new CucurbitCheatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCheatViewHolder is the only place holders are made for this
        // adapter.
        bindCheatViewHolder((CucurbitCheatViewHolder) holder, position);
    }

    public void bindCheatViewHolder(CucurbitCheatViewHolder holder, int position) {
        holder.bind(cheatsResult, position);
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at four whatever the result holds, because each row is one tier
        // handled by a case in bind.
        return 4;
    }


    public class CucurbitCheatViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView numberText;
        private TextView nameText;
        private TextView contentText;

        public CucurbitCheatViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_cucurbit_icon);
            numberText = (TextView) view.findViewById(R.id.tv_number);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            contentText = (TextView) view.findViewById(R.id.tv_content);
        }

        /**
         * Each case sets all four views, so a recycled holder never keeps the icon or text of
         * another row; for example, position 2 shows the third icon, getGoldNum as its count and
         * the type 3 name and content strings. Positions outside 0 to 3 fall to default and change
         * nothing.
         */
        public void bind(CucurbitCheatsResult cheatsInfo, int position) {
            switch (position) {
                case 0:
                    icon.setImageResource(cucurbitIconResIds[0]);
                    if (cheatsInfo != null) {
                        // Concatenating with an empty string turns the count into a String before
                        // it is passed to setText.
                        numberText.setText("" + cheatsInfo.getCopperNum());
                    } else {
                        numberText.setText("0");
                    }
                    nameText.setText(R.string.newyear_cheat_type_1);
                    contentText.setText(R.string.newyear_cheat_content_1);
                    break;
                case 1:
                    icon.setImageResource(cucurbitIconResIds[1]);
                    if (cheatsInfo != null) {
                        numberText.setText("" + cheatsInfo.getSliverNum());
                    } else {
                        numberText.setText("0");
                    }
                    nameText.setText(R.string.newyear_cheat_type_2);
                    contentText.setText(R.string.newyear_cheat_content_2);
                    break;
                case 2:
                    icon.setImageResource(cucurbitIconResIds[2]);
                    if (cheatsInfo != null) {
                        numberText.setText("" + cheatsInfo.getGoldNum());
                    } else {
                        numberText.setText("0");
                    }
                    nameText.setText(R.string.newyear_cheat_type_3);
                    contentText.setText(R.string.newyear_cheat_content_3);
                    break;
                case 3:
                    icon.setImageResource(cucurbitIconResIds[3]);
                    if (cheatsInfo != null) {
                        numberText.setText("" + cheatsInfo.getMasonryNum());
                    } else {
                        numberText.setText("0");
                    }
                    nameText.setText(R.string.newyear_cheat_type_4);
                    contentText.setText(R.string.newyear_cheat_content_4);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only swaps the stored result; rows already on screen keep their old counts until the adapter
     * is notified and rebinds them.
     */
    public void setCheatsResult(CucurbitCheatsResult cheatsResult) {
        this.cheatsResult = cheatsResult;
    }

}
