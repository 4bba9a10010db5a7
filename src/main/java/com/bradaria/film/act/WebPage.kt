/*
 * Activity that shows either a remote URL or an inline HTML string in a WebView, with close and
 * back buttons and a page title taken from the launching intent. onCreate reads the LINK, TITLE
 * and IS_DATA extras before initTopBar and initView use them, then requests an interstitial ad.
 * Each time a page finishes, one script hides a fixed set of page elements. It runs at once and
 * again 1300, 1400, 1500 and 2000 ms later, and the loading overlay is hidden at 600 ms. A reward
 * button either asks for a reward ad or opens a fixed search page, depending on showCnt.
 */
package com.bradaria.film.act

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.luck.picture.lib.tools.ToastUtils
import com.bradaria.film.R
import com.bradaria.film.ad.AdNet
import com.bradaria.film.ad.AdSdk
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.webview.QMUIWebView
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/**
 * Declared open so it can be subclassed. The extras are read in onCreate, so a subclass overriding
 * onCreate must call super before using the page.
 */
open class WebPage:BaseActivity() {
    private var link:String?=null
    private var title:String?=null
    /**
     * When true, link holds HTML markup rather than an address. It defaults to false when the
     * intent carries no IS_DATA extra.
     */
    private var isData=false

    companion object{
        /**
         * Keys for the launching intent's extras. LINK is required: initView dereferences link
         * with !!, so a missing extra throws NullPointerException.
         */
        const val LINK="data:link"
        const val TITLE="data:title"
        const val IS_DATA="data:is_data"
    }

