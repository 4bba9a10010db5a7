package com.bradaria.film.ad

/**
 * One row of a mixed feed: type 1 holds an ad in data, type 2 a content item.
 */
class FeedAdWrap(var type: Int, var data: Any)
