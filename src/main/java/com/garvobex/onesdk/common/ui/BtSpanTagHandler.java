/*
 * Styles the text inside one chosen HTML tag while Android's Html parser runs, acting as its
 * Html.TagHandler. At the opening tag, the tag's attributes are read from the parser by reflection
 * into a map, and the current text length is recorded as the start. At the closing tag, the end is
 * recorded, the style, color and size attributes become spans over that range, and the map is
 * cleared. The start index, end index and attribute map are instance state carried from the
 * opening call to the closing call.
 */
package com.garvobex.onesdk.common.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.sdk.base.util.ConvertUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.XMLReader;

public class BtSpanTagHandler implements Html.TagHandler {

    /**
     * Compared case-insensitively with each tag the parser reports; all other tags pass through
     * untouched.
     */
    private final String tagName;
    /**
     * Attributes of the currently open tag, keyed by name; filled on opening, read and then
     * cleared on closing.
     */
    private final HashMap<String, String> attributes;
    /**
     * Together with stopIndex, this marks the range that every span from setSpan covers.
     */
    private int startIndex = 0;
    private int stopIndex = 0;

    public BtSpanTagHandler(String tagName) {
        this.tagName = tagName;
        this.attributes = new HashMap<String, String>();
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        LogUtil.d("handleTag opening=" + opening + ", tag=" + tag + ", editable=" + output.toString());
        if (tag.equalsIgnoreCase(tagName)) {
            if (opening) {
                processAttributes(xmlReader);
                startSpan(output);
            } else {
                // Spans are built only after the end is recorded, so the range spans the tag's
                // inner text; clearing afterwards keeps one tag's attributes from reaching the
                // next tag.
                endSpan(output);
                startCssStyle(output);
                attributes.clear();
            }
        }
    }

    private void processAttributes(final XMLReader xmlReader) {
        try {
            // The parser's private fields are read by name; if one is missing or has another type,
            // the exception is logged, the map stays empty and the closing tag adds no span.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);
            // data holds five strings per attribute, with slot 1 used as the name and slot 4 as
            // the value, so attribute 2 reads data[11] and data[14].
            for (int i = 0; i < len; i++) {
                attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        } catch (Exception e) {
            LogUtil.w("解析XML属性异常", e);
        }
        LogUtil.d("processAttributes " + attributes);
    }

    private void startSpan(Editable output) {
        startIndex = output.length();
    }

    public void endSpan(Editable editable) {
        stopIndex = editable.length();
    }

    private void startCssStyle(Editable editable) {
        // The inline style is applied first, then the plain color and size attributes, each adding
        // its own span over the same range.
        setStyle(editable, attributes.get("style"));
        setColor(editable, attributes.get("color"));
        setFontSize(editable, attributes.get("size"));
    }

    private Map<String, String> convertStyle2Map(String style) {
        Map<String, String> styleMap = new HashMap<String, String>();
        // "color: red; font-size:14px" gives {color=red, font-size=14px}; a piece with no colon,
        // or with two colons such as "a:b:c", is dropped.
        String[] styles = style.split(";");
        for (String cssStyle : styles) {
            String[] sp = cssStyle.split(":");
            if (sp.length == 2) {
                styleMap.put(sp[0].trim(), sp[1].trim());
            }
        }
        LogUtil.d("convertStyle2Map style=" + style + ", map=" + styleMap);
        return styleMap;
    }

    private void setStyle(Editable editable, String style) {
        if (TextUtils.isEmpty(style)) {
            return;
        }

        Map<String, String> cssStyle = convertStyle2Map(style);
        setColor(editable, cssStyle.get("color"));
        setFontSize(editable, cssStyle.get("font-size"));
        setFontWeight(editable, cssStyle.get("font-weight"));
    }

    private void setColor(Editable editable, String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }

        // "@name" looks up a color of that name among the system's android resources; an id of 0
        // means no such color, and no span is added.
        if (color.startsWith("@")) {
            String colorName = color.substring(1);
            int colorId = Resources.getSystem().getIdentifier(colorName, "color", "android");
            if (colorId != 0) {
                setSpan(editable, new ForegroundColorSpan(Resources.getSystem().getColor(colorId)));
            }
        } else {
            try {
                // Color.parseColor throws on an unknown color string; the exception is logged and
                // no span is added.
                setSpan(editable, new ForegroundColorSpan(Color.parseColor(color)));
            } catch (Exception e) {
                LogUtil.w("解析颜色异常", e);
            }
        }
    }

    private void setFontSize(Editable editable, String fontSize) {
        if (TextUtils.isEmpty(fontSize)) {
            return;
        }

        // "14px" and "14" both give 14f. A value such as "large" throws a NumberFormatException,
        // which is logged and adds no span.
        float sizePx;
        try {
            sizePx = Float.parseFloat(fontSize.split("px")[0]);
        } catch (NumberFormatException e) {
            LogUtil.w("解析字号异常", e);
            return;
        }
        int sp = ConvertUtils.sp2px(sizePx);
        setSpan(editable, new AbsoluteSizeSpan(sp));
    }

    private void setFontWeight(Editable editable, String fontWeight) {
        if (TextUtils.isEmpty(fontWeight)) {
            return;
        }

        // Only "bold" and "italic" are recognized; other values such as "normal" or "700" add
        // nothing.
        if ("bold".equalsIgnoreCase(fontWeight)) {
            setSpan(editable, new StyleSpan(Typeface.BOLD));
        } else if ("italic".equalsIgnoreCase(fontWeight)) {
            setSpan(editable, new StyleSpan(Typeface.ITALIC));
        }
    }

    private void setSpan(Editable editable, Object what) {
        // With exclusive-exclusive flags, text inserted later at either edge of the range is not
        // covered by the span.
        editable.setSpan(what, startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
