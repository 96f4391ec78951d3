/*
 * Supplies grid cells for a list of product results. Each cell shows the product name, a price or
 * price range taken from the product's specs, and the product's main image. Tapping a cell opens
 * the product detail screen with the product's baseId. getView reuses recycled cells through a
 * holder kept in the view's tag. It sorts the product's spec list in place by unit price, so the
 * first and last entries give the lowest and highest price, and then fills the holder. The
 * constructor keeps the caller's list by reference, so the grid shows whatever that list holds
 * when it next asks for views.
 */
package com.kp5000.Main.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.hometown.ProductDetailAct;
import com.kp5000.Main.api.result.ProductListResult;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 故乡
 */
public class HtProductGridViewAdapter extends BaseAdapter {

    private List<ProductListResult.Product> products = new ArrayList<ProductListResult.Product>();
    private LayoutInflater inflater;
    private Integer mode;
    public HtProductGridViewAdapter(List<ProductListResult.Product> products, LayoutInflater inflater, Integer mode) {
        this.products = products;
        this.inflater = inflater;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // A null product list gives zero cells instead of failing on size().
        return products != null ? products.size(): 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, not the product; code that needs the product must
        // index the list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ProductListResult.Product product = products.get(i);
        ViewHolder mHolder;
        // Child views are inflated and looked up only for a new cell. A recycled cell brings its
        // holder back through its tag, so the findViewById lookups run once per cell.
        if(view == null){
            view = inflater.inflate(R.layout.hometown_product_item,null);
            mHolder = new ViewHolder();
            mHolder.image = (ImageView)view.findViewById(R.id.imageView_product);
            mHolder.name = (TextView)view.findViewById(R.id.textView_name);
            mHolder.amount = (TextView)view.findViewById(R.id.textView_amount);
            mHolder.itemLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout_item);
            view.setTag(mHolder);
        }else{
            mHolder = (ViewHolder)view.getTag();
        }
        mHolder.name.setText(product.name);
        /**
         * 根据价格排序
         */
        Comparator comp = new Comparator() {
            @Override
            public int compare(Object a, Object b) {

                int rst=0;
                ProductListResult.Specs spec_a = (ProductListResult.Specs)a;
                ProductListResult.Specs spec_b = (ProductListResult.Specs)b;

                if (Double.valueOf(spec_a.unitPrice) < Double.valueOf(spec_b.unitPrice))
                    rst = -1;
                else if (Double.valueOf(spec_a.unitPrice)==Double.valueOf(spec_b.unitPrice))
                    rst = 0;
                else if (Double.valueOf(spec_a.unitPrice)>Double.valueOf(spec_b.unitPrice))
                    rst = 1;

                return rst;
            }
        };
        List<ProductListResult.Specs> specs = product.specs;

        String amount;
        // Example: specs priced 12, 5 and 8 sort to 5, 8, 12, and the cell shows formatCurrency(5)
        // + "-" + formatCurrency(12). A single spec shows its one price, and no specs show an
        // empty string. The sort reorders product.specs itself, so the product keeps that order
        // after display.
        if (specs.size()>1){
            Collections.sort(specs, comp);
            amount = StringUtils.formatCurrency(Double.valueOf(specs.get(0).unitPrice))+"-"+ StringUtils.formatCurrency(Double.valueOf(specs.get(specs.size()-1).unitPrice));
        }else {
            amount = specs.size()>0?StringUtils.formatCurrency(Double.valueOf(specs.get(0).unitPrice)):"";
        }
        // The placeholder is set before any load so that a recycled cell doesn't keep the previous
        // product's picture, including when no image is marked main.
        mHolder.image.setImageResource(R.drawable.default_tip);
        mHolder.amount.setText(amount);
        // Each image whose isMain is "1" starts a load into the same view.
        if(product.img.size()>0) {
            for(int j=0;j<product.img.size();j++){
                if (product.img.get(j).isMain.equals("1")){
                    ImageLoader.getInstance().displayImage(product.img.get(j).imgPath,mHolder.image,App.listImageOptions);
                }
            }
        }
        // The listener is set again on every bind so that it captures this position's product
        // rather than the one the recycled cell showed before.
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

    /**
     * Child view references cached in the cell's tag so rebinding skips the lookups.
     */
    class ViewHolder{
        ImageView image;
        TextView name;
        TextView amount;
        RelativeLayout itemLayout;
    }
}
