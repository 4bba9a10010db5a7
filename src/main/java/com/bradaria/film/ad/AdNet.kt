package com.bradaria.film.ad

/**
 * Network-wide ad switch. While adLimit is true, the screens that read it show no ads.
 */
object AdNet {
    @JvmField
    var adLimit = false
}
