/*
 * Shows the splash images found in assets one after another in a full-window overlay on the
 * activity, then removes the overlay and calls a listener. All state sits in one shared instance:
 * the activity, the sorted file list, the position of the next image and the start time. showView
 * builds the overlay and sorts the names by their numeric suffix, then handleSplashShow runs
 * itself again through Handler posts: an optional cross-fade, then the new bitmap, then a 2500 ms
 * hold, then the next image. dismissView ends the run whether the list was empty or used up. The
 * Handler posts run on the thread that called showView.
 */
package com.garvobex.onesdk.frame.ui.splash;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvobex.onesdk.common.utils.AssetsUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.sdk.base.util.ScreenUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 闪屏管理页面
 */
public class SplashView {
  /**
   * Volatile so the double-checked locking in getInstance never hands out a partly built object.
   */
  private static volatile SplashView instance;
  private Activity activity;
  /**
   * Set true only when at least one file exists and cleared in dismissView, so a second showView
   * during a run does nothing.
   */
  private boolean isShowing;
  private ImageView splashImageView;
  private LinearLayout splashLayout;
  private SplashDismissListener dismissListener;
  /**
   * Position of the image being prepared; the delayed callbacks read it, so it moves on only after
   * that image is set.
   */
  private int index;
  private List<String> splashFileList;

  /**
   * Zero means no slideshow started, otherwise the wall-clock start in ms; dismissView uses it for
   * both the duration and the log text.
   */
  private long totalTime;

  private SplashView() {
  }

  public static SplashView getInstance() {
    if (instance == null) {
      synchronized (SplashView.class) {
        if (instance == null) {
          instance = new SplashView();
        }
      }
    }
    return instance;
  }

  public boolean isShowing() {
    return isShowing;
  }

  public void showView(final Activity activity, final SplashDismissListener listener) {
    if (isShowing) {
      return;
    }
    this.activity = activity;
    dismissListener = listener;

    // Reset first so that a dismiss on an empty list logs the no-files message, not a stale
    // duration.
    totalTime = 0;

    // The overlay is added before the list is loaded, so an empty list still has a layout for
    // dismissView to remove.
    initView();
    splashFileList = getSortedSplashList();
    if (splashFileList != null && splashFileList.size() > 0) {
      index = 0;
      isShowing = true;
      totalTime = System.currentTimeMillis();
      ScreenUtil.getInstance().hideNavigationBar(activity.getWindow());
      SaTrackManager.getInstance().saTrackEvent("500782", true);
      LogUtil.p("【闪屏】开始，共" + splashFileList.size() + "张图片，" + splashFileList);
      handleSplashShow();
    }else{
      // No files: the overlay comes down at once and the listener is still called, synchronously
      // inside showView.
      dismissView();
    }
  }

  private void initView() {
    //添加闪屏imageview
    splashImageView = new ImageView(activity);
    //   setScaleType(CENTER_CROP) 居中裁剪缩放，主图居中
    splashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    //总布局
    splashLayout = new LinearLayout(activity);
    // White shows through wherever no bitmap is drawn, for example before the first image is
    // decoded.
    splashLayout.setBackgroundColor(Color.WHITE);
    splashLayout.addView(splashImageView, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT));

