/*
 * Holds a group-detail response: the member list, the group record and an is_owner flag, each
 * level Serializable so the whole tree can be serialized together. Each member entry acts as an
 * IndexableEntity whose index field is its name and whose pinyin is written back into pinyin.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

import java.io.Serializable

import me.yokeyword.indexablerv.IndexableEntity

data class GroupDetailBean(
    val `data`: Data
) : GsonBaseProtocol(), Serializable {
    /**
     * Data and every class nested in it implement Serializable, since serializing the bean walks
     * into these objects too.
     */
    data class Data(val datalist: List<Datalist>, val  group_detail: GroupDetail, val is_owner: Int):
        Serializable{

        data class Datalist(
            val head_img_url: String,
            val member_id: Int,
            var select: Boolean,
            var relation_name: String,
            var pinyin: String,
            var name: String
        ): Serializable, IndexableEntity {
            override fun getFieldIndexBy(): String {
                return name
            }

            /**
             * A null index is ignored, so the non-null name property keeps its prior value instead
             * of receiving null.
             */
            override fun setFieldIndexBy(indexField: String?) {
                if (indexField != null) {
                    name = indexField
                }
            }

            /**
             * Stores the pinyin it is given in pinyin, again skipping null to keep the non-null
             * String type.
             */
            override fun setFieldPinyinIndexBy(pinyin: String?) {
                if (pinyin != null) {
                    this.pinyin = pinyin
                }
            }

        }
        data class GroupDetail(
            val cover: String,
            val gmt_create: String,
            val group_id: Int,
            val hx_group_id: Long,
            val is_not_disturb: Int,
            val name: String,
            val owner_id: Int,
            val state: Int,
            val type: String
        ): Serializable
    }
}
