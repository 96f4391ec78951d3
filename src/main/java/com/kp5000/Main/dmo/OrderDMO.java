/*
 * Wraps the inherited orderDAO for local order storage: lookup by id, queries through a probe
 * Order carrying one field, saves that insert only when the id is absent, and deletion of one or
 * all orders.
 */
package com.kp5000.Main.dmo;

import android.content.Context;

import com.kp5000.Main.db.model.Order;

import java.util.List;

/**
 * 订单服务类
 */
public class OrderDMO extends BaseDMO {
    public OrderDMO(Context context) {
        super(context);
    }

    /**
     * 获取本地订单
     *
     * @param id 订单id
     */
    public Order getLocalOrder(Integer id) {
        return orderDAO.get(id);
    }

    /**
     * 获取订单列表
     *
     * @param orderNo 订单号
     */
    public List<Order> getOrderList(String orderNo) {
        // Builds a probe Order with only orderNo assigned and passes it to orderDAO.find as the
        // query.
        Order order = new Order();
        order.orderNo = orderNo;
        return orderDAO.find(order);
    }

    public List<Order> getOrderListPre(String prepayId) {
        Order order = new Order();
        order.prepayId = prepayId;
        return orderDAO.find(order);
    }

    /**
     * 本地不存在时保存订单
     *
     * @param order 订单对象
     */
    public void update(Order order) {
        // An existing row with the same id is left unchanged, and only an absent id leads to an
        // insert.
        Order oldOrder = orderDAO.get(order.id);

        if(oldOrder == null){
            orderDAO.add(order);
        }
    }

    /**
     * 本地不存在时保存订单
     *
     * @param order 订单对象
     * @return 新增记录的结果，已存在时为0
     */
    public long update2(Order order) {
        Order oldOrder = orderDAO.get(order.id);
        // Stays 0 when the id already exists, so callers can tell a skipped save from the value
        // that add returned.
        long rowId = 0;
        if(oldOrder == null){
            rowId = orderDAO.add(order);
        }
        return rowId;
    }
    /**
     * 删除订单
     *
     * @param id 订单id
     */
    public void delOrder(Integer id) {
        orderDAO.delete(id);
    }

    public void delOrders() {
        orderDAO.deleteAll();
    }
}
