/*
 * Supplies rows for the products of one station, used as the nested list inside each station row.
 * Each row shows the product image loaded from imgPath over a placeholder, the product name, and a
 * price or price range. The range comes from sorting the product's spec list in place by unit
 * price and reading its first and last entries. Tapping a row opens the product detail screen with
 * the product's baseId. Recycled rows reuse the holder kept in their tag.
 */
package com.kp5000.Main.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.hometown.ProductDetailAct;
import com.kp5000.Main.retrofit.result.StationListResult;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 故乡
 */
public class HtStationProductListViewAdapter extends BaseAdapter {

    /**
     * This field is public, so other code can read or replace the list; getCount and getView read
     * it on each call.
     */
    public List<StationListResult.Product> products = new ArrayList<StationListResult.Product>();
    private LayoutInflater inflater;

    public HtStationProductListViewAdapter(List<StationListResult.Product> products, LayoutInflater inflater) {
        this.products = products;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, and the station adapter then sizes the nested list to
        // height 0.
        return products != null ? products.size(): 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the product.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final StationListResult.Product product = products.get(i);
        ViewHolder mHolder;
        // Inflation and lookups happen only for a new row; a recycled row gets its holder back
        // from the tag.
        if(view == null){
            view = inflater.inflate(R.layout.hometown_station_product_item,null);
            mHolder = new ViewHolder();
            mHolder.image = (ImageView)view.findViewById(R.id.imageView_product);
            mHolder.name = (TextView)view.findViewById(R.id.textView_name);
            mHolder.amount = (TextView)view.findViewById(R.id.textView_amount);
            mHolder.itemLayout = (LinearLayout)view.findViewById(R.id.layout_item);
            view.setTag(mHolder);
        }else{
            mHolder = (ViewHolder)view.getTag();
        }
        // The placeholder is set before the load so a recycled row doesn't show the previous
        // product's image while imgPath loads.
        mHolder.image.setImageResource(R.drawable.default_tip);
        ImageLoader.getInstance().displayImage(product.imgPath,mHolder.image, App.listImageOptions);
        mHolder.name.setText(product.name);
        /**
         * 根据价格排序
         */
        Comparator comp = new Comparator() {
            @Override
            public int compare(Object a, Object b) {

                int rst=0;
                StationListResult.Spec spec_a = (StationListResult.Spec)a;
                StationListResult.Spec spec_b = (StationListResult.Spec)b;

                if (Double.valueOf(spec_a.unitPrice) < Double.valueOf(spec_b.unitPrice))
                    rst = -1;
                else if (Double.valueOf(spec_a.unitPrice)==Double.valueOf(spec_b.unitPrice))
                    rst = 0;
                else if (Double.valueOf(spec_a.unitPrice)>Double.valueOf(spec_b.unitPrice))
                    rst = 1;

                return rst;
            }
        };
        List<StationListResult.Spec> specs = product.specs;

        String amount;
        // Example: specs at 30 and 10 sort to 10, 30, and the row shows formatCurrency(10) + "-" +
        // formatCurrency(30). The sort reorders product.specs inside the station result itself.
        if (specs.size()>1){
            Collections.sort(specs, comp);
            amount = StringUtils.formatCurrency(Double.valueOf(specs.get(0).unitPrice))+"-"+ StringUtils.formatCurrency(Double.valueOf(specs.get(specs.size()-1).unitPrice));
        }else {
            // One spec gives a single price. No specs give an empty string, which also clears any
            // price left on a recycled row.
            amount = specs.size()>0?StringUtils.formatCurrency(Double.valueOf(specs.get(0).unitPrice)):"";
        }
        mHolder.amount.setText(amount);
        // The listener is set on every bind so that it opens this row's product, not the product
        // of the row's earlier use.
        mHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(inflater.getContext(), ProductDetailAct.class);
                intent.putExtra("baseId",product.baseId);
                inflater.getContext().startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder{
        ImageView image;
        TextView name;
        TextView amount;
        LinearLayout itemLayout;
    }
}
