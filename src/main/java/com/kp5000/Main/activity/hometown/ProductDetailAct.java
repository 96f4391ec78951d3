/*
 * Shows one hometown product's detail screen: the "baseId" extra is sent to the station service,
 * and a successful reply fills the image gallery, name and price, while a failed one closes the
 * screen. A single spec is chosen at once; several specs stay unchosen until the bottom dialog
 * from showSpecDialog picks one, which writes specId, priceText and totalPrice back into the
 * activity. The cart and buy buttons, the inner layout and the dialog's confirm button read those
 * same fields, and a zero totalPrice sends them to the dialog instead. Adding to the cart writes a
 * row through the cart DMO and flies a dot to the cart icon, while the share and service actions
 * build a ShareModule from the loaded product.
 */
package com.kp5000.Main.activity.hometown;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SelectPicPopupWindow;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.adapter.CommoditySizeAdapter;
import com.kp5000.Main.adapter.HtProductImageAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.Cart;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.ProductDetialResult;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ShareUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.NonScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * The activity's fields hold both the loaded product and the current selection, which the click
 * listeners and the spec dialog read and change in place.
 */
public class ProductDetailAct extends SwipeBackBaseActivity {

    /**
     * Holds the activity itself, set in onCreate and used to create the flying dot view.
     */
    private Context context;
    /**
     * Replaced by a fresh overlay on every cart animation; earlier overlays are left attached to
     * the decor view.
     */
    private ViewGroup animLayer;
    private ImageView flyImage;

    private Button cartButton;
    private ImageButton backButton;
    private Button buyButton;
    private RelativeLayout specLayout;
    private ScrollView scrollView;
    private RelativeLayout innerLayout;
    private Gallery gallery;
    private TextView nameText;
    private TextView amountText;
    private TextView specText;
    private TextView serviceButton;

    /**
     * Stays null until loadProduct succeeds; the share action checks for this, and a toast asks
     * the user to wait.
     */
    private ProductDetialResult.Product product;
    private ProgressDialog loadingDialog;
    private TextView cartNumText;
    private RelativeLayout shareLayout;
    /**
     * Image for the two wx share targets; when it is null, those targets decode the app icon
     * instead.
     */
    private Bitmap shareBitmap;
    private List<Cart> cartList;
    private int unusedCount=0;
    /**
     * Replaced by product.baseId once the product loads, and copied into every Cart this screen
     * builds.
     */
    private Integer proId=2;
    /**
     * Zero means no spec has been chosen yet, so the cart and buy buttons open the spec dialog
     * instead of acting. It becomes a unit price when a single spec loads or a spec is picked, and
     * the cart add then multiplies it by cartNum.
     */
    private double totalPrice=0.0d;
    /**
     * Badge count: reset in onResume to the stored item total, then raised by one on each add from
     * this screen.
     */
    private Integer cartNum=1;
    private ImageView cartListButton;
    /**
     * Either one formatted price or a "low-high" range built from the sorted specs; the dialog
     * overwrites it with the picked spec's price.
     */
    private String priceText;
    /**
     * The chosen spec id of this screen's product. With several specs it keeps its start value
     * until one is picked in the dialog.
     */
    private Integer specId=1;
    /**
     * Owner id from the loaded product, passed to ChatAct as "mbId" by the service button.
     */
    private int memberId;

    @Override
    protected void onResume(){
        super.onResume();
        //获取购物车的数量
        Integer unusedCount=getCartCount();
        if(unusedCount>9){
            cartNumText.setText("9+");
        }else{
            cartNumText.setText(unusedCount.toString());
        }
        // Keeps cartNum equal to the stored total, so the next add counts up from the real amount.
        cartNum=unusedCount;
    }

