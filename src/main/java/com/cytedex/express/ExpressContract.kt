/*
 * Groups the presenter interface with a callback for order requests.
 */
package com.cytedex.express

import com.cytedex.express.bean.OrderBeanV2

interface ExpressContract {
    interface Presenter {
    }

    /**
     * The implementer is told of a parsed OrderBeanV2, a failure message, a response, or a cache
     * load.
     */
    interface RequestOrderCallback{
        fun onSuccess(orderBean: OrderBeanV2)

        fun onFailure(msg: String)

        fun onResponse()

        fun onLoadCache()
    }
}
