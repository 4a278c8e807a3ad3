/*
 * Checks the QR generator, which takes a JSON request with the content, width, height and an
 * optional returnType. By default it returns a base64 PNG, which the test decodes and reads back
 * with ZXing to compare the text; returnType 1 returns a file path to the image instead. Empty
 * content, or a request with no size, gives an empty string. NATIVE graphics mode makes
 * Robolectric draw real pixels, so the image can be decoded.
 */
package com.jalsania.android.qrcode.generator

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayInputStream
import java.util.Base64
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QRCodeGeneratorWrapTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun base64PngReadsBackAsTheSameText() {
        val base64 = QRCodeGeneratorWrap.generateQRCode("""{"content":"https://example.test/?q=二维码","width":240,"height":240}""", context)
        // The MIME decoder skips line separators, so a base64 string split across lines still
        // decodes.
        val image = ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)))
        assertEquals(240, image.width)
        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels)))
        // The UTF-8 hint lets the non-ASCII part of the URL decode back to the same characters.
        val text = QRCodeReader().decode(bitmap, mapOf(DecodeHintType.CHARACTER_SET to "UTF-8")).text
        assertEquals("https://example.test/?q=二维码", text)
        val path = QRCodeGeneratorWrap.generateQRCode("""{"content":"x","width":64,"height":64,"returnType":1}""", context)
        // With returnType 1 the result is a path to an image file, whose width is 64 as requested.
        assertEquals(64, ImageIO.read(java.io.File(path)).width)
    }

    @Test
    fun emptyTextOrMissingSizeGivesEmptyResult() {
        assertEquals("", QRCodeGeneratorWrap.generateQRCode("""{"content":"","width":100,"height":100}""", context))
        assertEquals("", QRCodeGeneratorWrap.generateQRCode("""{"content":"x"}""", context))
    }
}
