// Stand-in for RxHttp's generated class (the library is not served by any registry here): a GET
// with OkHttp off the main thread, its body parsed with Gson. The system property rxhttp.baseUrl
// (e.g. http://127.0.0.1:8080) sends every request to that server instead of the address's host.
package rxhttp.wrapper.param

import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class RxHttp private constructor(private val url: String) {

    fun <T : Any> asClass(type: Class<T>): Observable<T> = Observable.fromCallable {
        client.newCall(Request.Builder().url(target()).build()).execute().use {
            if (!it.isSuccessful) throw java.io.IOException("HTTP ${it.code} for $url")
            Gson().fromJson(it.body!!.charStream(), type)
        }
    }.subscribeOn(Schedulers.io())

    private fun target() = url.toHttpUrl().let { u ->
        val base = System.getProperty("rxhttp.baseUrl")?.toHttpUrl() ?: return@let u
        u.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
    }

    companion object {
        private val client = OkHttpClient()

        @JvmStatic
        fun get(url: String) = RxHttp(url)
    }
}
