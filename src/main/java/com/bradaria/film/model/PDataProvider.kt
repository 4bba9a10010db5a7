package com.bradaria.film.model

/**
 * A video lesson: its title, cover picture and page.
 */
data class PData(var title: String, var cover: String, var link: String)

object PDataProvider {
    @JvmStatic
    fun getAllPData(): MutableList<PData> = mutableListOf(
        PData("美剧口语第一课", "https://media.example/lesson1.jpg", "https://media.example/lesson1.html"),
        PData("看美剧学俚语", "https://media.example/lesson2.jpg", "https://media.example/lesson2.html"),
        PData("经典台词精讲", "https://media.example/lesson3.jpg", "https://media.example/lesson3.html"),
        PData("剧情写作入门", "https://media.example/lesson4.jpg", "https://media.example/lesson4.html"),
        PData("镜头语言解析", "https://media.example/lesson5.jpg", "https://media.example/lesson5.html"),
        PData("配音技巧", "https://media.example/lesson6.jpg", "https://media.example/lesson6.html"),
    )
}
