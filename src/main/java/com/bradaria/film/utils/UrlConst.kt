package com.bradaria.film.utils

object UrlConst {
    /** The privacy page, shipped with the app. */
    @JvmStatic
    fun getAppPrivacy() = "file:///android_asset/privacy.html"
}
