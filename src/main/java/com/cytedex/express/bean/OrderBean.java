/*
 * Holds one tracking query result: number, carrier code, state code, success flag, query date and
 * a list of trace steps. getStatusLabel turns the state code into a label for the whole order, and
 * each TracesBean turns its free-text station description into a step label by keyword search.
 */
package com.cytedex.express.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {
    private String LogisticCode;//快递单号
    private String ShipperCode;//快递公司编码
    private String State;//快递订单状态
    private String EBusinessID;
    private boolean Success;
    private String QueryDate;//快递订单的查询时间
    private List<TracesBean> Traces;//物流跟踪

    public String getLogisticCode() {
        return LogisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        LogisticCode = logisticCode;
    }

    public String getShipperCode() {
        return ShipperCode;
    }

    public void setShipperCode(String shipperCode) {
        ShipperCode = shipperCode;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getEBusinessID() {
        return EBusinessID;
    }

    public void setEBusinessID(String EBusinessID) {
        this.EBusinessID = EBusinessID;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public List<TracesBean> getTraces() {
        return Traces;
    }

    public void setTraces(List<TracesBean> traces) {
        Traces = traces;
    }

    public String getQueryDate() {
        return QueryDate;
    }

    public void setQueryDate(String queryDate) {
        QueryDate = queryDate;
    }

    /**
     * Maps state codes "0" to "4" to no tracks, collected, on the way, signed for and problem
     * parcel; any other code gives "运送中" (in transit). State must be set first, since equals is
     * called on it.
     */
    public String getStatusLabel(){
        if(State.equals("0")){
            return "无轨迹";
        }else if(State.equals("1")){
            return "已揽收";
        }else if(State.equals("2")){
            return "在途中";
        }else if(State.equals("3")){
            return "已签收";
        }else if(State.equals("4")){
            return "问题件";
        }else{
            return "运送中";
        }
    }

    public static class TracesBean implements Serializable {
        private String AcceptTime;//轨迹详情时间
        private String AcceptStation;//轨迹详情描述

        public String getAcceptStation() {
            return AcceptStation;
        }

        public void setAcceptStation(String acceptStation) {
            AcceptStation = acceptStation;
        }

        public String getAcceptTime() {
            return AcceptTime;
        }

        public void setAcceptTime(String acceptTime) {
            AcceptTime = acceptTime;
        }

        /**
         * Keyword checks run in order and the first hit wins, so pickup words beat "正在派送" and
         * "签收". Example: "快件已收件" holds "已收件" and gives "已揽件"; "您的快件已签收" gives "已签收"; text with
         * none of the words gives "运送中". AcceptStation must be non-null.
         */
        public String getAcceptStatus() {
            if(AcceptStation.indexOf("已收取:")>-1){
                return "已揽件";
            }else if(AcceptStation.indexOf("已揽收")>-1){
                return "已揽件";
            }else if(AcceptStation.indexOf("已收件")>-1){
                return "已揽件";
            }else if(AcceptStation.indexOf("正在派送")>-1){
                return "派送中";
            }else if(AcceptStation.indexOf("签收")>-1){
                return "已签收";
            }else if(AcceptStation.indexOf("代收")>-1){
                return "已签收";
            }else{
                return "运送中";
            }
        }
    }
}
