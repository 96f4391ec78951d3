/*
 * Holder for a height title string and a list of sub-height strings, exposed only through getters
 * and setters.
 */
package com.telnodor.shuke.help.bean;

import java.util.List;

public class HeightBean {


    private List<String> sub_height;
    private String title_height;

    public List<String> getSub_height() {
        return sub_height;
    }

    public String getTitle_height() {
        return title_height;
    }

    public void setSub_height(List<String> sub_height) {
        this.sub_height = sub_height;
    }

    public void setTitle_height(String title_height) {
        this.title_height = title_height;

    }
}
