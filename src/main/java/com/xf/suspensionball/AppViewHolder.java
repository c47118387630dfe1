/*
 * Holds an item's icon and title views, looked up once by id when the holder is built so binding
 * code can reuse them.
 */
package com.xf.suspensionball;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class AppViewHolder extends BaseViewHolder {
    public ImageView iconView;
    public TextView titleView;

    public AppViewHolder(View itemView) {
        super(itemView);
        this.iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
    }
}
