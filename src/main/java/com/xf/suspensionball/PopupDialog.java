/*
 * Shows dialogs as separate windows added through WindowManager. A full-screen translucent
 * backdrop holds a content card inflated from a layout with a title, a message area, a custom-view
 * slot and up to three buttons. Builder-style setters configure the card before `showAt` adds the
 * backdrop window, and `dismiss` removes it and notifies `dismissListener`. When `cancelable` is
 * set, Back and clicks on the backdrop reach `onBackPressed` and `onOutsideClick`, which dismiss
 * by default and which subclasses override. Buttons report 1 for OK and 2 for cancel through
 * DialogResultListener.
 */
package com.xf.suspensionball;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

@SuppressWarnings("ConstantConditions")
public class PopupDialog {
    /**
     * SoftInputDialog sets this to itself; it runs only after the window was removed successfully.
     */
    public DismissListener dismissListener;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    FrameLayout backdrop;
    LinearLayout contentLayout;
    private TextView titleView;
    private TextView messageView;
    private Button neutralButton;
    private Button positiveButton;
    private Button cancelButton;

    public Context context;
    /**
     * Set by `showAt`; it supplies the window token for non-Activity contexts, and AppPickerDialog
     * uses it to place a follow-up dialog.
     */
    protected View anchorView;
    /**
     * When false, BackKeyFrameLayout and OutsideClickListener ignore Back and outside clicks, but
     * the buttons still work.
     */
    public boolean cancelable = true;

    public PopupDialog(Context context) {
        this.context = context;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.windowAnimations = android.R.style.Animation_Dialog;
        // A full-screen window lets the backdrop dim the whole screen and catch clicks outside the
        // card.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // From Android P on, the window may extend into short-edge display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        // The window is not focusable by default; SoftInputDialog later calls
        // `setFocusable(true)`, which rebuilds the flags.
        setFocusable(false);

        backdrop = new BackKeyFrameLayout(this, context);
        backdrop.setOnClickListener(new OutsideClickListener(this));
        backdrop.setBackgroundColor(context.getColor(R.color.translucentLow));

        // Inflating against the backdrop without attaching gives the card FrameLayout params,
        // which `showAt` casts to set gravity.
        contentLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.multi_buttons_dialog, backdrop, false);
        titleView = contentLayout.findViewById(R.id.title_view);
        messageView = contentLayout.findViewById(R.id.message_view);

        neutralButton = contentLayout.findViewById(R.id.btn_option_neutral);
        positiveButton = contentLayout.findViewById(R.id.btn_option_positive);
        cancelButton = contentLayout.findViewById(R.id.btn_option_cancel);

        // The outline rounds the card's corners with a 3 dp radius and clips its children to that
        // outline.
        contentLayout.setClipToOutline(true);
        contentLayout.setOutlineProvider(new RoundOutlineProvider(
                DensityUtil.dpToPx(context, 3)));
        // A clickable card consumes taps inside it, so only taps on the bare backdrop reach
        // OutsideClickListener.
        contentLayout.setClickable(true);

        backdrop.addView(contentLayout);
    }

    /**
     * Shows the button and its parent container, and binds the given result code; with a null
     * listener, the button simply dismisses the dialog.
     */
    private PopupDialog bindButton(TextView button, int result,
                                   int label, DialogResultListener listener) {
        button.setText(label);
        button.setVisibility(View.VISIBLE);
        ((ViewGroup) button.getParent()).setVisibility(View.VISIBLE);

        button.setOnClickListener(new DialogButtonListener(this, listener, result));
        return this;
    }



    // region methods used with builder pattern

    public final PopupDialog setCustomView(View view) {
        // Removes the view if contentLayout already holds it, so passing the same view again does
        // not fail when it is added.
        contentLayout.removeView(view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view's own size becomes both its slot size and the card's size; for example, a view
        // inflated at 300dp wide makes the card 300dp wide, and its margins are carried over.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            contentLayout.getLayoutParams().width = layoutParams.width = params.width;
            contentLayout.getLayoutParams().height = layoutParams.height = params.height;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                layoutParams.leftMargin = margins.leftMargin;
                layoutParams.topMargin = margins.topMargin;
                layoutParams.rightMargin = margins.rightMargin;
                layoutParams.bottomMargin = margins.bottomMargin;
            }
        }
        // A weight of 1 lets the custom view take the spare space along the card's orientation.
        layoutParams.weight = 1;
        // Index 1 puts the view right after the card's first child; SoftInputDialog looks for its
        // EditText at this same index.
        contentLayout.addView(view, 1, layoutParams);
        return this;
    }

    public final PopupDialog setTitle(int id) {
        return setTitleText(context.getString(id));
    }

    public final PopupDialog setMessage(int id) {
        messageView.setText(id);
        ((ScrollView) messageView.getParent()).setVisibility(View.VISIBLE);
        // A message widens the card to the full backdrop width.
        contentLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return this;
    }

    public final View inflateView(int layoutId) {
        // Inflating with contentLayout as the parent, without attaching, gives the view
        // LinearLayout params from its XML, which `setCustomView` then copies.
        return LayoutInflater.from(context).inflate(layoutId, contentLayout, false);
    }

    // endregion

    protected void onOutsideClick() {
        // Default for outside clicks on a cancelable dialog.
        dismiss();
    }

    protected void onBackPressed() {
        // Default for Back on a cancelable dialog.
        dismiss();
    }

    /**
     * An Activity context gets an application window, while any other context gets a panel tied to
     * the anchor's window token, so the anchor must be attached to a window then.
     */
    public PopupDialog showAt(View view, int gravity) {
        ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).gravity = gravity;
        anchorView = view;

        if (context instanceof Activity)
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            layoutParams.token = anchorView.getApplicationWindowToken();
        }

        // A failed add is printed and ignored, and the method still returns this.
        try {
            windowManager.addView(backdrop, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Flags are rebuilt from scratch on each call and only take effect if set before `showAt`.
     * Without FLAG_NOT_FOCUSABLE, adding FLAG_ALT_FOCUSABLE_IM keeps the window from interacting
     * with the input method.
     */
    public final PopupDialog setFocusable(boolean focusable) {
        layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (!focusable)
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        return this;
    }

    public final PopupDialog addCancelButton(int label, DialogResultListener listener) {
        return bindButton(cancelButton, 2, label, listener);
    }

    public final PopupDialog addOkButton(DialogResultListener listener) {
        return bindButton(positiveButton, 1, R.string.close, listener);
    }

    public final PopupDialog setTitleText(CharSequence text) {
        titleView.setText(text);
        // Empty or null text hides the title entirely.
        titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Removal is synchronous; if the backdrop isn't attached, the exception is caught and
     * `dismissListener` is skipped, so a second dismiss doesn't notify it again.
     */
    public final void dismiss() {
        try {
            windowManager.removeViewImmediate(backdrop);
            if (dismissListener != null)
                dismissListener.onDismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
