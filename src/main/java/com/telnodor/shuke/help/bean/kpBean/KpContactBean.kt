/*
 * Models a contact-list response nested as data.datalist.data, whose Contact entries implement the
 * indexablerv IndexableEntity interface so the list is indexed by each contact's name.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

import me.yokeyword.indexablerv.IndexableEntity

class KpContactBean(var data: Data) : GsonBaseProtocol() {

    class Data(var datalist: DataList) {

        class DataList(var data: List<Contact>) {

            class Contact(
                var name: String,
                var member_id: String,
                var head_img_url: String, var name_py: String, var relation_name: String, var pinyin: String, var select: Boolean
            ) : IndexableEntity {
                override fun getFieldIndexBy(): String {
                    return name
                }

                /**
                 * A null value is ignored and keeps the current name; otherwise it replaces name,
                 * which getFieldIndexBy then returns.
                 */
                override fun setFieldIndexBy(indexByField: String?) {
                    indexByField?.let {
                        name = it
                    }
                }

                /**
                 * Stores the supplied pinyin in the pinyin field; null keeps the previous value.
                 */
                override fun setFieldPinyinIndexBy(pinyin: String?) {
                    pinyin?.let {
                        this.pinyin = it
                    }
                }
            }

        }
    }
}
