/*
 * Bundles one view structure's classify code with contact lists for data work and for parallel and
 * carousel drawing, plus nested LineDataBean entries.
 */
package com.telnodor.shuke.help.bean.kpBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LineDataBean implements Serializable {
    public int classify;//视图结构类型
    /**
     * Each list starts empty rather than null unless a caller assigns null; the bean serializes
     * because ContactListBean is also Serializable.
     */
    public List<ContactListBean> contactList = new ArrayList<>(); //完整数据，用于数据操作
    public List<ContactListBean> relativeList = new ArrayList<>(); //平行关系绘图数据
    public List<LineDataBean> outRelativeList = new ArrayList<>(); //付值用变量关系
    public List<ContactListBean> lunBoList = new ArrayList<>();//轮播关系绘图数据

    @Override
    public String toString() {
        return "LineDataBean{" +
                ", contactList=" + contactList +
                ", relativeList=" + relativeList +
                ", outRelativeList=" + outRelativeList +
                ", lunBoList=" + lunBoList +
                '}';
    }
}
