/*
 * Parses the package's XML resource named "drawable" on a background thread. Each `category` tag
 * adds a header IconItem, and each `item` tag adds an icon whose drawable name resolves in that
 * package. Any exception stores its message in `loadError`. On the main thread, `onPostExecute`
 * either hands the list to the adapter and hides the progress bar, or shows the error in a toast.
 */
package com.xf.suspensionball;

import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

final class LoadIconsTask extends AsyncTask<Object, Object, Object> {
    LoadIconsTask(IconPickerDialog _dialog) {
        dialog = _dialog;
    }

    private final IconPickerDialog dialog;

    @Override
    protected Object doInBackground(Object[] params) {
        // A fresh list replaces any earlier one; items keep document order, so each header
        // precedes the icons under it.
        dialog.icons = new ArrayList<>();
        int resId;
        XmlResourceParser parser = null;
        try {
            // `getIdentifier` returns 0 when no such XML resource exists, and `getXml(0)` then
            // throws, which lands in the catch block.
            resId = dialog.resources.getIdentifier("drawable", "xml", dialog.packageName);
            parser = dialog.resources.getXml(resId);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("category".equals(parser.getName())) {
                        // Only the first attribute's value is read, whatever its name, so
                        // attribute order in the XML matters.
                        dialog.icons.add(new IconItem(parser.getAttributeValue(0)));
                    } else if ("item".equals(parser.getName())) {
                        // For an entry such as `<item drawable="ic_mail"/>`, this reads "ic_mail".
                        String iconName = parser.getAttributeValue(0);
                        resId = dialog.resources.getIdentifier(iconName, "drawable",
                                dialog.packageName);
                        // check if icon really exists
                        if (resId != 0) {
                            dialog.icons.add(new IconItem(iconName, resId));
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Items parsed before the failure stay in `dialog.icons`, but they aren't shown,
            // because `onPostExecute` takes the error branch.
            dialog.loadError = e.getMessage();
        } finally {
            // The parser is closed on both the success and failure paths.
            if (parser != null) parser.close();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        if (dialog.loadError == null) {
            dialog.iconAdapter.icons = dialog.icons;
            dialog.iconAdapter.notifyDataSetChanged();
            // The grid is made fully opaque, and the progress bar is hidden without being removed
            // from the layout.
            dialog.recyclerView.setAlpha(1);
            dialog.progressBar.setVisibility(View.INVISIBLE);
        } else {
            Toast.makeText(dialog.context, dialog.loadError, Toast.LENGTH_LONG).show();
            // Clearing the error lets a later run start from null.
            dialog.loadError = null;
        }
    }
}
