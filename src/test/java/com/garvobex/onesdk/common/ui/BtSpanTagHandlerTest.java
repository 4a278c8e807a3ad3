/*
 * Checks that BtSpanTagHandler turns the style attribute of a custom tag into spans that cover
 * only the tag's own text. Html.fromHtml passes tags it does not know to the handler, so the name
 * given to the constructor must match the tag used in the markup. A second string checks that a
 * font size that is not a number is skipped while the colour still applies.
 */
package com.garvobex.onesdk.common.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BtSpanTagHandlerTest {

    @Test
    public void styleOfTheTagColoursAndBoldsItsTextOnly() {
        Spanned text = Html.fromHtml("注销后<spanBt style=\"color:#FF0000; font-weight:bold\">无法恢复</spanBt>。",
                Html.FROM_HTML_MODE_LEGACY, null, new BtSpanTagHandler("spanBt"));

        ForegroundColorSpan[] colors = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, colors.length);
        // #FF0000 is Color.RED, 0xFFFF0000, once full alpha is added.
        assertEquals(Color.RED, colors[0].getForegroundColor());
        // The colour covers only 无法恢复, not 注销后 before the tag or 。 after it.
        assertEquals("无法恢复", text.subSequence(text.getSpanStart(colors[0]), text.getSpanEnd(colors[0])).toString());
        StyleSpan[] styles = text.getSpans(0, text.length(), StyleSpan.class);
        // font-weight:bold becomes a bold StyleSpan.
        assertEquals(Typeface.BOLD, styles[0].getStyle());

        // a size that is no number adds no size span, and the rest of the style still applies
        Spanned keyword = Html.fromHtml("<spanBt style=\"font-size:large; color:#FF0000\">大</spanBt>",
                Html.FROM_HTML_MODE_LEGACY, null, new BtSpanTagHandler("spanBt"));
        assertEquals(0, keyword.getSpans(0, keyword.length(), AbsoluteSizeSpan.class).length);
        assertEquals(1, keyword.getSpans(0, keyword.length(), ForegroundColorSpan.class).length);
    }
}
