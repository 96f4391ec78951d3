/*
 * Gson response model for a paged list: the protocol base fields, then a data object with paging
 * counters and a list of records. Each record carries an amount, count, creation time, event date
 * and theme, id, qrcode path and remark. Every numeric field is a boxed Integer except amount, so
 * a missing key gives null for those and 0 for amount. InnerData is Serializable, so a single
 * record can be written to a Bundle or Intent as a Serializable extra.
 */
package com.telnodor.shuke.help.bean.kpBean;

import com.base.library.net.GsonBaseProtocol;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LibuBean extends GsonBaseProtocol {


    /**
     * data : {"current_page":1,"data":[{"amount":2,"count":2,"create_time":"2020-03-02 16:54:51","event_date":"2节点","event_theme":"2节点","id":4,"qrcode":"/getQrcode?id=341","remark":"2节点"}],"last_page":1,"per_page":15,"total":1}
     */

    @SerializedName("data")
    private Data data;

    /**
     * Returns the parsed data object itself, which is null if the response had no data key.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Paging envelope. The outer list and the inner list both use the key data, and Gson resolves
     * each by the class that declares it, so the record list lands in this class's data field.
     */
    public static class Data {
        /**
         * current_page : 1
         * data : [{"amount":2,"count":2,"create_time":"2020-03-02 16:54:51","event_date":"2节点","event_theme":"2节点","id":4,"qrcode":"/getQrcode?id=341","remark":"2节点"}]
         * last_page : 1
         * per_page : 15
         * total : 1
         */

        @SerializedName("current_page")
        private Integer currentPage;
        /**
         * Boxed, so an absent key is null; compare or unbox it only after a null check.
         */
        @SerializedName("last_page")
        private Integer lastPage;
        @SerializedName("per_page")
        private Integer perPage;
        @SerializedName("total")
        private Integer total;
        /**
         * Null, not empty, when the key is missing; getData returns this same list, so edits made
         * through it change the bean.
         */
        @SerializedName("data")
        private List<InnerData> data;

        public Integer getCurrentPage() {
            return currentPage;
        }

        public Integer getLastPage() {
            return lastPage;
        }

        public Integer getPerPage() {
            return perPage;
        }

        public Integer getTotal() {
            return total;
        }

        public List<InnerData> getData() {
            return data;
        }

        public void setCurrentPage(Integer currentPage) {
            this.currentPage = currentPage;
        }

        public void setLastPage(Integer lastPage) {
            this.lastPage = lastPage;
        }

        public void setPerPage(Integer perPage) {
            this.perPage = perPage;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public void setData(List<InnerData> data) {
            this.data = data;
        }

        /**
         * One record row. amount is a primitive float, so a missing amount key reads as 0 rather
         * than null, while count and id stay null.
         */
        public static class InnerData implements Serializable {
            /**
             * amount : 2
             * count : 2
             * create_time : 2020-03-02 16:54:51
             * event_date : 2节点
             * event_theme : 2节点
             * id : 4
             * qrcode : /getQrcode?id=341
             * remark : 2节点
             */

            @SerializedName("amount")
            private float amount;
            /**
             * Boxed, unlike amount, so check for null before doing arithmetic.
             */
            @SerializedName("count")
            private Integer count;
            /**
             * Kept as the raw string from the response; nothing here parses it into a date.
             */
            @SerializedName("create_time")
            private String createTime;
            @SerializedName("event_date")
            private String eventDate;
            @SerializedName("event_theme")
            private String eventTheme;
            @SerializedName("id")
            private Integer id;
            /**
             * Stored exactly as sent, which in the sample above is a relative path with a query
             * string; no base URL is added here.
             */
            @SerializedName("qrcode")
            private String qrcode;
            @SerializedName("remark")
            private String remark;

            public float getAmount() {
                return amount;
            }

            public Integer getCount() {
                return count;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getEventDate() {
                return eventDate;
            }

            public String getEventTheme() {
                return eventTheme;
            }

            public Integer getId() {
                return id;
            }

            public String getQrcode() {
                return qrcode;
            }

            public String getRemark() {
                return remark;
            }

            public void setAmount(float amount) {
                this.amount = amount;
            }

            public void setCount(Integer count) {
                this.count = count;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setEventDate(String eventDate) {
                this.eventDate = eventDate;
            }

            public void setEventTheme(String eventTheme) {
                this.eventTheme = eventTheme;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public void setQrcode(String qrcode) {
                this.qrcode = qrcode;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }
    }
}
