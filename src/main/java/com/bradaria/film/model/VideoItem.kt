/*
 * One video lesson or film row: title, page link and cover.
 */
package com.bradaria.film.model

data class VideoItem(var title: String?, var link: String?, var cover: String?)
