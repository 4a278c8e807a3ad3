/*
 * Draws a QR code bitmap in four passes. zxing encodes the text at error correction level H into
 * white modules on a transparent ground. A foreground image is then multiplied onto the modules,
 * an optional overlay is painted over the centre square, and a solid background is laid under
 * everything. The colour entry point wraps its colour in a 1x1 bitmap so that both entry points
 * share the image path. Each intermediate bitmap is recycled once a new one replaces it, and
 * errors yield null.
 */
package com.jalsania.android.qrcode.generator.raw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import androidx.core.graphics.createBitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QRCodeGenerator {
  private const val OVERLAY_RATIO: Float = 0.25f
  /**
   * The overlay spans the middle quarter of each side, from 0.375 to 0.625; for a 400 pixel code
   * that is pixels 150 to 250.
   */
  private const val OVERLAY_LEFT_TOP: Float = 0.5f - OVERLAY_RATIO * 0.5f
  private const val OVERLAY_RIGHT_BOTTOM: Float = 0.5f + OVERLAY_RATIO * 0.5f

  @JvmStatic
  fun generateQRCode(
    content: String,
    width: Int,
    height: Int,
    foreground: Int,
    background: Int,
    overlay: Bitmap?
  ): Bitmap? {
    // blend stretches this 1x1 bitmap over the whole code, so every module gets this one colour;
    // the finally block recycles it whether the call succeeds or throws.
    val foregroundBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565).also {
      val canvas = Canvas(it)
      canvas.drawColor(foreground)
    }
    return try {
      generateQRCode(content, width, height, foregroundBitmap, background, overlay)
    } finally {
      foregroundBitmap.recycle()
    }
  }

  /**
   * @param content 二维码内容
   * @param width 定宽
   * @param height 定高
   * @param blendDest 前景图画
   * @param background 背景颜色
   * @param overlay 中间内容
   */
  @JvmStatic
  fun generateQRCode(
    content: String,
    width: Int,
    height: Int,
    blendDest: Bitmap?,
    background: Int,
    overlay: Bitmap?
  ): Bitmap? {
    val rawBitmap = generateRawQRCode(content, width, height) ?: return null
    // qr data path
    return try {
      val data: Bitmap = blendDest?.let {
        val blendBitmap = blend(rawBitmap, blendDest)
        if (blendBitmap != rawBitmap) {
          rawBitmap.recycle()
        }
        blendBitmap
      } ?: rawBitmap
      // data + overlay, then background
      overlay?.let { addOverlay(data, overlay) }
      val withBackground = addBackground(data, background)
      if (withBackground != data) {
        data.recycle()
      }
      withBackground
    } catch (e: Exception) {
      e.printStackTrace()
      rawBitmap.recycle()
      null
    }
  }

  private fun generateRawQRCode(content: String, width: Int, height: Int): Bitmap? {
    val hints = mutableMapOf<EncodeHintType, Any?>().apply {
      // Level H is the highest correction level, which leaves room to read the code while the
      // overlay covers its centre.
      put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H)
      put(EncodeHintType.CHARACTER_SET, "UTF-8")
    }
    val writer = QRCodeWriter()
    return try {
      val bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints)
      // Set modules become opaque white and the rest transparent, so the later multiply and
      // background passes can recolour each part separately.
      bitMatrix2Bitmap(bitMatrix, Color.WHITE, Color.TRANSPARENT)
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }

  private fun bitMatrix2Bitmap(matrix: BitMatrix, foreground: Int, background: Int): Bitmap {
    // The sizes come from the matrix, which zxing may make larger than the requested width and
    // height.
    val width = matrix.width
    val height = matrix.height
    val pixels = IntArray(width * height)
    for (y in 0..<height) {
      val offset = y * width
      for (x in 0..<width) {
        pixels[offset + x] = if (matrix.get(x, y)) foreground else background
      }
    }
    val bitmap: Bitmap = createBitmap(width, height, Bitmap.Config.ARGB_8888)
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    return bitmap
  }

  private fun addOverlay(qrCode: Bitmap, overlay: Bitmap) {
    val canvas = Canvas(qrCode)
    canvas.drawBitmap(
      overlay, Rect(0, 0, overlay.width, overlay.height),
      RectF(
        qrCode.width * OVERLAY_LEFT_TOP, qrCode.height * OVERLAY_LEFT_TOP,
        qrCode.width * OVERLAY_RIGHT_BOTTOM, qrCode.height * OVERLAY_RIGHT_BOTTOM
      ), null
    )
  }

  private fun addBackground(qrCode: Bitmap, background: Int): Bitmap {
    val result = createBitmap(qrCode.width, qrCode.height)
    val canvas = Canvas(result)

    // The transparent gaps between modules show this colour once the code is drawn over it.
    canvas.drawColor(background)

    // 绘制二维码
    canvas.drawBitmap(qrCode, 0f, 0f, null)
    return result
  }

  private fun blend(src: Bitmap, dst: Bitmap): Bitmap {
    val bitmap: Bitmap = createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
    // Stretch dst over the QR area, then multiply the QR modules onto it
    val rect = RectF(0f, 0f, src.width.toFloat(), src.height.toFloat())

    val dstRec = Rect(0, 0, dst.width, dst.height)
    val canvas = Canvas(bitmap)
    val paint = Paint()
    canvas.drawBitmap(dst, dstRec, rect, paint)

    // MULTIPLY takes source alpha times destination alpha, so transparent gaps stay clear while
    // opaque white modules take the colour of dst beneath them.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)

    canvas.drawBitmap(src, 0f, 0f, paint)
    return bitmap
  }

}
