/*
 * Wraps a membership response: a status code, an int timestamp, an empty dictionary holder and a
 * DataBean with expiry and remaining time. isVIP reads the remaining time, and DataBean formats
 * the expiry through TimeUtils and the remaining time as a rounded-up count of days or hours.
 */
package com.cytedex.express.bean;

import com.cytedex.express.utils.TimeUtils;

import java.io.Serializable;

public class CustomerBean implements Serializable {
    /**
     * True only when data is present and memberSurplusTime is above zero; a missing DataBean, zero
     * or a negative value gives false, never null.
     */
    public Boolean isVIP() {
        if (getData()!=null && getData().memberSurplusTime>0) {
            return true;
        } else {
            return false;
        }
    }

    private DataBean data;
    private DictionaryArrayBean dictionaryArray;
    private int statusCode;
    private int timeStamp;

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

    public static class DataBean implements Serializable {
        private int memberExpireTime;
        private int memberSurplusTime;

        public int getMemberExpireTime() {
            return memberExpireTime;
        }

        public void setMemberExpireTime(int memberExpireTime) {
            this.memberExpireTime = memberExpireTime;
        }

        public int getMemberSurplusTime() {
            return memberSurplusTime;
        }

        public void setMemberSurplusTime(int memberSurplusTime) {
            this.memberSurplusTime = memberSurplusTime;
        }

        public String getExpireYYMMDD(){
            return TimeUtils.INSTANCE.getYYMMDD(memberExpireTime);
        }

        /**
         * Treats memberSurplusTime as seconds: from 23 hours up it rounds up to whole days ("天"),
         * below that up to whole hours ("小时"). Example: 82800 s is 23 h, so 82800/86400 = 0.96
         * gives "1天"; 3700 s is 1.03 h, giving "2小时"; 0 gives "0小时".
         */
        public String getSurplusDays(){
            if((float) memberSurplusTime /60f/60f>=23) {
                return (int) Math.ceil( (float) memberSurplusTime /60f/60f/24f) + "天";
            }else{
                return (int) Math.ceil( (float) memberSurplusTime /60f/60f) + "小时";
            }
        }
    }

    public static class DictionaryArrayBean implements Serializable{
    }
}
