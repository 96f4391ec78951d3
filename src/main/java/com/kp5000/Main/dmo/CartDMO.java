/*
 * Wraps the cart DAO with lookup, list, upsert and delete operations on locally stored cart rows.
 * Lookups by id pass straight through, while addCart and CartNum first search by product, spec and
 * login id and update the first match instead of adding a second row.
 */
package com.kp5000.Main.dmo;

import android.content.Context;

import com.kp5000.Main.db.model.Cart;

import java.util.List;

public class CartDMO extends BaseDMO {

    public CartDMO(Context context){
        super(context);
    }

    /**
     * 通过Server ID获取获取本地购物车信息
     * @param _id
     * @return
     */
    public Cart getLocalCart(Integer _id) {
        return cartDAO.get(_id);
    }


    /**
     * 获取购物车列表
     * @param _Cart
     * @return
     */
    public List<Cart> getCartList(Cart _Cart) {
        return (List<Cart>) cartDAO.find(_Cart);
    }

    /**
     * 更新本地购物车信息,如果不存在则新增
     * @param _Cart
     */
    public void update(Cart _Cart) {
        // Upsert by primary id: when no row has this id the object is inserted as given, otherwise
        // the stored row is overwritten with it.
        Cart tempCart = cartDAO.get(_Cart.id);
        if (tempCart == null) {
            cartDAO.add(_Cart);
        } else {
            cartDAO.update(_Cart);
        }
    }

    /**
     * 添加本地购物车
     * @param _Cart
     */
    public void addCart(Cart _Cart) {
        // A probe holding only product, spec and login id is passed to find. If rows come back,
        // only the first has its num replaced, which sets the quantity rather than adding to it: a
        // stored num of 2 and an incoming num of 5 ends as 5.
        Cart cart=new Cart();
        cart.proId=_Cart.proId;
        cart.specId=_Cart.specId;
        cart.loginId=_Cart.loginId;
        List<Cart> listCart = cartDAO.find(cart);
        if (listCart == null || listCart.size() == 0) {
            cartDAO.add(_Cart);
        } else {
            cart =listCart.get(0);
            cart.num=_Cart.num;
            cartDAO.update(cart);
        }

    }
    /**
     * Same search-then-set steps as addCart.
     */
    public void CartNum(Cart _Cart) {
        Cart cart=new Cart();
        cart.proId=_Cart.proId;
        cart.specId=_Cart.specId;
        cart.loginId=_Cart.loginId;
        List<Cart> listCart = cartDAO.find(cart);
        if (listCart == null || listCart.size() == 0) {
            cartDAO.add(_Cart);
        } else {
            cart =listCart.get(0);
            cart.num=_Cart.num;
            cartDAO.update(cart);
        }

    }
    /**
     * 删除本地购物车
     * @param _id 购物车ID
     */
    public void delCart(Integer _id) {

        cartDAO.delete(_id);

    }
    /**
     * 清空购物车所有数据
     *
     */
    public void delCart() {
        cartDAO.deleteAll();
    }

}
