/*
 * Loads the whole asset file synchronously in onCreate through AssetUtil.getSkills and hands it to
 * a SkillAdapter in a vertical list, with pageTitle in the top bar.
 */
package com.bradaria.film.act

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradaria.film.R
import com.bradaria.film.adapter.SkillAdapter
import com.bradaria.film.utils.AssetUtil
import com.qmuiteam.qmui.widget.QMUITopBar

/**
 * A list of articles from one asset file; the screens below only name their title and file.
 */
open class SkillAct(private val pageTitle: String = "观影技巧", private val file: String = "skill.json") :
    AppCompatActivity() {
    /**
     * Because every constructor parameter has a default, Kotlin also emits a no-argument
     * constructor, which Android needs to create SkillAct itself; the subclasses fix the values in
     * theirs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_learn)
        findViewById<QMUITopBar>(R.id.top_bar).setTitle(pageTitle)
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.skill_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.skill_list).adapter = SkillAdapter(AssetUtil.getSkills(this, file))
    }
}

class LearnAct : SkillAct("学英语", "learn.json")

class WordsAct : SkillAct("经典语录", "words.json")

class EnAct : SkillAct("美剧英语", "en.json")
