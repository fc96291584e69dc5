// Stand-in for AndroidPicker's popup frame: a bottom dialog with 取消 and 确定 over a row of wheel columns.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

class PickerDialog {
    final Dialog dialog;
    private final LinearLayout columns;
    private final Activity activity;

    PickerDialog(Activity activity, final Runnable onConfirm) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button ok = new Button(activity);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            onConfirm.run();
        });
        LinearLayout.LayoutParams side = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        bar.addView(cancel, side);
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        columns = new LinearLayout(activity);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    Column addColumn(int textSizeSp) {
        Column column = new Column(activity);
        column.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        column.setWrapSelectorWheel(false);
        // Text size is ignored below API 29 here, where NumberPicker has no setTextSize;
        // AndroidPicker's own wheels apply it on any version.
        if (textSizeSp > 0 && Build.VERSION.SDK_INT >= 29) {
            column.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    activity.getResources().getDisplayMetrics()));
        }
        columns.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return column;
    }

    /** A wheel of names; a change, by hand or by setValue, is passed on to onChange. */
    static class Column extends NumberPicker {
        Runnable onChange;
        private boolean filling;

        Column(Activity activity) {
            super(activity);
            setOnValueChangedListener((picker, oldVal, newVal) -> changed());
        }

        /** Shows the names (a blank, disabled wheel when there are none) with the given one selected. */
        void setItems(List<String> names, int selected) {
            String[] values = names.isEmpty() ? new String[]{""} : names.toArray(new String[0]);
            setDisplayedValues(null);
            setMinValue(0);
            setMaxValue(values.length - 1);
            setDisplayedValues(values);
            setEnabled(!names.isEmpty());
            filling = true;
            setValue(Math.max(0, Math.min(selected, values.length - 1)));
            filling = false;
            changed();
        }

        @Override
        public void setValue(int value) {
            int old = getValue();
            super.setValue(value);
            if (!filling && old != getValue()) {
                changed();
            }
        }

        private void changed() {
            if (onChange != null) {
                onChange.run();
            }
        }
    }
}
