/*
 * Response model made of the shared protocol fields plus a nested data object that carries an info
 * block, an is_realname flag and a remark, each filled by Gson through its SerializedName key.
 */
package com.telnodor.shuke.help.bean.kpBean;

import com.base.library.net.GsonBaseProtocol;
import com.google.gson.annotations.SerializedName;

public class AddCardBean extends GsonBaseProtocol {

    /**
     * Null when the payload has no data key, so callers should check getData before reading
     * deeper.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Nested payload under the data key; each field may be null when its key is absent.
     */
    public static class Data {

        @SerializedName("info")
        private Info info;
        /**
         * A boxed Integer, so a missing is_realname key stays null instead of becoming 0; unboxing
         * it without a check throws NullPointerException.
         */
        @SerializedName("is_realname")
        private Integer isRealname;
        @SerializedName("remark")
        private String remark;

        public Info getInfo() {
            return info;
        }

        public Integer getIsRealname() {
            return isRealname;
        }

        public String getRemark() {
            return remark;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        public void setIsRealname(Integer isRealname) {
            this.isRealname = isRealname;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Four string fields, each mapped one-to-one from an info key; any key missing from the
         * JSON leaves its field null.
         */
        public static class Info {

            @SerializedName("fanmian")
            private String fanmian;
            @SerializedName("idcard")
            private String idcard;
            @SerializedName("name")
            private String name;
            @SerializedName("zhengmian")
            private String zhengmian;

            public String getFanmian() {
                return fanmian;
            }

            public String getIdcard() {
                return idcard;
            }

            public String getName() {
                return name;
            }

            public String getZhengmian() {
                return zhengmian;
            }

            public void setFanmian(String fanmian) {
                this.fanmian = fanmian;
            }

            public void setIdcard(String idcard) {
                this.idcard = idcard;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setZhengmian(String zhengmian) {
                this.zhengmian = zhengmian;
            }
        }
    }
}
