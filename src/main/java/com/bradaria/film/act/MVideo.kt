/*
 * Pairs a cover image URL with a video URL for one item.
 */
package com.bradaria.film.act

data class MVideo(
    var pic: String,
    var video: String)
