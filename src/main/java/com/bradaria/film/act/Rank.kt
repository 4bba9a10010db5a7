/*
 * A mutable pair of a numeric id and a link string.
 */
package com.bradaria.film.act

data class Rank(var id:Int,var link:String)
