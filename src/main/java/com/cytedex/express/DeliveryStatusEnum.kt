/*
 * Lists parcel delivery states. Each constant overrides fetchId with a fixed number from 1 to 4,
 * and fetchAlias with a Chinese display label.
 */
package com.cytedex.express

enum class DeliveryStatusEnum {

    ON_WAY {
        override fun fetchId(): Int {
            return 1
        }

        override fun fetchAlias(): String {
            return "在途中"
        }
    },

    DELIVERYING {
        override fun fetchId(): Int {
            return 2
        }

        override fun fetchAlias(): String {
            return "派件中"
        }
    },

    SIGN {
        override fun fetchId(): Int {
            return 3
        }

        override fun fetchAlias(): String {
            return "已签收"
        }
    },

    REJECTION {
        override fun fetchId(): Int {
            return 4
        }

        override fun fetchAlias(): String {
            return "派送失败"
        }
    };

    /**
     * The default returns 0, but all four constants override it, so 0 comes back only for a
     * constant added without an override.
     */
    open fun fetchId(): Int {
        return 0
    }

    /**
     * Abstract, so every new constant has to supply its own label.
     */
    abstract fun fetchAlias(): String
}
