/*
 * Plain record of one customer: ids, a deleted flag, and long create, update and member-expiry
 * times.
 */
package com.cytedex.express.bean;

import java.io.Serializable;

public class UserDoBean implements Serializable {
    public String customerApplicationId;
    public long customerCreateTime;
    public String customerId;
    public boolean customerIsDeleted;
    public long customerMemberExpireTime;
    public long customerUpdateTime;
}
