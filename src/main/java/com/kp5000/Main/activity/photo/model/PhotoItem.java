package com.kp5000.Main.activity.photo.model;

import java.util.List;

//为什么要定义成对象   因为recycle的多布局的展示是 虽然我可以展示任意的布局 单是通过什么来切换布局   这就是这个的意思 通过type来切换布局
public class PhotoItem {
    //切换布局    就是定义了一个布局的id就是通过这个来唯一的表示几个布局的切换使用
    public int type;
    //每个布局里面展示的数据
    public List<FamilyPhotoBeanFuture> list;

    /**
     * The list is stored by reference, so later changes to the caller's list show up in this item.
     */
    public PhotoItem(int type,List<FamilyPhotoBeanFuture> list){
        this.type=type;
        this.list=list;
    }


}
