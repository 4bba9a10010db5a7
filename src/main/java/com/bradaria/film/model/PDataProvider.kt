/*
 * Supplies the fixed list of video lessons that VideoTechAct's grid shows, as VideoItem values
 * written in code.
 */
package com.bradaria.film.model

/**
 * The video lessons: title, page and cover picture.
 */
object PDataProvider {
    /**
     * Each call builds a new list, so a caller may change its copy; equal items compare equal,
     * which the tests rely on.
     */
    @JvmStatic
    fun getAllPData(): MutableList<VideoItem> = mutableListOf(
        VideoItem("美剧口语第一课", "https://media.example/lesson1.html", "https://media.example/lesson1.jpg"),
        VideoItem("看美剧学俚语", "https://media.example/lesson2.html", "https://media.example/lesson2.jpg"),
        VideoItem("经典台词精讲", "https://media.example/lesson3.html", "https://media.example/lesson3.jpg"),
        VideoItem("剧情写作入门", "https://media.example/lesson4.html", "https://media.example/lesson4.jpg"),
        VideoItem("镜头语言解析", "https://media.example/lesson5.html", "https://media.example/lesson5.jpg"),
        VideoItem("配音技巧", "https://media.example/lesson6.html", "https://media.example/lesson6.jpg"),
    )
}
