package com.bradaria.film.model

/**
 * The feed service's answer; its items are in data.res.
 */
data class EdFeedData(var data: Res = Res()) {
    data class Res(var res: MutableList<EdFeedInfo>? = null)
}

/**
 * One feed item: i the cover, t the title, p the time in seconds, u the link.
 */
data class EdFeedInfo(var i: String?, var t: String?, var p: String?, var u: String?)
