package com.jalsania.unity.util

/**
 * A rectangle in pixels; ViewUtilWrap sends it to Unity as JSON, so the field names are the keys.
 */
class Square {
    var x: Int = 0
    var y: Int = 0
    var width: Int = 0
    var height: Int = 0
}
