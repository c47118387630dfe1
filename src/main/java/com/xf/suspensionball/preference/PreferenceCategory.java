/*
 * Draws a preference category header with an optional icon taken from the android:icon attribute.
 * A tap on the icon is forwarded to the category's own preference click listener, so a category
 * can act like a clickable row, for example to open help. With no icon attribute, the icon view is
 * hidden.
 */
package com.xf.suspensionball.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xf.suspensionball.R;

public class PreferenceCategory extends android.preference.PreferenceCategory
        implements View.OnClickListener {

    public PreferenceCategory(
            Context context,
            AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray =
                context.obtainStyledAttributes(
                        attributeSet,
                        R.styleable.PreferenceCategory);
        // 0 means no icon was given and is checked in onBindView.
        iconResId =
                typedArray.getResourceId(R.styleable.PreferenceCategory_android_icon, 0);
        typedArray.recycle();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ImageView imageView =
                view.findViewById(R.id.category_icon);
        imageView.setOnClickListener(this);
        // With no icon, the view is hidden and the rest of the binding is skipped.
        if (iconResId == 0) {
            imageView.setVisibility(View.GONE);
            return;
        }
        // Visibility is set back explicitly in case this view was hidden when it was bound before.
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(
                iconResId);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, a tap on the icon does nothing.
        if (getOnPreferenceClickListener() != null) {
            this.getOnPreferenceClickListener().onPreferenceClick(this);
        }
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    protected View onCreateView(ViewGroup viewGroup) {
        return LayoutInflater.from(
                        viewGroup.getContext())
                .inflate(
                        R.layout.preference_category,
                        viewGroup,
                        false);
    }

    private int iconResId;
}
