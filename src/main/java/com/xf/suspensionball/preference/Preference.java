/*
 * Provides a preference base class that swaps the default row for the layout_pref_title layout. It
 * also makes the whole row clickable, starting the preference's intent when one is set.
 */
package com.xf.suspensionball.preference;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xf.suspensionball.R;

public class Preference extends android.preference.Preference implements View.OnClickListener
{
    public Preference(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);
        // Each bound row sends clicks to this preference's onClick.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        final Intent intent = getIntent();
        if (intent != null)
        {
            v.getContext().startActivity(intent);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        // The view built by the superclass is not used; the inflated custom layout is returned in
        // its place.
        super.onCreateView(parent);
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pref_title, parent, false);
    }
}
