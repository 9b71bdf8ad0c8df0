/*
 * Wraps a list of payment orders with a status code and timestamp; every field is public and
 * boxed, so a value never set stays null.
 */
package com.cytedex.express.bean;

import java.util.List;

public class PayOrderListBean {

    public List<DataBean> data;
    public DictionaryArrayBean dictionaryArray;
    public Integer statusCode;
    public Integer timeStamp;

    public static class DictionaryArrayBean {
    }

    public static class DataBean {
        public String application_id;
        public String fp_title;
        public String orderCustomerId;
        public String order_fp_id;
        public String order_drawee;
        /**
         * Times are boxed Long and flags boxed Boolean, so unboxing an unset one throws
         * NullPointerException.
         */
        public Long order_pay_time;
        public Long orderUpdateTime;
        public String orderPayExternalNo;
        public Long order_create_time;
        public Double orderPrice;
        public String orderPayType;
        public Boolean order_is_refund;
        public Boolean order_is_pay;
        public String orderId;
        public String applicationName;
    }
}
