package com.bradaria.film.model

/**
 * One day of the daily-sentence service: its spoken audio and its picture.
 */
data class DailyInfo(var tts: String?, var fenxiang_img: String?)
