/*
 * Wraps a list of SMData switch entries together with a status code and a timestamp.
 */
package com.zenvivel.switchmodel.bean

data class SMResponseData(
    var data: List<SMData>,
    var statusCode: Int,
    var timeStamp: Int
)
