package com.bradaria.film.widget

/**
 * Video lesson cell with cover and title. Tapping opens the lesson in WebPage.
 */
class VideoAdapter : FilmAdapter(null)
