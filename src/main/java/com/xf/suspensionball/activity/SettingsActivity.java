/*
 * Shows one preference group, chosen by the launching intent's action, and gives a live preview of
 * the touch radius while the "operate_radius" slider is dragged. When dragging starts, a
 * full-screen overlay that ignores touch is added to this activity's window. Each slider change
 * redraws the overlay's two circles from stored position ratios and sizes, and the overlay is
 * removed when dragging ends. The icon preference sends its image-pick request back here. This
 * activity starts the picker and passes the returned string back to that preference.
 */
package com.xf.suspensionball.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.xf.suspensionball.Callback;
import com.xf.suspensionball.R;
import com.xf.suspensionball.PrefSeekListener;
import com.xf.suspensionball.DensityUtil;
import com.xf.suspensionball.PrefsHelper;
import com.xf.suspensionball.CircleMaskView;
import com.xf.suspensionball.preference.PrefIcon;
import com.xf.suspensionball.preference.PrefSeek;

public class SettingsActivity extends PreferenceActivity
        implements Callback, PrefSeekListener
{
    /**
     * Assigned only when the "appearence" group is loaded, where it receives picked image results.
     */
    private PrefIcon iconPref;

    @Override
    public final void onPickImage()
    {
        // The picker's OK result arrives in onActivityResult, which forwards its "data1" extra to
        // the icon preference.
        startActivityForResult(new Intent(this, ImagePickActivity.class), 0);
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            iconPref.onPick(data.getStringExtra("data1"));
        }
    }

    /**
     * Created on the first seek start and reused for later drags; it is added to and removed from
     * the window once per drag.
     */
    private CircleMaskView overlayView;

    private WindowManager.LayoutParams overlayParams;

    @Override
    public final void onSeekChanged(final PrefSeek seek)
    {
        // Redraws only while the overlay is attached, so nothing is drawn if addView failed or the
        // drag has already ended.
        if ("operate_radius".equals(seek.getKey()) && overlayView != null && overlayView.isAttachedToWindow())
        {
            final CircleMaskView overlay = overlayView;
            // The center is the stored ratio times the screen size; for example, width_ratio 0.5
            // on a 1080-pixel-wide screen gives centerX 540.
            final float centerXValue = this.getResources().getDisplayMetrics().widthPixels * PrefsHelper.getPreferences(this).getFloat("width_ratio", 0.5f);
            final float centerYValue = this.getResources().getDisplayMetrics().heightPixels * PrefsHelper.getPreferences(this).getFloat("height_ratio", 0.5f);
            // The outer radius follows the slider position, read as dp, and is 0 when the seek bar
            // is absent.
            final float outerRadiusValue = DensityUtil.dpToPx(this, seek.seekBar == null ? 0 : seek.seekBar.getProgress());
            // The inner radius is 5 dp plus half the larger stored ball dimension, using integer
            // division; the defaults 30 and 30 give 5 + 15 = 20 dp.
            final float innerRadiusValue = DensityUtil.dpToPx(this, 5 + Math.max(PrefsHelper.getPreferences(this).getInt("width", 30), PrefsHelper.getPreferences(this).getInt("height", 30)) / 2);
            overlay.centerX = centerXValue;
            overlay.centerY = centerYValue;
            overlay.outerRadius = outerRadiusValue;
            overlay.innerRadius = innerRadiusValue;
            // Requests a redraw so the overlay paints with the new geometry.
            overlay.invalidate();
        }
    }

    @Override
    public final void onSeekEnd(final PrefSeek seek)
    {
        if ("operate_radius".equals(seek.getKey()))
        {
            try
            {
                // An exception here, such as when the overlay was never attached, is logged
                // instead of ending the drag with a crash.
                getWindowManager().removeViewImmediate(overlayView);
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onSeekStart(final PrefSeek seek)
    {
        if ("operate_radius".equals(seek.getKey()))
        {
            if (overlayView == null)
            {
                overlayView = new CircleMaskView(this);
                overlayParams = new WindowManager.LayoutParams();
                // 设置图片格式，效果为背景透明
                overlayParams.format = PixelFormat.TRANSLUCENT;
                // 设置浮动窗口不可聚焦、不可触摸，全屏半透明显示
                overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                // 调整悬浮窗口至左上角
                overlayParams.gravity = Gravity.LEFT | Gravity.TOP;

                // 设置悬浮窗口长宽数据
                overlayParams.width = overlayParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                // An application-level window added through this activity's WindowManager, so it
                // lies over this activity's content.
                overlayParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            }
            try
            {
                // If adding fails, the failure is logged and onSeekChanged skips drawing because
                // the view is not attached.
                getWindowManager().addView(overlayView, overlayParams);
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The intent action chooses which preference XML to inflate; an empty action closes the
        // screen at once.
        final String groupName = this.getIntent().getAction();
        if (TextUtils.isEmpty(groupName))
        {
            finish();
        }
        else
        {
            switch (groupName)
            {
                case "appearence":
                    setTitle(R.string.header_appearence);
                    // After inflation, the icon preference is looked up and wired so that its pick
                    // request calls onPickImage.
                    addPreferencesFromResource(R.xml.pref_appearence);
                    (iconPref = (PrefIcon) this.findPreference("icon")).pickerListener = this;
                    break;

                case "advance":
                    setTitle(R.string.header_advance);
                    addPreferencesFromResource(R.xml.pref_advance);
                    break;

                case "mouse":
                    setTitle(R.string.menu_mouse_config);
                    addPreferencesFromResource(R.xml.pref_mouse);
                    // Only this group's radius slider reports seek events, and those events drive
                    // the overlay preview.
                    final PrefSeek operateRadiusPref = (PrefSeek) this.findPreference("operate_radius");
                    operateRadiusPref.seekListener = this;
                    break;

                case "gesture":
                    setTitle(R.string.header_gesture);
                    addPreferencesFromResource(R.xml.pref_gesture);
                    break;

                // Any unrecognized action closes the activity without showing preferences.
                default:
                    finish();
                    break;
            }
        }

    }
}
