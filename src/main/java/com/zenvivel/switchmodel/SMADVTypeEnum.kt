package com.zenvivel.switchmodel

/**
 * The ad networks a slot can try, named as in the switch list's uadSdkSort ("TX,TT").
 */
enum class SMADVTypeEnum {
    TX, TT
}
