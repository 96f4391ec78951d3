/*
 * Presenter for the More page. start fires five independent helper requests, for the avatar, name,
 * shop base URL, surname URL and exchange count, and each anonymous listener forwards its reply to
 * one view method. The view is held in a field that release clears, and every view update checks
 * it for null first, so replies arriving after release change nothing on screen. One MoreHelper is
 * created lazily and shared by all requests, and the fragment is passed along to the helper calls
 * that take it.
 */
package com.kp5000.Main.aversion3.more.presenter;

import android.text.TextUtils;

import com.kp5000.Main.activity.me.Model.ExchangeRedPointResult;
import com.kp5000.Main.aversion3.more.MoreTaskDetailContract;
import com.kp5000.Main.aversion3.more.fragment.MoreFragment;
import com.kp5000.Main.aversion3.more.listener.ResponseListener;
import com.kp5000.Main.aversion3.more.model.MoreHelper;
import com.kp5000.Main.retrofit.result.OutUrlResult;
import com.kp5000.Main.utils.AppToast;

/**
 * 更多Presenter接口实现类----MVP模式
 */

public class MorePresenterImp implements MoreTaskDetailContract.MorePresenter {
    private MoreFragment fragment;
    private MoreTaskDetailContract.MoreView view;
    private MoreHelper helper;

    public MorePresenterImp(MoreFragment fragment,MoreTaskDetailContract.MoreView view){
        this.fragment = fragment;
        this.view = view;
        // The view gets its presenter reference here, before any request is made.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        //加载头像和姓名
        loadMoreIcon();
        loadMoreName();

        //加载商城地址和姓氏地址
        loadECShopBaseUrl();
        loadSurnameUrl();
        //兑换
        loadExchangeRedPoint();
    }

    /***
     * 加载更多页面头像
     */
    public void loadMoreIcon() {
        // The listener is raw, so the result arrives as Object and is cast to String; both the
        // result and a failure message end up in notifyMoreIcon.
        getMoreHelper().setMoreIcon(new ResponseListener(){

            @Override
            public void onResult(Object s) {
                notifyIcon((String)s);
            }

            public void notifyIcon(String icon) {
                notifyMoreIcon(icon);
            }

            @Override
            public void onFail(String msg) {
                notifyMoreIcon(msg);
            }
        });
    }

    /***
     * 加载更多页面姓名
     */
    public void loadMoreName() {
        // As with the icon, both a result and a failure message are passed on, here to
        // notifyMoreName.
        getMoreHelper().setMoreName(new ResponseListener(){

            @Override
            public void onResult(Object s) {
                notifyName((String)s);
            }

            public void notifyName(String name) {
                notifyMoreName(name);
            }

            @Override
            public void onFail(String msg) {
                notifyMoreName(msg);
            }
        });
    }

    /***
     * 获取可以兑换的数量
     */
    public void loadExchangeRedPoint() {
        getMoreHelper().getExchange(fragment, new ResponseListener<ExchangeRedPointResult>() {
            @Override
            public void onResult(ExchangeRedPointResult s) {
                // instanceof is false for null, so a null result is ignored instead of being
                // dereferenced.
                if(s instanceof ExchangeRedPointResult){
                    if (view != null) {
                        view.showCount(s.getIsHavePrize());
                    }
                }
            }

            // Failures are ignored, leaving whatever count the view already shows.
            @Override
            public void onFail(String msg) {
            }
        });
    }

    public void notifyMoreIcon(String icon) {
        if (view != null) {
            view.showName(icon);
        }
    }

    public void notifyMoreName(String cphone) {
        if (view != null) {
            view.showAvatar(cphone);
        }
    }

    /***
     * 加载商家地址信息
     */
    public void loadMerchantAddress() {
        getMoreHelper().getMerchantAddress(fragment, new ResponseListener<OutUrlResult>() {
            @Override
            public void onResult(OutUrlResult result) {
                if(view != null){
                    String name = "",url = "";
                    // The name falls back to an empty string when urlName is null or empty, while
                    // url is passed through unchanged, even if it is null.
                    if(!TextUtils.isEmpty(result.urlName)){
                        name = result.urlName;
                    }
                    url = result.url;
                    view.showNameAndAvatar(name,url);
                }
            }

            @Override
            public void onFail(String msg) {
                AppToast.showShort(msg);
            }
        });
    }

    public void loadECShopBaseUrl() {
        // The result is cast to String and shown only while a view is attached; failures are
        // dropped.
        getMoreHelper().getECShopBaseUrl(fragment, new ResponseListener() {
            @Override
            public void onResult(Object result) {
                notifyNickname((String)result);
            }

            public void notifyNickname(String nickname){
                if(view != null){
                    view.showNickname(nickname);
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    public void loadSurnameUrl() {
        // Same pattern as the shop URL: cast to String, shown if the view is still attached,
        // failures ignored.
        getMoreHelper().getSurnameUrl(fragment, new ResponseListener() {
            @Override
            public void onResult(Object result) {
                notifySignature((String) result);
            }

            public void notifySignature(String s) {
                if(view != null){
                    view.showSignature(s);
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }


    /**
     * Only clears references: requests already in flight still call back, and the null checks on
     * view turn their updates into no-ops.
     */
    public void release() {
        if(view != null){
            view = null;
        }
        if(fragment != null){
            fragment = null;
        }
    }

    /**
     * The first request builds the helper and all later ones share it.
     */
    private MoreHelper getMoreHelper(){
        if(helper == null){
            helper = new MoreHelper();
        }
        return helper;
    }
}
