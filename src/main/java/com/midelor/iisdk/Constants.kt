package com.midelor.iisdk

object Constants {
    /**
     * Evaluates to 5000.
     */
    val maxCacheTime = 1000 * 5

    val animationDuration = 500L

    /**
     * Milliseconds, as Vibrator.vibrate takes its duration in milliseconds.
     */
    val vibrationDuration = 300

    var lpURL = "https://www.brand.example"
    /**
     * Base address of the media back end (API); ends with "/".
     */
    var apiURL = "https://api.brand.example/"
    var lpEmail = "info@brand.example"
    var lpFacebook = "brand.page"
    var lpInstagram = "brand.page"
}
