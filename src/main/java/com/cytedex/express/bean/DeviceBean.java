/*
 * Holds a device id string, set empty so it starts non-null.
 */
package com.cytedex.express.bean;

public class DeviceBean {
    public String androidid;

    public DeviceBean(){
        androidid = "";
    }

}