    @Override
    protected int getContentView() {
        return R.layout.hometown_product_detial;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading dialog stays up until loadProduct's success or failure callback dismisses
        // it.
        loadingDialog=App.createProgressDialog(this,null);
        loadingDialog.show();
        cartButton = (Button) findViewById(R.id.btn_cart);
        serviceButton= (TextView) findViewById(R.id.btn_service);
        cartNumText = (TextView) findViewById(R.id.textView_cartNum);
        scrollView= (ScrollView) findViewById(R.id.scrollView1);
        innerLayout= (RelativeLayout) findViewById(R.id.relativeLayout_inner);
        specText= (TextView) findViewById(R.id.textView_spec);
        backButton= (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens a chat with the product's member and attaches a ShareModule of the product. It
        // uses the first product image, or a fixed fallback image when there is none.
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareModule module=new ShareModule();
                module.title=product.shareTitle;
                module.content=product.shareContent;
                if(product.img!=null && product.img.size()>0){
                    module.imgUrl=product.img.get(0).imgPath;
                }else{
                    module.imgUrl="https://images.example/icon.png";
                }
                module.shareType=548;
                module.innerId=product.baseId;
                module.innerType=769;
                Intent intent=new Intent(ProductDetailAct.this, ChatAct.class);
                intent.putExtra("mbId",memberId);
                intent.putExtra("module",module);
                startActivity(intent);
            }
        });
        cartListButton= (ImageView) findViewById(R.id.button_cart_list);
        cartListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ProductDetailAct.this,CartListAct.class);
                startActivity(intent);
            }
        });
        // Tapping the spec row opens the dialog in mode "0", where its confirm button adds to the
        // cart.
        innerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog productDialog= showSpecDialog(ProductDetailAct.this,product.img!=null && product.img.size()>0?product.img.get(0).imgPath:null,product.name,priceText,product.specs,"0");
            }
        });
        buyButton= (Button) findViewById(R.id.btn_buy);
        specLayout= (RelativeLayout) findViewById(R.id.relativeLayout_spec);
        context=this;
        gallery= (Gallery) findViewById(R.id.gallery_product);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width=wm.getDefaultDisplay().getWidth();
        // Makes the gallery a square as wide as the screen; a 1080 px wide display gives 1080 x
        // 1080.
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(width,width);
        gallery.setLayoutParams(layoutParams);
        nameText= (TextView) findViewById(R.id.textView_name);
        amountText= (TextView) findViewById(R.id.textView_amount);
        //从Intent里获取productId
        Intent intent=getIntent();

        // A missing extra gives 0, which is still sent as the productId.
        int productId=intent.getIntExtra("baseId", 0);
        loadProduct(productId);

        // With a spec chosen, bumps the badge count and looks up the stored row for this login,
        // product and spec. The new num is that row's num plus one, or 1 when no row exists, and
        // then the dot flies from the button to the cart icon.
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(totalPrice!=0) {
                    cartNum = cartNum + 1;
                    // Strips every character except digits and dots from priceText before
                    // multiplying: a text like "$12.50" becomes 12.5, and with cartNum 3 the
                    // result is 37.5.
                    totalPrice = Double.valueOf(priceText.replaceAll("[^0-9.]", "")) * cartNum;
                    Cart cart = new Cart();
                    cart.loginId = App.getLoginId();
                    cart.proId = proId;
                    cart.specId=specId;
                    cartList = DMOFactory.getCartDMO().getCartList(cart);
                    if (cartList != null && cartList.size() > 0) {
                        cart.num = cartList.get(0).num + 1;
                    } else {
                        cart.num = 1;
                    }
                    //更新或保存新
                    DMOFactory.getCartDMO().addCart(cart);
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    flyImage = new ImageView(context);
                    flyImage.setImageResource(R.drawable.app_dot_selected);
                    animateToCart(flyImage,location);
                }else{
                    Dialog productDialog= showSpecDialog(ProductDetailAct.this,product.img!=null && product.img.size()>0?product.img.get(0).imgPath:null,product.name,priceText,product.specs,"0");
                }
            }
        });
        // Buy now always sends a Cart of quantity 1 for the current product and spec; with no spec
        // chosen it opens the dialog in mode "1" instead.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(totalPrice!=0){
                    Cart cart=new Cart();
                    cart.loginId= App.getLoginId();
                    cart.proId=proId;
                    cart.specId=specId;
                    cart.num=1;
                    Intent intent=new Intent(ProductDetailAct.this,BuyNowAct.class);
                    intent.putExtra("cart",cart);
                    startActivity(intent);
                }else{
                    Dialog productDialog= showSpecDialog(ProductDetailAct.this,product.img!=null && product.img.size()>0?product.img.get(0).imgPath:null,product.name,priceText,product.specs,"1");
                }
            }
        });

        shareLayout= (RelativeLayout) findViewById(R.id.relativelayout_share);
        // The share popup is anchored at the bottom centre of the main layout, and its choices go
        // to shareClickListener.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(product==null){
                    AppToast.show("正在加载中，请稍后");
                }else{
                    popupWindow = new SelectPicPopupWindow(ProductDetailAct.this,shareClickListener);
                    popupWindow.showAtLocation((View) findViewById(R.id.linearLayout_main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
    }
    /**
     * Supplies the bitmap that the wx share cases send in place of the decoded app icon.
     */
    public void setBitmap(Bitmap bmp){
        this.shareBitmap=bmp;
    }
    /**
     * Sends the base parameters, the token and productId to getProductInfo. Success stores the
     * product and fills the views; failure dismisses the loading dialog, shows a toast and
     * finishes the activity.
     */
    private void loadProduct(int productId) {
        Map<String, Object> valueMap = CommonParamsUtils.getBaseParams();
        valueMap.put("token", App.getToken());
        valueMap.put("productId",productId);
        Call call = RetrofitFactory.create(StationService.class).getProductInfo(CommonParamsUtils.buildParams(valueMap));
        new ApiRequest(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult data) {
                // Only a ProductDetialResult is handled; any other result type leaves the loading
                // dialog showing.
                if (data instanceof ProductDetialResult) {
                    final ProductDetialResult.Product product = ((ProductDetialResult) data).product;
                    // Kept on the activity so the listeners and the spec dialog can read the
                    // product later.
                    ProductDetailAct.this.product=product;
                    memberId=product.memberId;
                    proId=product.baseId;
                    nameText.setText(product.name);

                    //设置图片
                    if(product.img!=null){
                        gallery.setAdapter(new HtProductImageAdapter(ProductDetailAct.this, product.img));
                    }
                    //设置规格
                    Comparator comp = new Comparator() {
                        public int compare(Object o1, Object o2) {
                            ProductDetialResult.specs p1 = (ProductDetialResult.specs) o1;
                            ProductDetialResult.specs p2 = (ProductDetialResult.specs) o2;
                            int flag = 0;
                            if (Double.valueOf(p1.unitPrice) < Double.valueOf(p2.unitPrice)) {
                                flag = -1;
                            } else if (Double.valueOf(p1.unitPrice) == Double.valueOf(p2.unitPrice)) {
                                flag = 0;
                            } else if (Double.valueOf(p1.unitPrice) > Double.valueOf(p2.unitPrice)) {
                                flag = 1;
                            }
                            return flag;
                        }
                    };
                    List<ProductDetialResult.specs> specsList=product.specs;
                    // With several specs, sorting puts the cheapest first and the dearest last, so
                    // prices 30, 10 and 20 give a range from 10 to 30. specId and totalPrice are
                    // left as they are, so the buttons open the dialog. With exactly one spec,
                    // that spec is chosen at once and the spec row is hidden. With no specs,
                    // neither branch runs and priceText keeps its earlier value.
                    if(specsList.size()>1){
                        Collections.sort(specsList, comp);
                        priceText=StringUtils.formatCurrency(Double.valueOf(specsList.get(0).unitPrice))+"-"+StringUtils.formatCurrency(Double.valueOf(specsList.get(specsList.size() - 1).unitPrice));
                        //规格可选
                        specLayout.setVisibility(View.VISIBLE);
                    }else if(specsList.size()>0){
                        specId=specsList.get(0).specsId;
                        priceText=StringUtils.formatCurrency(Double.valueOf(specsList.get(0).unitPrice));
                        totalPrice=specsList.get(0).unitPrice;
                        specLayout.setVisibility(View.GONE);
                    }
                    amountText.setText(priceText);
                    // Checked first because the dialog may already be gone when the callback
                    // arrives.
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // The screen closes after the toast, because there is no product to show.
                Toast.makeText(ProductDetailAct.this,"未获取到商品数据，请检查网络后重试...",Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }


    /**
     * @Description: 创建动画层
     */
    private ViewGroup createOverlayLayer() {
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayer = new LinearLayout(this);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayer.setLayoutParams(lParams);
        animLayer.setId((int) System.currentTimeMillis());
        animLayer.setBackgroundResource(android.R.color.transparent);
        decor.addView(animLayer);
        return animLayer;
    }
    /**
     * Gives the view wrap-content LinearLayout params whose left and top margins equal the window
     * coordinates, so inside the full-window overlay it starts where the tapped button is.
     */
    private View placeViewAt(ViewGroup parent,View view,int[] location){
        int x=location[0];
        int y=location[1];
        LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.leftMargin=x;
        layout.topMargin=y;
        view.setLayoutParams(layout);
        return view;
    }
    /**
     * Puts the view on a new overlay at the start point, then moves it by the distance to the cart
     * list icon, with 40 px added to x. A button at (100, 1700) and an icon at (900, 1700) give
     * endX 840 and endY 0.
     */
    private void animateToCart(final View v,int[] location){
        animLayer=null;
        animLayer = createOverlayLayer();
        //先把这个图片添加
        animLayer.addView(v);
        //把这个图片移动到被点击的btn 位置
        final View view=placeViewAt(animLayer,v,location);
        //动画过程，等到加入购物车这个图标位置
        int[] endLocation=new int[2];
        cartListButton.getLocationInWindow(endLocation);
        int endX=endLocation[0]-location[0]+40;
        int endY=endLocation[1]-location[1];
        //用位移动画
        TranslateAnimation translateX = new TranslateAnimation(0, endX, 0, 0);
        translateX.setInterpolator(new LinearInterpolator());
        translateX.setRepeatCount(0);//动画重复执行的次数
        translateX.setFillAfter(true);
        TranslateAnimation translateY = new TranslateAnimation(0, 0, 0, endY);
        translateY.setInterpolator(new AccelerateInterpolator());
        translateY.setRepeatCount(0);
        translateX.setFillAfter(true);
        AnimationSet animationSet=new AnimationSet(false);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(translateY);
        animationSet.addAnimation(translateX);
        // Both moves take the set's 800 ms duration together.
        animationSet.setDuration(800);
        view.startAnimation(animationSet);
        // When the animation ends, the dot is hidden and the badge shows cartNum, with the same
        // "9+" cap used in onResume.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束以后隐藏这个动画view
                v.setVisibility(View.GONE);
                //更新购物车数量显示
                if (cartNum > 9) {
                    cartNumText.setText("9+");
                } else {
                    cartNumText.setText("" + String.valueOf(cartNum));
                }
            }
        });
    }
    /**
     * Adds up num over every stored row for this login; a null list gives 0, and rows of 2 and 3
     * give 5.
     */
    private Integer getCartCount(){
        Integer unusedcount=0;
        Cart cart=new Cart();
        cart.loginId=App.getLoginId();
        //总数
        List<Cart> cartList = DMOFactory.getCartDMO().getCartList(cart);
        if(cartList!=null){
            for(Cart cart1 : cartList){
               unusedcount=unusedcount+cart1.num;
            }
        }
        return unusedcount;
    }
    /**
     * Created anew on each share tap; the listener dismisses it before acting.
     */
    SelectPicPopupWindow popupWindow;
    /**
     * Builds a ShareModule for the tapped target. The two wx targets send shareUrl with a bitmap,
     * kp sends an image URL with the product's inner id and type, and qq sends shareUrl with an
     * image URL.
     */
    private View.OnClickListener shareClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            // Any other id only dismisses the popup.
            switch (v.getId()){
                case R.id.share_wx:
                    ShareModule wx_module=new ShareModule();
                    wx_module.title=product.shareTitle;
                    wx_module.content=product.shareContent;
                    wx_module.shareUrl=product.shareUrl;
                    // Uses the bitmap from setBitmap when one was supplied, otherwise the decoded
                    // app icon.
                    if(shareBitmap!=null){
                        wx_module.imgBmp=shareBitmap;
                    }else{
                        wx_module.imgBmp= BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
                    }
                    wx_module.shareType=546;
                    ShareUtils.share(ProductDetailAct.this,wx_module);
                    break;
                case R.id.share_wx_friend:
                    ShareModule wx_f_module=new ShareModule();
                    wx_f_module.title=product.shareTitle;
                    wx_f_module.content=product.shareContent;
                    wx_f_module.shareUrl=product.shareUrl;
                    if(shareBitmap!=null){
                        wx_f_module.imgBmp=shareBitmap;
                    }else{
                        wx_f_module.imgBmp= BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
                    }
                    wx_f_module.shareType=547;
                    ShareUtils.share(ProductDetailAct.this,wx_f_module);
                    break;
                case R.id.share_kp:
                    ShareModule kp_module=new ShareModule();
                    kp_module.title=product.shareTitle;
                    kp_module.content=product.shareContent;
                    // Uses the first product image when one exists, otherwise the fixed fallback
                    // image.
                    if(product.img!=null && product.img.size()>0){
                        kp_module.imgUrl=product.img.get(0).imgPath;
                    }else{
                        kp_module.imgUrl="https://images.example/icon.png";
                    }
                    kp_module.shareType=548;
                    kp_module.innerId=product.baseId;
                    kp_module.innerType=769;
                    ShareUtils.share(ProductDetailAct.this,kp_module);
                    break;
                case R.id.share_qq:
                    ShareModule qq_module=new ShareModule();
                    qq_module.title=product.shareTitle;
                    qq_module.content=product.shareContent;
                    qq_module.shareUrl=product.shareUrl;
                    if(product.img!=null && product.img.size()>0){
                        qq_module.imgUrl=product.img.get(0).imgPath;
                    }else{
                        qq_module.imgUrl="https://images.example/icon.png";
                    }
                    qq_module.shareType=545;
                    ShareUtils.share(ProductDetailAct.this,qq_module);
                    break;
            }
        }
    };

    /**
     * 选择规格
     */
    public Dialog showSpecDialog(final Context context,String imgUrl, String nameText, String priceText, final List<ProductDetialResult.specs> specsList,final String buyType)
    {
        final Dialog commdityDialog = new Dialog(context, R.style.Pop_Ui);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_commdity_label, null);
        // 设置对话框布局文件
        Button ok = (Button) layout.findViewById(R.id.iv_determine);
        final ImageView img = (ImageView) layout.findViewById(R.id.goodsimage);
        final TextView name = (TextView) layout.findViewById(R.id.goodsname);
        final TextView currPrice = (TextView) layout.findViewById(R.id.goods_price);
        final TextView marketPrice = (TextView) layout.findViewById(R.id.tv_market_price);
        NonScrollGridView colorgridview = (NonScrollGridView) layout.findViewById(R.id.noScrollgridview_color);
        colorgridview.setSelector(new ColorDrawable(0));
        final CommoditySizeAdapter commdityColorAdapter = new CommoditySizeAdapter(context,specsList);
        colorgridview.setAdapter(commdityColorAdapter);

        commdityDialog.setCanceledOnTouchOutside(false);
        commdityDialog.setContentView(layout);
        commdityDialog.show();

        // A one-element array lets the anonymous listeners update it; it starts with the first
        // spec's id, or "" when the list is empty.
        final String[] prokpidArrs = {specsList.size()>0?specsList.get(0).specsId+"":""};

        colorgridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                ProductDetialResult.specs specs = (ProductDetialResult.specs)parent.getItemAtPosition(position);
                //设置了选择器
                commdityColorAdapter.setSelectedPosition(position);
                prokpidArrs[0] = specs.specsId + "";
                // marketPrice starts empty and is filled only by a pick, so the confirm button
                // needs a pick in this dialog even when a spec was already chosen.
                marketPrice.setText(StringUtils.formatCurrency(Double.valueOf(specsList.get(position).unitPrice)));
                specText.setText(specsList.get(position).specsDesc);
                ProductDetailAct.this.priceText = StringUtils.formatCurrency(Double.valueOf(specsList.get(position).unitPrice));
                totalPrice=specsList.get(position).unitPrice;
                // Sets the shared spec fields that the buy and cart actions, both here and on the
                // main screen, read later.
                specId=specsList.get(position).specsId;
                amountText.setText(ProductDetailAct.this.priceText);
            }

        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the marketPrice text can make this test fail, and it does so when no spec
                // has been picked; in that case a toast asks for a spec and the dialog stays open.
                if (prokpidArrs != null && prokpidArrs.length > 0 && !marketPrice.getText().toString().equals("") && marketPrice.getText().toString() != null) {
                    //立即购买
                    if(buyType.equals("1")){
                        Cart cart=new Cart();
                        cart.loginId= App.getLoginId();
                        cart.proId=proId;
                        cart.specId=specId;
                        cart.num=1;
                        Intent intent=new Intent(ProductDetailAct.this,BuyNowAct.class);
                        intent.putExtra("cart",cart);
                        startActivity(intent);
                    }else {
                        // totalPrice was set by the pick, so it is zero here only when the picked
                        // spec's price is zero; then nothing is added.
                        if (totalPrice != 0) {
                            cartNum = cartNum + 1;
                            totalPrice = Double.valueOf(ProductDetailAct.this.priceText.replaceAll("[^0-9.]", "")) * cartNum;
                            Cart cart = new Cart();
                            cart.loginId = App.getLoginId();
                            cart.proId = proId;
                            cart.specId = specId;
                            cartList = DMOFactory.getCartDMO().getCartList(cart);
                            if (cartList != null && cartList.size() > 0) {
                                cart.num = cartList.get(0).num + 1;
                            } else {
                                cart.num = 1;
                            }
                            //更新或保存新
                            DMOFactory.getCartDMO().addCart(cart);
                            int[] location = new int[2];
                            // The start point is the confirm button's position in the dialog's own
                            // window.
                            v.getLocationInWindow(location);
                            flyImage = new ImageView(ProductDetailAct.this.context);
                            flyImage.setImageResource(R.drawable.app_dot_selected);
                            animateToCart(flyImage, location);
                        }
                    }
                    // Runs after both the buy path and the cart path.
                    commdityDialog.dismiss();
                } else {
                    Toast.makeText(context, "请先选择规格！", Toast.LENGTH_SHORT).show();
                }
            }

        });

        //设置图片
        ImageLoader.getInstance().displayImage(imgUrl,img, App.imageOptions);
        //展示设置项
        name.setText(nameText);
        // The price shown at the top is the one passed in, which may be the full range.
        currPrice.setText(priceText);
        // Cleared on every open, so the confirm check needs a fresh pick.
        marketPrice.setText("");

        // Docks the dialog at the bottom of the screen at the full display width, with its own
        // window animation.
        Window window = commdityDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popuStyleContect2);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width=window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        return commdityDialog;
    }

}
