/*
 * Stores a boolean shown as a switch in the row. Tapping anywhere on the row flips the switch, but
 * the new state is saved and shown only if the change listener accepts it and the value is stored.
 * Before anything has been saved, the switch shows the default from XML.
 */
package com.xf.suspensionball.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.xf.suspensionball.R;

public class PrefSwitch extends Preference implements View.OnClickListener {

    public PrefSwitch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        switchView = view.findViewById(R.id.actionSwitch);
        view.setOnClickListener(this);
        switchView.setChecked(
                getPersistedBoolean(defaultValue));
    }

    @Override
    public void onClick(View view) {
        // The new state comes from the switch itself; if the change is vetoed or not saved, the
        // switch keeps its old state.
        boolean isChecked = !switchView.isChecked();
        if (this.callChangeListener(isChecked) && this.persistBoolean(isChecked)) {
            switchView.setChecked(isChecked);
        }
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    protected View onCreateView(ViewGroup viewGroup) {
        return LayoutInflater.from(
                        viewGroup.getContext())
                .inflate(
                        R.layout.pref_switch_key,
                        viewGroup, false);
    }

    @Override
    protected Object onGetDefaultValue(
            TypedArray typedArray,
            int i) {
        // Used as the shown state until a value is saved; false when XML gives none.
        defaultValue =
                typedArray.getBoolean(i, false);
        return defaultValue;
    }

    private boolean defaultValue;
    private Switch switchView;

}
