/*
 * Shows a fixed web listing in a fragment's WebView but keeps the user on that one page: every
 * http or https navigation the page starts is handed to another app through an ACTION_VIEW intent.
 * Other URL schemes and downloads also go to external activities. After each page finishes, a
 * script hides one page element, and 600 ms later the loading overlay is hidden. initView needs
 * the inflated view, which is why it runs from onViewCreated.
 */
package com.bradaria.film.act

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.bradaria.film.R
import com.qmuiteam.qmui.widget.webview.QMUIWebView
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class WebFragment : Fragment() {
    /**
     * Public and mutable, but read only once, in initView. A change made after onViewCreated does
     * not alter the page already loading.
     */
    var link = "https://waptv.sogou.com/list?listTab=teleplay&zone=%E7%BE%8E%E5%9B%BD&class=1&fr=filter"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fm_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // JavaScript must be on for the "javascript:" script run in onPageFinished to take effect.
        requireView().findViewById<QMUIWebView>(R.id.web).settings.javaScriptEnabled = true
        requireView().findViewById<QMUIWebView>(R.id.web).webViewClient =
            object : QMUIWebViewClient(true, true) {

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {

                    // A request without a URL returns false, so the WebView handles it itself.
                    if (request == null || request.url == null) {
                        return false
                    }

                    // Returning true consumes the navigation, so the WebView stays on its current
                    // page while the http or https link opens externally. When the fragment has no
                    // activity, the link is dropped without any message.
                    if (request.url.toString().startsWith("http://") || request.url.toString()
                            .startsWith("https://")
                    ) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(request.url.toString())
                        if (activity != null) {
                            activity?.startActivity(intent)
                        }
                        return true
                    } else {
                        // Other schemes are sent as a browsable intent with component and selector
                        // cleared, so only the URL decides which app answers. Any failure is
                        // swallowed, and the navigation is consumed either way.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, request.url)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            startActivity(intent)
                        } catch (e: Exception) {
                        }
                        return true
                    }

                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // The script hides only the first element with that class name, and it does
                    // nothing when no such element exists.
                    if (null != view) {
                        view.loadUrl("javascript:" +
                                "(function(){\n" +
                                "var btns=document.getElementsByClassName('list-top-box')[0];if(btns){btns.style.display='none'}\n" +
                                "})()")
                    }
                    // The loading overlay is hidden 600 ms after each page finish, unless the
                    // fragment's view is gone by then.
                    Observable.timer(600, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            this@WebFragment.view?.findViewById<FrameLayout>(R.id.loading_layout)?.visibility=View.GONE
                        }
                }
            }

        // Downloads are handed to an external app rather than handled in the WebView; with no such
        // app, nothing happens.
        requireView().findViewById<QMUIWebView>(R.id.web).setDownloadListener { url, _, _, _, _ ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(url)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        // A plain WebChromeClient is installed without overrides.
        requireView().findViewById<QMUIWebView>(R.id.web).webChromeClient = WebChromeClient()
        requireView().findViewById<QMUIWebView>(R.id.web).loadUrl(link)
    }

}
