package com.xf.suspensionball.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xf.suspensionball.AppPickListener;
import com.xf.suspensionball.AppPickerDialog;
import com.xf.suspensionball.Callback;
import com.xf.suspensionball.PrefIconLoadTask;
import com.xf.suspensionball.R;

/**
 * Preference that stores an icon path as a string and shows it, or a default drawable when nothing
 * is stored.
 */
public class PrefIcon extends Preference
        implements View.OnClickListener, AppPickListener {

    public PrefIcon(
            Context context,
            AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Reloads only when the stored path differs from the last one loaded, so rebinding the same
     * view does not start a new load task. The path is set before the task runs, which reads it
     * through getIconPath.
     */
    private void refreshIcon() {
        String persistedString =
                this.getPersistedString((String) null);
        if (TextUtils.isEmpty(persistedString)) {
            // Forgets the last path, so that picking it again loads it again.
            iconPath = null;
            if (defaultValue != 0) {
                iconView.setImageResource(this.defaultValue);
                return;
            }
            iconView.setImageResource(
                    R.drawable.ic_nav_drawer);
        } else if (!persistedString.equals(iconPath)) {
            iconPath = persistedString;
            new PrefIconLoadTask(this).execute();
        }
    }

    @Override
    public final void onPickImage() {
        // Picking an image is handed to the owner; with no listener, nothing happens.
        if (pickerListener != null) {
            pickerListener.onPickImage();
        }
    }

    private int defaultValue;
    private ImageView iconView;
    private String iconPath;
    public Callback pickerListener;

    public static String getIconPath(PrefIcon preference) {
        return preference.iconPath;
    }

    public static ImageView getIconView(PrefIcon preference) {
        return preference.iconView;
    }

    @Override
    public final void onPick(String icon) {
        // Persists only if the change listener accepts, and refreshes only if the write succeeded.
        if (this.callChangeListener(icon)) {
            if (persistString(icon)) {
                refreshIcon();
            }
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.setOnClickListener(this);
        ImageView boundView =
                view.findViewById(R.id.app_icon);
        // A new row view shows no icon yet, so the stored path is loaded into it again.
        if (boundView != iconView) iconPath = null;
        iconView = boundView;
        this.refreshIcon();
    }

    @Override
    public void onClick(View view) {
        // Dialog is created once per preference and reused.
        if (iconPopup == null) {
            AppPickerDialog appPickerDialog =
                    new AppPickerDialog(view.getContext());
            appPickerDialog.listener =
                    this;
            iconPopup = appPickerDialog;
            iconPopup.setTitleText(
                    this.getTitle());
        }
        iconPopup.showAt(view, Gravity.CENTER);
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    protected View onCreateView(ViewGroup viewGroup) {
        return LayoutInflater.from(
                        viewGroup.getContext())
                .inflate(
                        R.layout.pref_select_icon,
                        viewGroup, false);
    }

    @Override
    protected Object onGetDefaultValue(
            TypedArray typedArray,
            int i) {
        // 0 means no default drawable, and refreshIcon then falls back to ic_nav_drawer.
        defaultValue =
                typedArray.getResourceId(i, 0);
        return defaultValue;
    }

    private AppPickerDialog iconPopup;
}
