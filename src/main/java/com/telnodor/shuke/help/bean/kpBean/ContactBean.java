/*
 * Contact entry for an indexable list, indexed by name, with a pinyin field that the indexing
 * callback fills.
 */
package com.telnodor.shuke.help.bean.kpBean;

import android.graphics.Bitmap;

import me.yokeyword.indexablerv.IndexableEntity;

public class ContactBean implements IndexableEntity {
    public String name;
    public String pinyin;
    public String img;
    public String phone;
    public Bitmap bitmap;

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // Writes straight into name and replaces whatever name held before.
        this.name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
