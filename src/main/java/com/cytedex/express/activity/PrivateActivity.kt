/*
 * Shows a privacy-policy page in a WebView scaled to fit the screen, with a back image that closes
 * the activity.
 */
package com.cytedex.express.activity

import android.graphics.Color
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView

import com.cytedex.express.R

class PrivateActivity:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacypolicy)
        val webSettings = findViewById<WebView>(R.id.webview).settings
        // Wide viewport plus overview mode zoom the page out until its full width fits the view,
        // and SINGLE_COLUMN keeps content within one screen-wide column.
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.defaultZoom = WebSettings.ZoomDensity.FAR
        // A transparent page lets the layout background show behind it.
        findViewById<WebView>(R.id.webview).setBackgroundColor(Color.TRANSPARENT)
        findViewById<WebView>(R.id.webview)
            .loadUrl("http://policy.example/\u9690\u79c1\u58f0\u660e-75")
        findViewById<ImageView>(R.id.back_img).setOnClickListener { finish() }
    }
}
