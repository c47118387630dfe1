/*
 * Turns an icon string into a Drawable by one of three routes. A path ending in .jpg is decoded
 * from file with downsampling. A string starting with "ic/" or "id/" names a drawable inside
 * another installed package. Anything else is taken as a package name, and that app's icon is
 * returned. A failed ic/id lookup prints its error and falls through to the app-icon route. A
 * missing package there gives null.
 */
package com.xf.suspensionball;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class IconLoader {
    public static Drawable loadDrawable(Context c, String icon, int width, int height) {
        int widthScale;
        int sampleSize;
        if (icon == null) {
            return null;
        }
        if (icon.endsWith(".jpg")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only reads the image dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(icon, options);
            // A non-positive target width means the screen width is used instead.
            if (width > 0) {
                widthScale = options.outWidth / width;
            } else {
                widthScale = options.outWidth / c.getResources().getDisplayMetrics().widthPixels;
            }
            if (height > 0) {
                sampleSize = options.outHeight / height;
                // The smaller ratio wins. A 4000x3000 image for 500x500 gives 8 and 6, so 6 is
                // used and the result stays at least as large as requested on both axes.
                if (widthScale < sampleSize) {
                    sampleSize = widthScale;
                }
            } else {
                sampleSize = widthScale;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            return new BitmapDrawable(c.getResources(), BitmapFactory.decodeFile(icon, options));
        } else if (icon.startsWith("ic/") || icon.startsWith("id/")) {
            try {
                // For example, "ic/pkg/name" splits into ["ic", "pkg", "name"]: kind, package,
                // then resource.
                String[] split = icon.split("/");
                Resources resourcesForApplication = c.getPackageManager().getResourcesForApplication(split[1]);
                // "id" parses the third part as a numeric resource id, while "ic" looks the name
                // up as a drawable of that package.
                return resourcesForApplication.getDrawable("id".equals(split[0]) ? Integer.parseInt(split[2]) : resourcesForApplication.getIdentifier(split[2], "drawable", split[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            return c.getPackageManager().getApplicationIcon(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
