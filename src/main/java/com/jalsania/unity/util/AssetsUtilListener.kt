/*
 * One callback, receiving an array of output path strings or null.
 */
package com.jalsania.unity.util

interface AssetsUtilListener {
    fun onFilesFromAssetsResult(outPath: Array<out String>?)
}
