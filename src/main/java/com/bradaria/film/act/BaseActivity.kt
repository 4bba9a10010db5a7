/*
 * An open AppCompatActivity that adds nothing, for other activities to extend.
 */
package com.bradaria.film.act

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
