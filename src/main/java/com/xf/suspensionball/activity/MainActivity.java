/*
 * Builds the app's settings screen from the preferences XML, with a header panel that shows
 * whether the app's accessibility service is enabled. onResume recolors the panel each time the
 * screen returns, and tapping the panel opens the system accessibility settings. Dragging the
 * "operate_radius" slider shows a full-screen preview overlay: onSeekStart adds it, onSeekChanged
 * recomputes the mask from stored preferences, and onSeekEnd removes it. Picking an icon goes from
 * PrefIcon to onPickImage, then to ImagePickActivity, and the returned path comes back to the icon
 * preference through onActivityResult. When "hide_from_recents" is on, the app task is excluded
 * from recents on stop.
 */
package com.xf.suspensionball.activity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xf.suspensionball.Callback;
import com.xf.suspensionball.CircleMaskView;
import com.xf.suspensionball.DensityUtil;
import com.xf.suspensionball.PopupDialog;
import com.xf.suspensionball.PrefSeekListener;
import com.xf.suspensionball.PrefsHelper;
import com.xf.suspensionball.R;
import com.xf.suspensionball.preference.PrefIcon;
import com.xf.suspensionball.preference.PrefSeek;

import java.util.List;

/**
 * Serves as the listener for its own preferences: help-row clicks, status-panel clicks, image
 * picking and slider tracking all land here.
 */
