package com.zenvivel.dtcommon.privacy

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytedex.express.R

/**
 * A web page with a title bar; title and web_url come from the "BUNDLE" extra.
 */
open class WebViewActivity : AppCompatActivity() {

    open fun page(): Pair<String, String> {
        val bundle = intent.getBundleExtra("BUNDLE")
        return Pair(bundle?.getString("title") ?: "", bundle?.getString("web_url") ?: "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val (title, url) = page()
        findViewById<TextView>(R.id.title_txt).text = title
        findViewById<ImageView>(R.id.back_img).setOnClickListener { finish() }
        findViewById<WebView>(R.id.webview).loadUrl(url)
    }
}

class AgreementActivity : WebViewActivity() {
    override fun page() = Pair("用户协议", "https://agreement.example/user-agreement")
}

class PrivacyPolicyActivity : WebViewActivity() {
    override fun page() = Pair("隐私政策", "https://agreement.example/privacy-policy")
}

class ICPActivity : WebViewActivity() {
    override fun page() = Pair("ICP备案", "https://beian.miit.gov.cn/")
}
