// Stand-in for multi-image-selector MultiImageSelector: opens the picture list screen for a result.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

public class MultiImageSelector {
    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** One picture per pick, which is all this screen offers. */
    public MultiImageSelector single() {
        return this;
    }

    /**
     * Unlike the library's start, this checks no storage permission and sends no mode, count or
     * camera extras.
     */
    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MultiImageSelectorActivity.class), requestCode);
    }
}
