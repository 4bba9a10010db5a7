/*
 * One article row: title, link to open, display time and cover.
 */
package com.bradaria.film.model

data class Skill(var title: String?, var link: String?, var time: String?, var cover: String?)
