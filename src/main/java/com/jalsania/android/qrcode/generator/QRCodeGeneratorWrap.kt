/*
 * Turns a parameter string into a QR code image and returns it either as Base64 PNG text or as the
 * path of a PNG file. generateQRCode reads width, height, content, colours, an optional overlay
 * image path and a return type from the map that NativeManager.convertToJsonMap builds. It checks
 * those values and passes them to the raw QRCodeGenerator. Helpers parse hex colours, decode the
 * overlay scaled down toward two fifths of the code size, and encode the finished bitmap. Each
 * failure is logged and reported as an empty string rather than thrown.
 */
package com.jalsania.android.qrcode.generator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import android.util.Log
import com.jalsania.android.qrcode.generator.raw.QRCodeGenerator
import com.jalsania.bridge.NativeManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object QRCodeGeneratorWrap {
  private const val TAG: String = "QRCodeGeneratorWrap"

  /**
   * Values for the returnType parameter; any value other than RETURN_TYPE_BASE64 takes the file
   * path branch.
   */
  const val RETURN_TYPE_BASE64: Int = 0
  const val RETURN_TYPE_FILE_PATH: Int = 1

  @JvmStatic
  @JvmOverloads
  fun generateQRCode(param: String, context: Context = NativeManager.getContext()): String {
    Log.d(TAG, "generateQRCode: $param")
    var qrBitmap: Bitmap? = null
    var overlayBitmap: Bitmap? = null
    return try {
      val json = NativeManager.convertToJsonMap(param)
      val width = json["width"] as? Int ?: 0
      // A missing or non-Int value becomes 0 and is rejected here; the catch below turns the
      // exception into an empty string.
      if (width <= 0)
        throw IllegalArgumentException("generateQRCode width <= 0 or no width param")
      val height = json["height"] as? Int ?: 0
      if (height <= 0)
        throw IllegalArgumentException("generateQRCode height <= 0 or no height param")
      val content = json["content"] as? String ?: ""
      if (content.length <= 0)
        throw IllegalArgumentException("generateQRCode content empty or no content param")

      val foregroundStr = json["foreground"] as? String
      val backgroundStr = json["background"] as? String
      val foreground: Int = foregroundStr?.let { parseColorSafely(it, Color.BLACK, "foreground") }
        ?: Color.BLACK
      val background: Int = backgroundStr?.let { parseColorSafely(it, Color.WHITE, "background") }
        ?: Color.WHITE
      Log.d(TAG, "foreground: $foreground background: $background")

      overlayBitmap = loadOverlay(json["overlay"] as? String ?: "", width, height)
      // This early return still runs the finally block, so the overlay is recycled even when
      // generation fails.
      qrBitmap = QRCodeGenerator.generateQRCode(content, width, height, foreground, background, overlayBitmap)
        ?: return "".also { Log.e(TAG, "Failed to generate QR code") }

      val returnType = json["returnType"] as? Int ?: RETURN_TYPE_BASE64
      // The bitmap is encoded before finally recycles it, because the return value is computed
      // first.
      return if (returnType == RETURN_TYPE_BASE64) {
        toBase64(qrBitmap)
      } else {
        writeToFile(qrBitmap, context)
      }
    } catch (e: Exception) {
      Log.e(TAG, "Error generating QR code", e)
      ""
    } finally {
      qrBitmap?.recycle()
      overlayBitmap?.recycle()
    }
  }

  private fun parseColorSafely(colorStr: String?, defaultColor: Int, colorName: String): Int {
    return try {
      // The hex text is read as a Long and cut down to an ARGB Int: "FF0000FF" gives opaque blue,
      // while six digits such as "FF0000" leave alpha at zero. A leading # throws, and the default
      // colour is used.
      colorStr?.toLong(16)?.toInt() ?: defaultColor
    } catch (e: NumberFormatException) {
      Log.e(TAG, "Invalid $colorName color format: $colorStr, using default")
      defaultColor
    }
  }

  private fun loadOverlay(overlay: String, width: Int, height: Int): Bitmap? {
    if (overlay.isEmpty()) return null
    return try {
      val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
      }
      BitmapFactory.decodeFile(overlay, options)

      // The first decode only fills outWidth and outHeight; the target is two fifths of the code,
      // for example 200 for a width of 500.
      options.inSampleSize = calculateInSampleSize(options, (width * 2) / 5, (height * 2) / 5)
      options.inJustDecodeBounds = false

      BitmapFactory.decodeFile(overlay, options)
    } catch (e: Exception) {
      Log.e(TAG, "Failed to load overlay image: $overlay", e)
      null
    }
  }

  private fun toBase64(bitmap: Bitmap): String {
    return ByteArrayOutputStream().use { outputStream ->
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
      Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
    }
  }

  /**
   * Writes into the app's internal files directory under a name built from a millisecond timestamp
   * and returns the absolute path, or an empty string if writing fails.
   */
  private fun writeToFile(bitmap: Bitmap, context: Context): String {
    val fileName = "qrCode_${System.currentTimeMillis()}.png"
    val cacheDir = context.filesDir
    val file = File(cacheDir, fileName)

    return try {
      FileOutputStream(file).use { fos ->
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.flush()
      }
      file.absolutePath
    } catch (e: Exception) {
      Log.e(TAG, "Failed to write QR code to file", e)
      ""
    }
  }

  private fun calculateInSampleSize(
    options: BitmapFactory.Options,
    reqWidth: Int,
    reqHeight: Int
  ): Int {
    var inSampleSize = 1

    if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
      val halfHeight: Int = options.outHeight / 2
      val halfWidth: Int = options.outWidth / 2

      // Doubles while half the image still reaches the target: a 1600 pixel side with a 200 target
      // goes 1, 2, 4, 8 and stops because 800/8 is below 200, so the image decodes at 200.
      while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
        inSampleSize *= 2
      }
    }
    return inSampleSize
  }
}
