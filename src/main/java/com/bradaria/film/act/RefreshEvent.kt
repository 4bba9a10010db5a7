package com.bradaria.film.act

/**
 * Posted on EventBus when the kept pictures change, so their lists reload.
 */
class RefreshEvent
