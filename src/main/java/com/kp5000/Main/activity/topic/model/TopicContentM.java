/*
 * Describes one content fragment of a topic, with its text, type, media URLs, video size,
 * operation type and link. It is Serializable so it can be passed whole. Height and width are
 * stored as strings but read as ints. A null, empty, "null" or unparseable value reads as 0, after
 * any parse exception is printed.
 */
package com.kp5000.Main.activity.topic.model;

import java.io.Serializable;

public class TopicContentM implements Serializable {
    //片段内容
    private  String val;

    //片段类型
    private  String type;

    //片段高度
    private  String height;

    //片段图片地址
    private  String imgUrl;

    //片段视频大小
    private  String leng;

    //片段播放地址
    private  String videoUrl;

    //操作类型
    private String optType;

    //外链网址
    private String linkUrl;

    /**
     * Like height, width is set as a string and has only an int getter that parses it.
     */
    private String width;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getOptType() {
        return optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }



    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Example: "320" returns 320, while "abc" makes Integer.valueOf throw NumberFormatException,
     * which is printed and leaves h at 0.
     */
    public int getHeight() {
        int h =0;
        if (height != null && ! height .equals("") && height!="0" && ! height.equals("null")){
            try {

                h = Integer.valueOf(height );

            }catch (NumberFormatException ex){
                ex.printStackTrace();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return h ;
    }

    public String  getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLeng() {
        return leng;
    }

    public void setLeng(String leng) {
        this.leng = leng;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * The raw string is stored as given and is only checked when getHeight reads it.
     */
    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Parses width the same way getHeight parses height. For example, "12.5" is not an integer, so
     * it gives 0.
     */
    public int getWidth() {
        int w =0;
        if (width != null && ! width .equals("") && width!="0" && ! width.equals("null")){
            try {

                w = Integer.valueOf(width );

            }catch (NumberFormatException ex){
                ex.printStackTrace();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return w ;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "TopicContentM{" +
                "val='" + val + '\'' +
                ", type='" + type + '\'' +
                ", height='" + height + '\'' +
                ", width='" + width + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", leng='" + leng + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", optType='" + optType + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                '}';
    }
}
