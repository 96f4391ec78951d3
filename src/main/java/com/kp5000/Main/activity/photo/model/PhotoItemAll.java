package com.kp5000.Main.activity.photo.model;

//为什么要定义成对象   因为recycle的多布局的展示是 虽然我可以展示任意的布局 单是通过什么来切换布局   这就是这个的意思 通过type来切换布局
public class PhotoItemAll {
    //切换布局    就是定义了一个布局的id就是通过这个来唯一的表示几个布局的切换使用
    public int type;
    //每个布局里面展示的数据
  public FamilyPhotoBeanFuture familyPhotoBean;

    /**
     * The bean is stored by reference, not copied, so edits made elsewhere show up here.
     */
    public PhotoItemAll(int type, FamilyPhotoBeanFuture photoItem) {
        this.type=type;
       this.familyPhotoBean=photoItem;
    }


}
