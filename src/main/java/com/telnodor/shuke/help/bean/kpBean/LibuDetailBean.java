/*
 * Gson response model for a paged detail list that also reports income and payout totals. DataInfo
 * carries the paging counters, the two totals as strings with their counts as ints, and a list of
 * innerData records. GroupData and HeadData pair a head string with a list of the same innerData
 * records; they have no SerializedName keys, so Gson maps them by their Java field names.
 * innerData's toString gives each record a one-line form.
 */
package com.telnodor.shuke.help.bean.kpBean;

import com.base.library.net.GsonBaseProtocol;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LibuDetailBean extends GsonBaseProtocol {


    private GroupData groupData;

    /**
     * Holds a list of HeadData; since no annotation renames headList, it maps from a key named
     * headList.
     */
    public static class GroupData {
        private List<HeadData> headList;

        public List<HeadData> getHeadList() {
            return headList;
        }

        public void setHeadList(List<HeadData> headList) {
            this.headList = headList;
        }

        /**
         * Pairs one head string with the innerData records under it; the fields are
         * package-private, so code in this package can set them without the setters.
         */
        public static class HeadData {
            String head;
            List<DataInfo.innerData> list;

            public String getHead() {
                return head;
            }

            public List<DataInfo.innerData> getList() {
                return list;
            }

            public void setHead(String head) {
                this.head = head;
            }

            public void setList(List<DataInfo.innerData> list) {
                this.list = list;
            }

            @Override
            public String toString() {
                // Prints the head, then the list through each record's own toString.
                return "HeadData{" +
                        "head='" + head + '\'' +
                        ", list=" + list +
                        '}';
            }
        }
    }

    /**
     * Null when the response has no data key; getData returns it as is.
     */
    @SerializedName("data")
    private DataInfo data;

    public DataInfo getData() {
        return data;
    }

    public void setData(DataInfo data) {
        this.data = data;
    }

    /**
     * Page envelope whose paging counters are boxed and nullable, while the totals differ: the
     * income and payout totals are strings and their counts are primitive ints.
     */
    public static class DataInfo {
        @SerializedName("current_page")
        private Integer currentPage;
        @SerializedName("last_page")
        private Integer lastPage;
        @SerializedName("per_page")
        private Integer perPage;
        @SerializedName("total")
        private Integer total;
        /**
         * Kept as a string, so callers must parse it before summing or comparing; a missing key
         * leaves it null.
         */
        @SerializedName("total_income")
        private String total_income;
        /**
         * A primitive int, so a missing total_income_count key reads as 0 and cannot be told apart
         * from a real zero.
         */
        @SerializedName("total_income_count")
        private int total_income_count;
        @SerializedName("total_payout")
        private String total_payout;
        @SerializedName("total_payout_count")
        private int total_payout_count;
        /**
         * The record list sits under its own data key; Gson keys it by this class, so it does not
         * clash with the outer data field.
         */
        @SerializedName("data")
        private List<innerData> data;

        public String getTotal_income() {
            return total_income;
        }

        public int getTotal_income_count() {
            return total_income_count;
        }

        public String getTotal_payout() {
            return total_payout;
        }

        public int getTotal_payout_count() {
            return total_payout_count;
        }

        public void setTotal_income(String total_income) {
            this.total_income = total_income;
        }

        public void setTotal_income_count(int total_income_count) {
            this.total_income_count = total_income_count;
        }

        public void setTotal_payout(String total_payout) {
            this.total_payout = total_payout;
        }

        public void setTotal_payout_count(int total_payout_count) {
            this.total_payout_count = total_payout_count;
        }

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

        public List<innerData> getData() {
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

        public void setData(List<innerData> data) {
            this.data = data;
        }

        /**
         * One record row. amount is a boxed Double, so an absent key stays null, and the class is
         * Serializable, so a row can go into a Bundle or Intent.
         */
        public static class innerData implements Serializable {
            /**
             * amount : 38
             * create_time : 2020-03-04 01:35:53
             * event_date : 34
             * event_theme : 3
             * id : 35
             * remark : 23
             */

            @SerializedName("amount")
            private Double amount;
            @SerializedName("create_time")
            private String createTime;
            @SerializedName("event_date")
            private String eventDate;
            @SerializedName("event_theme")
            private String eventTheme;
            @SerializedName("id")
            private Integer id;
            /**
             * This field has no counterpart in LibuBean's records, and LibuBean's count field is
             * absent here.
             */
            @SerializedName("lead_member_name")
            private String leadMemberName;
            @SerializedName("remark")
            private String remark;

            public Double getAmount() {
                return amount;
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

            public String getLeadMemberName() {
                return leadMemberName;
            }

            public String getRemark() {
                return remark;
            }

            public void setAmount(Double amount) {
                this.amount = amount;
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

            public void setLeadMemberName(String leadMemberName) {
                this.leadMemberName = leadMemberName;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            @Override
            public String toString() {
                // Prints the fields in a different order from their declarations, with id first
                // and remark last; strings are single-quoted and numbers are bare.
                return "innerData{" +
                        "id=" + id +
                        ", leadMemberName='" + leadMemberName + '\'' +
                        ", eventTheme='" + eventTheme + '\'' +
                        ", amount=" + amount +
                        ", eventDate='" + eventDate + '\'' +
                        ", createTime='" + createTime + '\'' +
                        ", remark='" + remark + '\'' +
                        '}';
            }
        }
    }
}
