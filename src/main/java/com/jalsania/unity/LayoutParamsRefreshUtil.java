/*
 * Forces the Unity player view to lay itself out again by rewriting its layout size, alternately
 * one pixel larger and exact, and logs each attempt in memory for reading back as JSON.
 * setUnityPlayer and setMainActivity fill the static fields every pass uses, and no pass resizes
 * anything until SetIsStartUpFinishInitedTrue has run on API 26 or later. RefreshLayoutParamsLua
 * and RefreshLayoutParamsNative each run one pass at once and another 500 ms later, tagged by
 * source and pass; GetLayoutInfosJsonString returns the log, ClearLayoutInfos empties it, and
 * GetUnityViewRect reports where the view sits.
 */
package com.jalsania.unity;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutParamsRefreshUtil {

    private static UnityPlayer unityPlayer;

    private static Activity mainActivity;

    public static void setUnityPlayer(UnityPlayer unityPlayer) {
        LayoutParamsRefreshUtil.unityPlayer = unityPlayer;
    }

    public static void setMainActivity(Activity mainActivity) {
        LayoutParamsRefreshUtil.mainActivity = mainActivity;
    }

    public static void RefreshLayoutParamsLua(String param) {
        RefreshLayoutParams("Lua 1");
        // new Handler() binds to the calling thread's Looper, so the caller's thread needs one;
        // the second pass runs there after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RefreshLayoutParams("Lua 0");
            }
        }, 500);
    }

    public static void RefreshLayoutParamsNative() {
        RefreshLayoutParams("Native 1");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RefreshLayoutParams("Native 0");
            }
        }, 500);
    }

    private static void RefreshLayoutParams(String source) {
        // Skipped entirely, without a log entry, before API 26 or until the startup flag is set;
        // past this point unityPlayer must already be set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isStartUpFinishInited) {
            // The counter and log grow for every gated pass, including ones that find the view
            // unmeasured, so entries are numbered 1, 2, 3 in call order.
            index++;
            LayoutInfo layoutInfo = new LayoutInfo();
            layoutInfos.add(layoutInfo);
            layoutInfo.index = index;
            layoutInfo.source = source;
            int viewWidth = unityPlayer.getView().getWidth();
            int viewHeight = unityPlayer.getView().getHeight();
            layoutInfo.viewWidth = viewWidth;
            layoutInfo.viewHeight = viewHeight;
            // A view not yet measured has width or height 0; then nothing is resized and the entry
            // keeps -1 for the parent, fixed and deltaed sizes.
            if (viewWidth > 0 && viewHeight > 0) {
                int fixedWidth = viewWidth;
                int fixedHeight = viewHeight;
                ViewGroup parent = (ViewGroup) unityPlayer.getView().getParent();
                if (parent != null) {
                    int parentWidth = parent.getWidth();
                    int parentHeight = parent.getHeight();
                    layoutInfo.parentWidth = parentWidth;
                    layoutInfo.parentHeight = parentHeight;
                    // The parent's size wins when it is measured, so the view is pushed back to
                    // fill its container; otherwise the view's own size is reused.
                    if (parentWidth > 0 && parentHeight > 0) {
                        fixedWidth = parentWidth;
                        fixedHeight = parentHeight;
                    }
                }
                layoutInfo.fixedWidth = fixedWidth;
                layoutInfo.fixedHeight = fixedHeight;
                // delta flips on every resizing pass and is shared by both entry points. Starting
                // from 0 with a 1080x2400 parent, the first pass writes 1081x2401 and the delayed
                // one 1080x2400, so a lone pair ends at the exact size.
                delta = delta == 0 ? 1 : 0;
                int deltaedWidth = fixedWidth + delta;
                int deltaedHeight = fixedHeight + delta;
                layoutInfo.deltaedWidth = deltaedWidth;
                layoutInfo.deltaedHeight = deltaedHeight;
                // The existing LayoutParams object is edited in place; the new size takes effect
                // on the requestLayout posted below, which only happens when an activity has been
                // set.
                unityPlayer.getView().getLayoutParams().width = deltaedWidth;
                unityPlayer.getView().getLayoutParams().height = deltaedHeight;
                if (mainActivity != null) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unityPlayer.getView().requestLayout();
                        }
                    });
                }
            }
        }
    }

    private static int index = 0;

    private static int delta = 0;

    /**
     * One log record per pass; -1 marks a size that pass never measured or computed.
     */
    private static class LayoutInfo {

        public int index = -1;

        public String source = "";

        public int viewWidth = -1;

        public int viewHeight = -1;

        public int parentWidth = -1;

        public int parentHeight = -1;

        public int fixedWidth = -1;

        public int fixedHeight = -1;

        public int deltaedWidth = -1;

        public int deltaedHeight = -1;
    }

    private static boolean isStartUpFinishInited = false;

    public static void SetIsStartUpFinishInitedTrue(String param) {
        isStartUpFinishInited = true;
    }

    /**
     * Reads both views' window positions and subtracts, so x and y are offsets of the Unity view
     * from the content view: a Unity view at (0, 120) under content at (0, 80) gives x 0, y 40.
     * Needs both setters to have run.
     */
    public static String GetUnityViewRect(String param) {
        View unityView = unityPlayer.getView();
        View contentView = mainActivity.findViewById(android.R.id.content);
        int[] unityViewLocation = new int[2];
        int[] contentViewLocation = new int[2];
        unityView.getLocationInWindow(unityViewLocation);
        contentView.getLocationInWindow(contentViewLocation);
        JSONObject rect = new JSONObject();
        try {
            rect.put("x", unityViewLocation[0] - contentViewLocation[0]);
            rect.put("y", unityViewLocation[1] - contentViewLocation[1]);
            rect.put("width", unityView.getWidth());
            rect.put("height", unityView.getHeight());
        } catch (JSONException e) {
            // JSONException is rethrown unchecked, so callers never receive a partial rect.
            throw new IllegalStateException(e);
        }
        return rect.toString();
    }

    private static ArrayList<LayoutInfo> layoutInfos = new ArrayList<>();

    public static String GetLayoutInfosJsonString(String param) {
        JSONArray jsonArray = new JSONArray();
        for (LayoutInfo layoutInfo : layoutInfos) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("index", layoutInfo.index);
                jsonObject.put("source", layoutInfo.source);
                jsonObject.put("viewWidth", layoutInfo.viewWidth);
                jsonObject.put("viewHeight", layoutInfo.viewHeight);
                jsonObject.put("parentWidth", layoutInfo.parentWidth);
                jsonObject.put("parentHeight", layoutInfo.parentHeight);
                jsonObject.put("fixedWidth", layoutInfo.fixedWidth);
                jsonObject.put("fixedHeight", layoutInfo.fixedHeight);
                jsonObject.put("fixedHeight", layoutInfo.fixedHeight);
                jsonObject.put("deltaedWidth", layoutInfo.deltaedWidth);
                jsonObject.put("deltaedHeight", layoutInfo.deltaedHeight);
                // viewWidth and viewHeight are read before the resize, so normal says the view
                // already matched its parent at the start of that pass; a missing parent leaves -1
                // there and normal false.
                boolean normal = (layoutInfo.viewWidth == layoutInfo.parentWidth
                        && layoutInfo.viewHeight == layoutInfo.parentHeight
                        && layoutInfo.viewWidth > 0
                        && layoutInfo.viewHeight > 0);
                jsonObject.put("normal", normal);
            } catch (JSONException e) {
                // On a failed put the partly filled object is still appended below.
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    public static void ClearLayoutInfos(String param) {
        layoutInfos.clear();
    }
}