    /**
     * 0 means the reward is still locked. Each reward callback with type 1 adds one, and any value
     * above 0 makes btn_look open the search page. It is never reset within this instance.
     */
    var showCnt=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_web)
        // A missing TITLE extra gives null, which leaves the title TextView empty.
        title=intent.getStringExtra(TITLE)
        link=intent.getStringExtra(LINK)
        isData=intent.getBooleanExtra(IS_DATA,false)
        initTopBar()
        initView()
        // The interstitial is requested after the views are set up. Because onCreate runs again
        // when the activity is recreated, the request repeats then too.
        AdSdk.getInstance().showInterAd(this)
    }

    private fun initTopBar() {
        findViewById<ImageView>(R.id.close).setOnClickListener {
            this.finish()
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            // Back walks the WebView history first and finishes the activity only when there is no
            // earlier page.
            if (findViewById<QMUIWebView>(R.id.web).canGoBack()) {
                findViewById<QMUIWebView>(R.id.web).goBack()
            } else {
                this.finish()
            }
        }
        findViewById<TextView>(R.id.page_title).text=title
    }

    private fun initView() {

        // JavaScript must be on for the "javascript:" scripts run from onPageFinished and the
        // timers.
        findViewById<QMUIWebView>(R.id.web).settings.javaScriptEnabled = true
        findViewById<QMUIWebView>(R.id.web).webViewClient =
            object : QMUIWebViewClient(true, true) {

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {

                    // A request without a URL returns false, letting the WebView handle it.
                    if(request == null || request.url == null){
                        return false
                    }

                    if (request.url.toString().startsWith("http://") || request.url.toString()
                            .startsWith("https://")
                    ) {
                        // Unlike WebFragment, http and https links are not sent outside; the
                        // decision goes to the QMUIWebViewClient base handling.
                        return super.shouldOverrideUrlLoading(view, request)
                    } else {
                        // Non-web schemes become a browsable intent with component and selector
                        // cleared, so only the URL picks the app. If no app can take it, a toast
                        // with the fixed text is shown. The navigation is consumed in both cases.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, request.url)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            startActivity(intent)
                        } catch (e: Exception) {
                            ToastUtils.s(this@WebPage,"手机没有安装印象笔记！")
                        }
                        return true
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // The script hides, where present: the first element of one class, the
                    // elements with three fixed ids, every button, every link whose href equals
                    // one fixed address, the first header element, and the first element carrying
                    // a two-class name. Each lookup is checked, so missing elements are simply
                    // skipped.
                    if (null != view) {
                        view.loadUrl("javascript:" +
                                "(function(){\n" +
                                "var btns=document.getElementsByClassName('button-groups')[0];if(btns){btns.style.display='none'}\n" +
                                "var commetList =document.getElementById('rel_news');if(commetList){commetList.style.display='none'};\n" +
                                "var commetList =document.getElementById('QIHOO360COMMENT');if(commetList){commetList.style.display='none'};\n" +
                                "var commet =document.getElementById('QIHOO360COMMENTF');if(commet){commet.style.display='none'};\n" +
                                "var btns =document.getElementsByTagName('Button'); for(var i=0;i<btns.length;i++){btns[i].style.display='none'};\n" +
                                "var as =document.getElementsByTagName('a'); for(var i=0;i<as.length;i++){ if(as[i].href=='https://www.yinxiang.com/download/') as[i].style.display='none'};\n" +
                                "var mheader=document.getElementsByTagName('header')[0];if(mheader){mheader.style.display='none'}\n" +
                                "var mfooter=document.getElementsByClassName('sc-jWBwVP eBgsec')[0];if(mfooter){mfooter.style.display='none'}\n"+
                                "})()")
                    }
                    // The overlay is hidden on the main thread 600 ms after each page finish, so
                    // later pages hide it again.
                    Observable.timer(600, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {

                            findViewById<FrameLayout>(R.id.loading_layout).visibility=View.GONE

                        }
                    // The identical script is re-run at several delays after the same finish, so
                    // elements that appear in the page during the first two seconds are also
                    // hidden. Re-running it on elements already hidden changes nothing. All copies
                    // must stay identical for the same elements to be caught.
                    Observable.timer(1300, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            if (null != view) {
                                view.loadUrl("javascript:" +
                                        "(function(){\n" +
                                        "var btns=document.getElementsByClassName('button-groups')[0];if(btns){btns.style.display='none'}\n" +
                                        "var commetList =document.getElementById('rel_news');if(commetList){commetList.style.display='none'};\n" +
                                        "var commetList =document.getElementById('QIHOO360COMMENT');if(commetList){commetList.style.display='none'};\n" +
                                        "var commet =document.getElementById('QIHOO360COMMENTF');if(commet){commet.style.display='none'};\n" +
                                        "var btns =document.getElementsByTagName('Button'); for(var i=0;i<btns.length;i++){btns[i].style.display='none'};\n" +
                                        "var as =document.getElementsByTagName('a'); for(var i=0;i<as.length;i++){ if(as[i].href=='https://www.yinxiang.com/download/') as[i].style.display='none'};\n" +
                                        "var mheader=document.getElementsByTagName('header')[0];if(mheader){mheader.style.display='none'}\n" +
                                        "var mfooter=document.getElementsByClassName('sc-jWBwVP eBgsec')[0];if(mfooter){mfooter.style.display='none'}\n"+
                                        "})()")
                            }
                        }
                    // All timers count from the same page finish, so this run fires 100 ms after
                    // the 1300 ms one.
                    Observable.timer(1400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            if (null != view) {
                                view.loadUrl("javascript:" +
                                        "(function(){\n" +
                                        "var btns=document.getElementsByClassName('button-groups')[0];if(btns){btns.style.display='none'}\n" +
                                        "var commetList =document.getElementById('rel_news');if(commetList){commetList.style.display='none'};\n" +
                                        "var commetList =document.getElementById('QIHOO360COMMENT');if(commetList){commetList.style.display='none'};\n" +
                                        "var commet =document.getElementById('QIHOO360COMMENTF');if(commet){commet.style.display='none'};\n" +
                                        "var btns =document.getElementsByTagName('Button'); for(var i=0;i<btns.length;i++){btns[i].style.display='none'};\n" +
                                        "var as =document.getElementsByTagName('a'); for(var i=0;i<as.length;i++){ if(as[i].href=='https://www.yinxiang.com/download/') as[i].style.display='none'};\n" +
                                        "var mheader=document.getElementsByTagName('header')[0];if(mheader){mheader.style.display='none'}\n" +
                                        "var mfooter=document.getElementsByClassName('sc-jWBwVP eBgsec')[0];if(mfooter){mfooter.style.display='none'}\n"+
                                        "})()")
                            }
                        }
                    // Fires 100 ms after the 1400 ms run, with the same script.
                    Observable.timer(1500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            if (null != view) {
                                view.loadUrl("javascript:" +
                                        "(function(){\n" +
                                        "var btns=document.getElementsByClassName('button-groups')[0];if(btns){btns.style.display='none'}\n" +
                                        "var commetList =document.getElementById('rel_news');if(commetList){commetList.style.display='none'};\n" +
                                        "var commetList =document.getElementById('QIHOO360COMMENT');if(commetList){commetList.style.display='none'};\n" +
                                        "var commet =document.getElementById('QIHOO360COMMENTF');if(commet){commet.style.display='none'};\n" +
                                        "var btns =document.getElementsByTagName('Button'); for(var i=0;i<btns.length;i++){btns[i].style.display='none'};\n" +
                                        "var as =document.getElementsByTagName('a'); for(var i=0;i<as.length;i++){ if(as[i].href=='https://www.yinxiang.com/download/') as[i].style.display='none'};\n" +
                                        "var mheader=document.getElementsByTagName('header')[0];if(mheader){mheader.style.display='none'}\n" +
                                        "var mfooter=document.getElementsByClassName('sc-jWBwVP eBgsec')[0];if(mfooter){mfooter.style.display='none'}\n"+
                                        "})()")
                            }
                        }
                    // Last re-run, 500 ms after the 1500 ms one. Anything the page adds after 2000
                    // ms stays visible.
                    Observable.timer(2000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            if (null != view) {
                                view.loadUrl("javascript:" +
                                        "(function(){\n" +
                                        "var btns=document.getElementsByClassName('button-groups')[0];if(btns){btns.style.display='none'}\n" +
                                        "var commetList =document.getElementById('rel_news');if(commetList){commetList.style.display='none'};\n" +
                                        "var commetList =document.getElementById('QIHOO360COMMENT');if(commetList){commetList.style.display='none'};\n" +
                                        "var commet =document.getElementById('QIHOO360COMMENTF');if(commet){commet.style.display='none'};\n" +
                                        "var btns =document.getElementsByTagName('Button'); for(var i=0;i<btns.length;i++){btns[i].style.display='none'};\n" +
                                        "var as =document.getElementsByTagName('a'); for(var i=0;i<as.length;i++){ if(as[i].href=='https://www.yinxiang.com/download/') as[i].style.display='none'};\n" +
                                        "var mheader=document.getElementsByTagName('header')[0];if(mheader){mheader.style.display='none'}\n" +
                                        "var mfooter=document.getElementsByClassName('sc-jWBwVP eBgsec')[0];if(mfooter){mfooter.style.display='none'}\n"+
                                        "})()")
                            }
                        }
                }
            }

        // With no app to take the download, nothing happens.
        findViewById<QMUIWebView>(R.id.web).setDownloadListener { url, _, _, _, _ ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(url)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        findViewById<QMUIWebView>(R.id.web).webChromeClient = WebChromeClient()
        // For inline HTML the base URL is null, which the WebView treats as about:blank, so
        // relative links in the markup do not resolve against any site.
        if(isData){
            findViewById<QMUIWebView>(R.id.web).loadDataWithBaseURL(null,link!!,"text/html", "UTF-8", null)
        }else {
            findViewById<QMUIWebView>(R.id.web).loadUrl(link!!)
        }

        // Visibility is decided once, when the activity is created. The button shows only when
        // AdNet.adLimit is false and AdSdk reports ads as open; a later change to either value
        // does not update it.
        findViewById<QMUIRoundButton>(R.id.btn_look).visibility=if(!AdNet.adLimit&&AdSdk.getInstance().isAdOpen()){
            View.VISIBLE
        }else{
            View.GONE
        }
        findViewById<QMUIRoundButton>(R.id.btn_look).setOnClickListener {
            // With showCnt at 0, a tap shows the reward prompt. A callback with type 1 raises
            // showCnt to 1, and the next tap opens the search page. Any other type leaves it at 0,
            // so the next tap prompts again.
            if(showCnt==0) {
                AdSdk.getInstance().showReward(this, "你需要看一段广告解锁此功能，是否解锁此功能?", object : AdSdk.OnRewardBack {
                    override fun onReward(type: Int) {
                        if (type == 1) {
                            showCnt++
                        }
                    }
                })
            }else{
                // The fixed search URL is opened in an external app through ACTION_VIEW rather
                // than in this WebView.
                val uri = Uri.parse("https://www.baidu.com/s?wd=%E7%88%B1%E7%BE%8E%E5%89%A7")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }

    }

}