@SuppressWarnings("deprecation")
public class MainActivity
        extends PreferenceActivity
        implements Preference.OnPreferenceClickListener, View.OnClickListener, Callback, PrefSeekListener {

    @Override
    public void onClick(View view) {
        // The toast is shown only while the service is off, but the settings screen opens in
        // either case.
        if (!isAccessibilityServiceEnabled()) {
            Toast.makeText(this, R.string.toast_grant_permission, Toast.LENGTH_LONG)
                    .show();
        }
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before the findPreference calls below, which find nothing until the XML is
        // loaded.
        addPreferencesFromResource(R.xml.preferences);
        ListView listView = getListView();
        // With clipping off and 40 dp of bottom padding, the last row can scroll up clear of the
        // screen's bottom edge instead of being cut off there.
        listView.setClipToPadding(false);
        listView.setPadding(
                0, 0, 0, (int) DensityUtil.dpToPx(this, 40.0f));
        iconPref = (PrefIcon) findPreference("icon");
        View inflate = this.getLayoutInflater().inflate(R.layout.header, null);
        statusText = inflate.findViewById(R.id.status_text);
        listView.addHeaderView(inflate);
        // Picking an image comes back here through onPickImage and then onActivityResult.
        iconPref.pickerListener = this;
        ((PrefSeek) findPreference("operate_radius")).seekListener =
                this;
        findPreference("fade_out_help").setOnPreferenceClickListener(this);
        findPreference("mouse_mode_help").setOnPreferenceClickListener(this);
        // The panel background is expected to be a LayerDrawable whose first layer is a
        // GradientDrawable; onResume recolors that layer to show the status.
        LinearLayout linearLayout = findViewById(R.id.status_panel);
        statusGradient = (GradientDrawable)
                ((LayerDrawable) linearLayout.getBackground())
                        .getDrawable(0);
        linearLayout.setOnClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Other keys do nothing, but returning true still marks the click as handled.
        switch (key) {
            case "fade_out_help":
                this.showHelpDialog(R.string.fade_out_help);
                break;
            case "mouse_mode_help":
                this.showHelpDialog(R.string.mouse_mode_help);
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, so returning from the system settings refreshes the
        // panel.
        boolean enabled = isAccessibilityServiceEnabled();
        int color = enabled ? R.color.purple_600 : R.color.red_500;
        statusText.setText(enabled ? R.string.status_enabled : R.string.status_disabled);
        statusGradient.setColor(getColor(color));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A missing value counts as true, so recents hiding is on by default.
        if (
                PrefsHelper.getPreferences(this)
                        .getBoolean("hide_from_recents", true)) {
            List<ActivityManager.AppTask> appTasks =
                    ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                            .getAppTasks();
            appTasks.get(0).setExcludeFromRecents(true);
        }
    }

    /**
     * Recolored in onResume; it is the first layer of the status panel background.
     */
    private GradientDrawable statusGradient;
    /**
     * Built on first use and reused, with only the message changing per call.
     */
    private PopupDialog helpDialog;
    private TextView statusText;
    private PrefIcon iconPref;
    /**
     * Created on the first slider drag and reused; it is added at each drag start and removed at
     * each drag end.
     */
    private CircleMaskView overlayView;
    private WindowManager.LayoutParams overlayParams;

    private void showHelpDialog(int resId) {
        if (helpDialog == null) {
            helpDialog = new PopupDialog(this)
                    .addCancelButton(R.string.close_dialog, null)
                    .setTitle(R.string.title_help);
        }
        helpDialog.setMessage(resId).showAt(getListView(), Gravity.CENTER);
    }

    private boolean isAccessibilityServiceEnabled() {
        // Only services reporting generic feedback are listed, and a null list counts as disabled.
        List<AccessibilityServiceInfo> enabledServiceList =
                ((AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE))
                        .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
        if (enabledServiceList != null) {
            // Enabled only when an entry's id matches the app's own service component id exactly.
            for (int i = enabledServiceList.size() - 1;
                 i >= 0;
                 i--) {
                if (enabledServiceList.get(i).getId()
                        .equals(
                                "com.xf.suspensionball/.service.MainService")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        // Only RESULT_OK carries a path; anything else leaves the icon unchanged.
        if (resultCode == RESULT_OK) {
            iconPref.onPick(
                    data.getStringExtra("data1"));
        }
    }

    @Override
    public final void onPickImage() {
        // onActivityResult does not check this request code, so any RESULT_OK result reaches the
        // icon preference.
        startActivityForResult(
                new Intent(this, ImagePickActivity.class),
                0);
    }

    /**
     * Called on every user move of the slider. The mask only changes once onSeekStart has
     * attached the overlay.
     */
    @Override
    public final void onSeekChanged(PrefSeek preference) {
        if ("operate_radius".equals(preference.getKey()) && overlayView != null && overlayView.isAttachedToWindow()) {
            CircleMaskView maskView = overlayView;
            // The center comes from stored screen ratios; for example, a 1080 px wide screen with
            // the default 0.5 ratio gives centerX 540.
            float centerX = getResources().getDisplayMetrics().widthPixels *
                                     PrefsHelper.getPreferences(this).getFloat("width_ratio", 0.5f);
            float centerY = getResources().getDisplayMetrics().heightPixels
                                       * PrefsHelper.getPreferences(this).getFloat("height_ratio", 0.5f);
            // The outer radius is the slider progress taken as dp; without a bound seek bar it is
            // 0.
            float distance = DensityUtil.dpToPx(this,
                    preference.seekBar == null ? 0 : preference.seekBar.getProgress());
            // Integer division: with the default 30 by 30 size, 30 / 2 + 5 gives 20 dp, so the
            // inner circle is slightly larger than the ball.
            float innerRadius = DensityUtil.dpToPx(this,
                    Math.max(PrefsHelper.getPreferences(this).getInt("width", 30),
                             PrefsHelper.getPreferences(this).getInt("height", 30)) / 2 + 5);
            maskView.centerX = centerX;
            maskView.centerY = centerY;
            maskView.outerRadius = distance;
            maskView.innerRadius = innerRadius;
            // The new geometry shows only after the redraw.
            maskView.invalidate();
        }
    }

    @Override
    public final void onSeekEnd(PrefSeek preference) {
        if ("operate_radius".equals(preference.getKey())) {
            try {
                // If the view is not attached, the exception is printed and ignored, and the drag
                // ends normally.
                getWindowManager().removeViewImmediate(overlayView);
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }

    @Override
    public final void onSeekStart(PrefSeek preference) {
        if ("operate_radius".equals(preference.getKey())) {
            if (overlayView == null) {
                // Full-screen translucent overlay that previews the operating radius
                overlayView = new CircleMaskView(this);
                overlayParams = new WindowManager.LayoutParams();
                overlayParams.format =
                        PixelFormat.TRANSLUCENT;
                // Not focusable and not touchable, so the slider underneath keeps receiving the
                // drag; laid out in screen space with translucent bars, so it covers the whole
                // display.
                overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                overlayParams.gravity = Gravity.LEFT | Gravity.TOP;
                overlayParams.width = overlayParams.height =
                        ViewGroup.LayoutParams.MATCH_PARENT;
                // An application window added through this activity's own window manager.
                overlayParams.type =
                        WindowManager.LayoutParams.TYPE_APPLICATION;
            }
            try {
                // Adding a view that is already attached throws; the error is printed and the drag
                // goes on without a preview.
                getWindowManager().addView(overlayView,
                                           overlayParams);
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }

}
