/*
 * Holds one tracked parcel: a status code, remark, int timestamp, tracking number, a last-query
 * time set through its setter, and a DataBean with delivery status, carrier and the record list.
 * getQueryDate formats the last-query time through TimeUtils, getDeliveryStatus maps the raw
 * status code to a DeliveryStatusEnum alias, and each RecordListBean labels its own status text by
 * keyword search. OrderListBean gathers these objects into one list.
 */
package com.cytedex.express.bean;

import com.cytedex.express.DeliveryStatusEnum;
import com.cytedex.express.utils.TimeUtils;

import java.io.Serializable;
import java.util.List;

public class OrderBeanV2 implements Serializable {

    /**
     * Starts at 0 until a caller sets it; getQueryDate formats this value, not the queryDate
     * field.
     */
    private long lastQueryServiceTime = 0;

    public long getLastQueryServiceTime() {
        return lastQueryServiceTime;
    }

    public void setLastQueryServiceTime(long lastQueryServiceTime) {
        this.lastQueryServiceTime = lastQueryServiceTime;
    }

    private String remark;
    private int statusCode;
    private int timeStamp;

    private DataBean data;
    private DictionaryArrayBean dictionaryArray;

    private String number;
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Derives the date from lastQueryServiceTime through TimeUtils.getYMD, so a value passed to
     * setQueryDate does not change what this returns.
     */
    public String getQueryDate(){
        return TimeUtils.INSTANCE.getYMD(lastQueryServiceTime);
    }
    public void setQueryDate(String queryDate){
        this.queryDate = queryDate;
    }
    private String queryDate;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public DictionaryArrayBean getDictionaryArray() {
        return dictionaryArray;
    }

    public void setDictionaryArray(DictionaryArrayBean dictionaryArray) {
        this.dictionaryArray = dictionaryArray;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public static class DictionaryArrayBean implements Serializable {
    }

    public static class DataBean implements Serializable {
        /**
         * Long, unlike the outer int timeStamp, so values past the int range fit.
         */
        private long currentTimeMillis;
        private String DeliveryStatus;

        private ExpressCompanyBean ExpressCompany;

        private List<RecordListBean> recordList;

        /**
         * Maps "ON_WAY", "DELIVERYING", "SIGN" and "REJECTION" to their enum aliases; any other
         * code also yields the REJECTION alias. The comparison is exact and case-sensitive, so
         * "sign" falls to REJECTION, and a null status throws because equals is called on it.
         */
        public String getDeliveryStatus() {
            if(DeliveryStatus.equals("ON_WAY")){
                return DeliveryStatusEnum.ON_WAY.fetchAlias();
            }else if(DeliveryStatus.equals("DELIVERYING")){
                return DeliveryStatusEnum.DELIVERYING.fetchAlias();
            }else if(DeliveryStatus.equals("SIGN")){
                return DeliveryStatusEnum.SIGN.fetchAlias();
            }else if(DeliveryStatus.equals("REJECTION")){
                return DeliveryStatusEnum.REJECTION.fetchAlias();
            }else {
                return DeliveryStatusEnum.REJECTION.fetchAlias();
            }
        }

        public void setDeliveryStatus(String DeliveryStatus) {
            this.DeliveryStatus = DeliveryStatus;
        }


        public ExpressCompanyBean getExpressCompany() {
            return ExpressCompany;
        }

        public void setExpressCompany(ExpressCompanyBean ExpressCompany) {
            this.ExpressCompany = ExpressCompany;
        }

        public long getCurrentTimeMillis() {
            return currentTimeMillis;
        }

        public void setCurrentTimeMillis(long currentTimeMillis) {
            this.currentTimeMillis = currentTimeMillis;
        }

        public List<RecordListBean> getRecordList() {
            return recordList;
        }

        public void setRecordList(List<RecordListBean> recordList) {
            this.recordList = recordList;
        }

        /**
         * Carrier details as plain fields; create and update times are long, and the deleted flag
         * is a primitive boolean that reads false when unset.
         */
        public static class ExpressCompanyBean implements Serializable {
            private String expressCode;
            private long expressCreateTime;
            private boolean expressIsDeleted;
            private String expressLogo;
            private String expressName;
            private long expressUpdateTime;

            public String getExpressCode() {
                return expressCode;
            }

            public void setExpressCode(String expressCode) {
                this.expressCode = expressCode;
            }

            public long getExpressCreateTime() {
                return expressCreateTime;
            }

            public void setExpressCreateTime(long expressCreateTime) {
                this.expressCreateTime = expressCreateTime;
            }

            public boolean isExpressIsDeleted() {
                return expressIsDeleted;
            }

            public void setExpressIsDeleted(boolean expressIsDeleted) {
                this.expressIsDeleted = expressIsDeleted;
            }

            public String getExpressLogo() {
                return expressLogo;
            }

            public void setExpressLogo(String expressLogo) {
                this.expressLogo = expressLogo;
            }

            public String getExpressName() {
                return expressName;
            }

            public void setExpressName(String expressName) {
                this.expressName = expressName;
            }

            public long getExpressUpdateTime() {
                return expressUpdateTime;
            }

            public void setExpressUpdateTime(long expressUpdateTime) {
                this.expressUpdateTime = expressUpdateTime;
            }
        }

        /**
         * One tracking step: a long time and the status text that getAcceptStatus reads.
         */
        public static class RecordListBean implements Serializable {
            private long time;

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            /**
             * Reduces free text to four labels: picked up, out for delivery, signed for, or "运送中"
             * (in transit) when no keyword matches. Checks run top-down and the first hit wins, so
             * "正在派送" outranks "签收". status must be non-null.
             */
            public String getAcceptStatus() {
                // Pickup keywords are tested first, so a message holding both a pickup word and
                // "签收" reads as picked up; "收件人" (the recipient) is no pickup word.
                if(status.indexOf("收取")>-1){
                    return "已揽件";
                }else if(status.indexOf("接货")>-1){
                    return "已揽件";
                }else if(status.indexOf("揽收")>-1){
                    return "已揽件";
                }else if(status.indexOf("收件")>-1 && status.indexOf("收件人")==-1){
                    return "已揽件";
                }else if(status.indexOf("收箱")>-1){
                    return "已揽件";
                }else if(status.indexOf("装箱")>-1){
                    return "已揽件";
                }else if(status.indexOf("正在派送")>-1){
                    return "派送中";
                }else if(status.indexOf("签收")>-1){
                    return "已签收";
                }else if(status.indexOf("代收")>-1){
                    return "已签收";
                }else if(status.indexOf("已送达")>-1){
                    return "已签收";
                }else if(status.indexOf("已取件")>-1){
                    return "已签收";
                }else{
                    return "运送中";
                }
            }

            private String status;
        }
    }
}
