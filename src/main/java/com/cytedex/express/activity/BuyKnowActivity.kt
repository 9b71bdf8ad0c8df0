/*
 * Shows the activity_buyknow layout as a screen whose back image closes it.
 */
package com.cytedex.express.activity

import android.os.Bundle
import android.widget.ImageView
import com.cytedex.express.R

class BuyKnowActivity : BaseActivity() {

    /**
     * Resolved lazily on first use, so it must be read only after setContentView has inflated the
     * layout.
     */
    private val backImg: ImageView by lazy { this.findViewById<ImageView>(R.id.back_img) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buyknow)
        backImg.setOnClickListener { finish() }
    }
}
