/*
 * Wraps a third-party login reply: status and error fields, a timestamp, and data holding a
 * UserDoBean and a UserMapDoBean. Gson's SerializedName pins the keys "userDo" and "thirdTokenDo"
 * to these fields.
 */
package com.cytedex.express.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThirdUserTicket implements Serializable {

    public Integer statusCode;
    public String errorId;
    public String errorMsg;
    public int timeStamp;

    public DataBean data;

    public static class DataBean implements Serializable {
        @SerializedName(value="userDo")
        public UserDoBean userDo;


        @SerializedName(value="thirdTokenDo")
        public UserMapDoBean thirdTokenDo;

    }
}
