/*
 * Shows the page given by the LINK extra in a QMUIWebView, with the TITLE extra in the header.
 * When a page finishes loading, a script hides the page's first dt-header element, and 600 ms
 * later the loading overlay is removed. The back button walks the web history before it closes the
 * screen, and downloads are passed to other apps. An interstitial ad is requested on start unless
 * AdNet.adLimit is set.
 */
package com.bradaria.film.act

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bradaria.film.R
import com.bradaria.film.ad.AdNet
import com.bradaria.film.ad.AdSdk
import com.qmuiteam.qmui.widget.webview.QMUIWebView
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

open class TVWebPage : BaseActivity() {
    private var title: String? = null
    private var link: String? = null
    private var isData = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_web)
        // This static call turns on remote debugging for every WebView in the process, not only
        // this one.
        WebView.setWebContentsDebuggingEnabled(true)
        title = intent.getStringExtra(TITLE)
        link = intent.getStringExtra(LINK)
        isData = intent.getBooleanExtra(IS_DATA, false)
        initTopBar()
        initView()
        // The interstitial is shown only while AdNet.adLimit is false.
        if (!AdNet.adLimit) {
            AdSdk.getInstance().showInterAd(this)
        }
    }

    private fun initTopBar() {
        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            // Back goes one step through the web history, and it finishes the activity only when
            // there is none left.
            if (findViewById<QMUIWebView>(R.id.web).canGoBack()) {
                findViewById<QMUIWebView>(R.id.web).goBack()
            } else {
                finish()
            }
        }
        findViewById<TextView>(R.id.page_title).text = title
    }

    private fun initView() {
        findViewById<QMUIWebView>(R.id.web).settings.javaScriptEnabled = true
        findViewById<QMUIWebView>(R.id.web).webViewClient = object :
            QMUIWebViewClient(true, true) {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // hide the page header
                val js =
                    "javascript:(function(){\n" + "var btns=document.getElementsByClassName('dt-header')[0];" + "if(btns){btns.style.display='none'}\n" + "})()"
                // Loading a javascript: URL runs the script in the current page instead of
                // navigating away. The script changes only the first element of that class, and
                // only if one exists.
                view?.loadUrl(js)
                // This runs after every finished page, redirects included, so the overlay is
                // hidden 600 ms after the first one. observeOn moves the view change to the main
                // thread.
                Observable.timer(
                    600, TimeUnit.MILLISECONDS
                ).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe {
                    findViewById<FrameLayout>(R.id.loading_layout).visibility =
                        View.GONE
                }
            }
        }
        // Downloads are not handled in the WebView. The URL is handed to another app through
        // ACTION_VIEW; with no such app, nothing happens.
        findViewById<QMUIWebView>(R.id.web).setDownloadListener { url, _, _, _, _ ->
            val intent = Intent(Intent.ACTION_VIEW)
            // With CATEGORY_BROWSABLE, only activities that accept links opened from a browser can
            // take the download URL.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(url) // Web地址
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        findViewById<QMUIWebView>(R.id.web).webChromeClient = WebChromeClient()
        // The launching intent must carry the LINK extra; without it, the !! throws before
        // anything loads.
        findViewById<QMUIWebView>(R.id.web).loadUrl(link!!)
    }

    companion object {
        const val TITLE = "data:title"
        const val LINK = "data:link"
        const val IS_DATA = "data:is_data"
    }
}
