/*
 * A callback with one method, which receives a TT_FullVideo instance that may be null.
 */
package com.cytedex.express

import com.zenvivel.toutiaolibrary.TT_FullVideo

interface AdShowCallback {
    fun show(tt: TT_FullVideo?)
}
