/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which no registry serves.
 * It is not the engine: it holds the activity, shows a plain view where the game would render, takes the
 * lifecycle calls, and records every UnitySendMessage so that a run or a test can read what the app sent.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    private static final List<String[]> SENT = new ArrayList<>();

    private boolean paused = true;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        View game = new View(context);
        game.setBackgroundColor(Color.rgb(0x23, 0x1f, 0x20));
        addView(game, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Unity's message to a game object's method; here it is recorded and printed. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (SENT) {
            SENT.add(new String[]{gameObject, method, message});
        }
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
    }

    public static List<String[]> sentMessages() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    public static void clearSentMessages() {
        synchronized (SENT) {
            SENT.clear();
        }
    }

    public View getView() {
        return this;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void quit() {
        paused = true;
        currentActivity = null;
    }

    public void destroy() {
        quit();
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void newIntent(Intent intent) {
    }

    public void lowMemory() {
    }
}
