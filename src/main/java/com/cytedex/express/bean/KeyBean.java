/*
 * Wraps a key response: a status code and an int timestamp around a DataBean of key fields, which
 * are an id, key, secret, type, number, quota and long create and update times. Neither class
 * implements Serializable, unlike most beans here, so it cannot go through Java serialization as
 * those can.
 */
package com.cytedex.express.bean;

public class KeyBean {

    private DataBean data;
    private int statusCode;
    private int timeStamp;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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

    public static class DataBean {
        /**
         * Create and update times are long, unlike the outer int timeStamp, so values past the int
         * range fit here without overflow.
         */
        private long dkCreateTime;
        private String dkId;
        private String dkKey;
        private int dkNo;
        /**
         * A plain int, so an unset quota reads as 0 and cannot be told apart from a real zero.
         */
        private int dkQuota;
        private String dkSecret;
        private String dkType;
        private long dkUpdateTime;

        public long getDkCreateTime() {
            return dkCreateTime;
        }

        public void setDkCreateTime(long dkCreateTime) {
            this.dkCreateTime = dkCreateTime;
        }

        public String getDkId() {
            return dkId;
        }

        public void setDkId(String dkId) {
            this.dkId = dkId;
        }

        public String getDkKey() {
            return dkKey;
        }

        public void setDkKey(String dkKey) {
            this.dkKey = dkKey;
        }

        public int getDkNo() {
            return dkNo;
        }

        public void setDkNo(int dkNo) {
            this.dkNo = dkNo;
        }

        public int getDkQuota() {
            return dkQuota;
        }

        public void setDkQuota(int dkQuota) {
            this.dkQuota = dkQuota;
        }

        public String getDkSecret() {
            return dkSecret;
        }

        public void setDkSecret(String dkSecret) {
            this.dkSecret = dkSecret;
        }

        public String getDkType() {
            return dkType;
        }

        public void setDkType(String dkType) {
            this.dkType = dkType;
        }

        public long getDkUpdateTime() {
            return dkUpdateTime;
        }

        public void setDkUpdateTime(long dkUpdateTime) {
            this.dkUpdateTime = dkUpdateTime;
        }
    }
}
