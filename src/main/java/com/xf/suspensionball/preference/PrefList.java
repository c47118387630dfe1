/*
 * Lets the user pick one value from a fixed list and stores the chosen value string. The labels
 * and their index-aligned stored values are read from XML attributes. The row summary shows the
 * label whose value matches the persisted string. A click opens a reusable list dialog with the
 * current selection marked, and the dialog's onSelect callback saves the chosen value and
 * refreshes the summary.
 */
package com.xf.suspensionball.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xf.suspensionball.IndexSelectListener;
import com.xf.suspensionball.ListSelectDialog;
import com.xf.suspensionball.R;

public class PrefList extends Preference implements View.OnClickListener, IndexSelectListener {

    public PrefList(
            Context context,
            AttributeSet attributeSet) {
        super(context, attributeSet);
        // entries holds the labels and entryValues holds the stored strings; the code assumes they
        // line up index for index.
        TypedArray obtainedAttributes =
                context.obtainStyledAttributes(
                        attributeSet,
                        R.styleable.PrefList);
        entries =
                obtainedAttributes.getTextArray(R.styleable.PrefList_android_entries);
        entryValues =
                obtainedAttributes.getTextArray(R.styleable.PrefList_android_entryValues);
        obtainedAttributes.recycle();
    }

    private int getSelectedIndex() {
        // Returns -1 when nothing is stored and there is no XML default, or when the value is not
        // in the list.
        return this.findIndexOfValue(this.getPersistedString(this.defaultKey));
    }

    private int findIndexOfValue(String string) {
        if (string != null && entryValues != null) {
            // Scans from the end, so a duplicated value maps to its last index; for values
            // {"a","b","a"}, "a" gives 2.
            for (int length =
                 entryValues.length - 1;
                 length >= 0; --length) {
                if (entryValues[length].equals(
                        string)) {
                    return length;
                }
            }
        }
        return -1;
    }

    private CharSequence getEntry() {
        int selectedIndex = getSelectedIndex();
        // With no match or no labels the summary is set to null.
        return selectedIndex < 0 || entries == null ? null : entries[selectedIndex];
    }

    @Override
    public final void onSelect(int i) {
        // Here i indexes entryValues; the change listener can veto the change before it is saved.
        CharSequence charSequence = entryValues[i];
        if (callChangeListener(charSequence) && persistString(charSequence.toString())) {
            summaryView.setText(this.getEntry());
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.setOnClickListener(this);
        summaryView =
                view.findViewById(R.id.value);
        summaryView.setText(this.getEntry());
    }

    @Override
    public void onClick(View view) {
        if (listDialog == null) {
            listDialog = new ListSelectDialog(view.getContext());
            listDialog.addCancelButton(R.string.cancel, null);
        }
        // The items and selection are reset on every click because the stored value may have
        // changed since the dialog was last shown.
        listDialog.listener = this;
        listDialog.adapter.items = entries;
        listDialog.adapter.selectedIndex = getSelectedIndex();
        listDialog.adapter.notifyDataSetChanged();
        listDialog.setTitleText(this.getTitle()).showAt(view, Gravity.CENTER);
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    protected View onCreateView(ViewGroup viewGroup) {
        return LayoutInflater.from(
                        viewGroup.getContext())
                .inflate(
                        R.layout.pref_list_key,
                        viewGroup,
                        false);
    }

    @Override
    protected Object onGetDefaultValue(
            TypedArray typedArray,
            int i) {
        // Kept for getSelectedIndex, which uses it when nothing has been persisted yet.
        defaultKey =
                typedArray.getString(i);
        return defaultKey;
    }

    private TextView summaryView;
    private CharSequence[] entryValues;
    private CharSequence[] entries;
    private String defaultKey;
    private ListSelectDialog listDialog;
}
