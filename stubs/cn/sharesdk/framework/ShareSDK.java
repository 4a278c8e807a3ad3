// Stand-in for ShareSDK (cn.sharesdk.framework), which no registry serves. As the real SDK does,
// it hands out a platform only after MobSDK init and the privacy grant, and only when
// assets/ShareSDK.xml lists it without Enable="false".
package cn.sharesdk.framework;

import android.content.Context;

import com.mob.MobSDK;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    private ShareSDK() {
    }

    public static synchronized Platform getPlatform(String name) {
        Context context = MobSDK.getContext();
        if (context == null || !MobSDK.isPolicyGranted() || !Platform.isKnown(name)) {
            return null;
        }
        Platform platform = platforms.get(name);
        if (platform == null && isEnabled(context, name)) {
            platform = new Platform(name, context);
            platforms.put(name, platform);
        }
        return platform;
    }

    private static boolean isEnabled(Context context, String name) {
        try (InputStream in = context.getAssets().open("ShareSDK.xml")) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName(name);
            return nodes.getLength() > 0 && !"false".equals(((Element) nodes.item(0)).getAttribute("Enable"));
        } catch (Exception e) {
            return false;
        }
    }
}
