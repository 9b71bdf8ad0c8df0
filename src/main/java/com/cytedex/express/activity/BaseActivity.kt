package com.cytedex.express.activity

import androidx.appcompat.app.AppCompatActivity
import com.zenvivel.umlibrary.UMPostUtils

/**
 * The screens' base: page statistics on resume and pause.
 */
open class BaseActivity : AppCompatActivity() {
    override fun onResume() {
        super.onResume()
        // Paired with onPause below. A screen that overrides either one must still call super.
        UMPostUtils.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }
}
