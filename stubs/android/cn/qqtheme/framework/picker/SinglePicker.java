// Stand-in for AndroidPicker SinglePicker: a dialog with one wheel of items; 确定 hands the chosen index and item to the listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one wheel of each item's String.valueOf text, starting at the first item. Confirming hands
 * the chosen index and item to the listener; nothing is passed when items is empty.
 */
public class SinglePicker<T> {
    private final Activity activity;
    private final T[] items;
    private boolean canceledOnTouchOutside = true;
    private int textSize;
    private OnItemPickListener<T> listener;

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }

    public SinglePicker(Activity activity, T[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void setCanceledOnTouchOutside(boolean canceled) {
        canceledOnTouchOutside = canceled;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.listener = listener;
    }

    public void show() {
        final PickerDialog.Column[] wheel = new PickerDialog.Column[1];
        PickerDialog frame = new PickerDialog(activity, () -> {
            if (listener != null && items.length > 0) {
                int index = wheel[0].getValue();
                listener.onItemPicked(index, items[index]);
            }
        });
        wheel[0] = frame.addColumn(textSize);
        List<String> names = new ArrayList<String>();
        for (T item : items) {
            names.add(String.valueOf(item));
        }
        wheel[0].setItems(names, 0);
        frame.dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        frame.dialog.show();
    }
}
