// Stand-in for me.yokeyword.indexablerv.IndexableEntity: an item of an indexed list, grouped by
// the first letter (of the pinyin) of its index field.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
