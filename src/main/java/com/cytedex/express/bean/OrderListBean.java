/*
 * Gathers OrderBeanV2 entries in one serializable list, initialised empty and non-null.
 */
package com.cytedex.express.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListBean implements Serializable {
    public List<OrderBeanV2> orderList  = new ArrayList<OrderBeanV2>();
}