    if (splashLayout != null) {
      ViewParent parent = splashLayout.getParent();
      if (parent != null) {
        ((ViewGroup) parent).removeView(splashLayout);
      }
    }
    //root渲染
    ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
    // Added to the decor view, so the overlay covers the whole window, content and all.
    root.addView(splashLayout);
  }

  private List<String> getSortedSplashList() {
    List<String> assetsList = AssetsUtil.getSplashFile(activity);
    // A null or empty list both become null, and showView then dismisses at once.
    if (assetsList == null || assetsList.size() == 0) {
      LogUtil.p("assets/garvobex/目录下文件为空");
      return null;
    } else {
      // Sorts the returned list in place, numeric suffix first.
      Collections.sort(assetsList, new SplashComparator());
    }
    return assetsList;
  }

  /**
   * Example with three files where the second fails to decode: file 0 shows for 2500 ms, file 1 is
   * skipped with no delay and file 2 follows straight away; when index passes the end, dismissView
   * runs.
   */
  private void handleSplashShow() {
    if (index < splashFileList.size()) {
      Bitmap lastBitmap = null;
      Drawable mDrawable = splashImageView.getDrawable();
      if(mDrawable instanceof BitmapDrawable){
        lastBitmap = ((BitmapDrawable)mDrawable).getBitmap();
      }

      final Bitmap finalLastBitmap = lastBitmap;
      final Bitmap finalBitmap = getDisplayBitmapOfIndex(index);
      // A file that fails to decode is skipped at once by recursion; if every remaining file
      // fails, the recursion reaches dismissView.
      if(finalBitmap == null) {
        index++;
        handleSplashShow();
        return;
      }
      int animationOffset = handleSplashTransitionShow(finalLastBitmap, finalBitmap);
      // Waits for the fade to end (400 ms by default), then swaps the TransitionDrawable for the
      // plain new bitmap, so with a fade the next step starts 2900 ms later.
      new Handler().postDelayed(() -> {
        LogUtil.p("【闪屏】显示图片" + splashFileList.get(index) + " 2500ms");
        splashImageView.setImageBitmap(finalBitmap);
        // The identity check keeps the bitmap now on screen from being recycled.
        if (finalLastBitmap != null && finalLastBitmap != finalBitmap && !finalLastBitmap.isRecycled()) {
            finalLastBitmap.recycle();
        }
        // Advanced only here, so the log line above names the same file as the bitmap being set.
        index++;
        new Handler().postDelayed(this::handleSplashShow, 2500);
      }, animationOffset);
    } else {
      dismissView();
    }
  }

  /**
   * Returns how long to wait before setting the new bitmap: the fade length in ms, or 0 for the
   * first image, when there is no previous bitmap, or when the meta-data flag is off (it defaults
   * to false).
   */
  private int handleSplashTransitionShow(Bitmap oldDrawable, Bitmap newDrawable){
    if(index == 0) {
      //第一张不处理
      return 0;
    }

    if(oldDrawable == null) {
      return 0;
    }

    if(!ManifestUtil.getBooleanMetaData(activity, "btSplashTransitionEnable", false)){
      return 0;
    }

    int duration = ManifestUtil.getIntMetaData(activity, "btSplashTransitionDuration");
    // A meta-data value of zero or below falls back to 400 ms.
    duration = duration > 0 ? duration : 400;

    boolean success = showTransitionDrawable(oldDrawable,  newDrawable, duration);

    return success ? duration : 0;
  }

  /**
   * Called from dismissView to free the last bitmap shown before the view is dropped.
   */
  private void recycleBitmap() {
    BitmapDrawable mDrawable = (BitmapDrawable) splashImageView.getDrawable();
    if (mDrawable == null) {
      return;
    }
    if (!mDrawable.getBitmap().isRecycled()) {
      mDrawable.getBitmap().recycle();
    }
  }

  /**
   * Loads the file under "garvobex/" scaled for the screen size. A null result makes
   * handleSplashShow move on to the next file.
   */
  private Bitmap getDisplayBitmapOfIndex(int index) {
    if (index < 0) {
      LogUtil.e("列表下标数据处理错误，index=" + index);
      return null;
    }

    // List entries are names relative to the "garvobex/" assets folder, so the folder is prefixed
    // here.
    String splashFile = "garvobex/" + splashFileList.get(index);
    int screenWidth = ScreenUtil.getScreenWidth(activity);
    int screenHeight = ScreenUtil.getScreenHeight(activity);

    return SplashBitmapCropHelper.decodeDisplayBitmap(activity, splashFile, screenWidth, screenHeight);
  }

  /**
   * Layer 0 is the old bitmap and layer 1 the new one; startTransition fades from the first to the
   * second over the given ms.
   */
  private boolean showTransitionDrawable(final Bitmap oldDrawable, final Bitmap finalBitmap, int duration) {
    if (oldDrawable == null) {
      return false;
    }

    Resources resources = activity.getResources();
    TransitionDrawable transitionDrawable = new TransitionDrawable(
        new Drawable[]{
            new BitmapDrawable(resources, oldDrawable),
            new BitmapDrawable(resources, finalBitmap)
        });
    splashImageView.setImageDrawable(transitionDrawable);
    transitionDrawable.startTransition(duration);
    LogUtil.p("【闪屏】显示过渡效果 " + duration + "ms");
    return true;
  }

  private void dismissView() {
    // Math.abs keeps the logged duration non-negative if the wall clock is set back during the
    // run.
    long costTime = totalTime == 0 ? 0: Math.abs(System.currentTimeMillis() - totalTime);
    String timeText = totalTime == 0 ? "/assets/garvobex/下没有检索到闪屏文件" : "共显示" + costTime + "ms";
    LogUtil.p("【闪屏】结束，" + timeText );
    // Cleared before the listener runs, so the listener may start a new showView.
    isShowing = false;
    SaTrackManager.getInstance().saTrackEvent("500783", true);
    // Both views are nulled so that the next showView builds fresh ones.
    if (splashImageView != null) {
      recycleBitmap();
      splashImageView.setVisibility(View.GONE);
      splashImageView = null;
    }
    if (splashLayout != null) {
      ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
      root.removeView(splashLayout);
      splashLayout = null;
    }
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  /**
   * 按文件名中最后一个"_"与"."之间的序号排序
   */
  static class SplashComparator implements Comparator {

    /**
     * Orders by the integer between the last "_" and the last ".". This makes "a_2.png" sort
     * before "a_10.png", unlike text order. A name without "_" uses everything before the dot. A
     * name whose number cannot be parsed sorts after the numbered names, and such names sort by text.
     */
    public int compare(Object arg0, Object arg1) {
      String splash0 = (String) arg0;
      String splash1 = (String) arg1;
      // The index text lies between the last "_" and the last ".", e.g. "s_12.png" gives "12".
      String photoIndex0 = splash0.substring(splash0.lastIndexOf("_") + 1, splash0.lastIndexOf("."));
      String photoIndex1 = splash1.substring(splash1.lastIndexOf("_") + 1, splash1.lastIndexOf("."));
      try {
        int int0 = Integer.parseInt(photoIndex0);
        int int1 = Integer.parseInt(photoIndex1);

        if (int0 > int1) {
          return 1;
        } else if (int0 < int1) {
          return -1;
        } else {
          return 0;
        }
      }catch (Exception e){
        LogUtil.w("闪屏图片排序异常", e);
        // Reached when either side fails to parse; e.g. compare("s_x.png", "s_3.png") returns 1,
        // so "s_3.png" comes first.
        if (parseIndexOrNull(photoIndex0) != null) {
          return -1;
        }
        if (parseIndexOrNull(photoIndex1) != null) {
          return 1;
        }
        return splash0.compareTo(splash1);
      }
    }

    private static Integer parseIndexOrNull(String photoIndex) {
      try {
        return Integer.parseInt(photoIndex);
      } catch (NumberFormatException e) {
        return null;
      }
    }
  }

  /**
   * Called once per dismiss, on the thread that drives the slideshow.
   */
  public interface SplashDismissListener {
    void onDismiss();
  }
}
