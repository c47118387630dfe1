/*
 * Stores an integer chosen with a seek bar, showing the value and a unit next to it. Min, max and
 * unit come from XML attributes. Dragging updates the label live and reports start, change and end
 * to an optional listener. Releasing the bar saves the value. Tapping the row opens a number
 * dialog bounded by min and max, and its onValueSet callback saves the value and updates the bar
 * and the label.
 */
package com.xf.suspensionball.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xf.suspensionball.NumberInputDialog;
import com.xf.suspensionball.NumberValueListener;
import com.xf.suspensionball.PrefSeekListener;
import com.xf.suspensionball.R;

@SuppressWarnings("deprecation")
public class PrefSeek extends Preference
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, NumberValueListener {

    public PrefSeek(
            Context context,
            AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes =
                context.obtainStyledAttributes(attributeSet, R.styleable.PrefSeek);
        // Without the attributes, the range is 0 to 100 and the unit is empty.
        minValue = obtainStyledAttributes.getInt(R.styleable.PrefSeek_android_min, 0);
        maxValue = obtainStyledAttributes.getInt(R.styleable.PrefSeek_android_max, 100);
        unit = obtainStyledAttributes.hasValue(R.styleable.PrefSeek_unit)
                ? obtainStyledAttributes.getString(R.styleable.PrefSeek_unit) : "";
        obtainStyledAttributes.recycle();
    }

    @Override
    public final void onValueSet(int value) {
        // Saves only when the change listener accepts the value; it uses the bar and label set in
        // onBindView, so the row must already be bound.
        if (callChangeListener(value) && persistInt(value)) {
            seekBar.setProgress(value);
            valueView.setText(value + unit);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.setOnClickListener(this);
        seekBar =
                view.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        valueView =
                view.findViewById(R.id.value);
        // Only the maximum is set on the bar, whose own range starts at 0; onProgressChanged
        // enforces minValue.
        seekBar.setMax(maxValue);
        // Shows the stored int, or the XML default when nothing has been saved.
        seekBar.setProgress(getPersistedInt(defaultValue));
        valueView.setText(seekBar.getProgress() + unit);
    }

    @Override
    public void onClick(View view) {
        if (seekInputDialog == null) {
            NumberInputDialog numberInputDialog =
                    new NumberInputDialog(view.getContext());
            numberInputDialog.valueListener = this;
            seekInputDialog =
                    numberInputDialog;
        }
        // The bounds and the prefilled text are set again on each click, since the dialog is
        // reused.
        seekInputDialog.minValue = minValue;
        // Allow a sign only when negative values are possible
        seekInputDialog.input.setInputType(
                minValue < 0 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                        : InputType.TYPE_CLASS_NUMBER);
        seekInputDialog.maxValue = maxValue;
        seekInputDialog.input.setText(
                String.valueOf(seekBar.getProgress()));
        seekInputDialog.setTitleText(
                this.getTitle()).showAt(view, Gravity.CENTER);
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    protected View onCreateView(ViewGroup viewGroup) {
        return LayoutInflater.from(
                        viewGroup.getContext())
                .inflate(
                        R.layout.pref_seek_key_value,
                        viewGroup, false);
    }

    @Override
    protected Object onGetDefaultValue(
            TypedArray typedArray,
            int i) {
        defaultValue =
                typedArray.getInt(i, 0);
        return defaultValue;
    }

    @Override
    public void onProgressChanged(
            SeekBar seekBar,
            int progress,
            boolean fromUser) {
        if (fromUser) {
            // A clamp: with a minimum of 10, dragging to 4 resets the bar to 10. That programmatic
            // set arrives with fromUser false, so it does not re-enter this branch.
            if (progress < minValue) {
                seekBar.setProgress(
                        minValue);
            }
            // Reads the bar rather than progress, so the label shows the clamped value.
            valueView.setText(seekBar.getProgress() + unit);
            if (seekListener != null) {
                seekListener.onSeekChanged(this);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekListener != null) {
            seekListener.onSeekStart(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The value is saved before onSeekEnd, so the listener finishes after the value has been
        // stored.
        this.onValueSet(
                seekBar.getProgress());
        if (seekListener != null) {
            seekListener.onSeekEnd(this);
        }
    }

    private TextView valueView;
    /**
     * Public so that a seek listener can read the current progress while the user drags.
     */
    public SeekBar seekBar;
    private String unit;
    private int maxValue;
    private int defaultValue;
    private int minValue;
    public PrefSeekListener seekListener;
    private NumberInputDialog seekInputDialog;

}
