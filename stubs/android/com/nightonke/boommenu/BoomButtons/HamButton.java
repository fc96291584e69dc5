// Stand-in for boommenu HamButton: one wide menu entry (icon, text, colour, listener) described by its Builder.
package com.nightonke.boommenu.BoomButtons;

import android.graphics.Rect;

public class HamButton {

    /**
     * Only keeps the values it is given, while boommenu's Builder also builds the button view that
     * BoomMenuButton shows.
     */
    public static class Builder {
        OnBMClickListener listener;
        int normalImageRes;
        int textSize = 15;
        int normalColorRes;
        Rect imagePadding = new Rect();
        String normalText;

        public Builder listener(OnBMClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder normalImageRes(int normalImageRes) {
            this.normalImageRes = normalImageRes;
            return this;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder normalColorRes(int normalColorRes) {
            this.normalColorRes = normalColorRes;
            return this;
        }

        public Builder imagePadding(Rect imagePadding) {
            this.imagePadding = imagePadding;
            return this;
        }

        public Builder normalText(String normalText) {
            this.normalText = normalText;
            return this;
        }

        public OnBMClickListener getListener() {
            return listener;
        }

        public int getNormalImageRes() {
            return normalImageRes;
        }

        public int getTextSize() {
            return textSize;
        }

        public int getNormalColorRes() {
            return normalColorRes;
        }

        public Rect getImagePadding() {
            return imagePadding;
        }

        public String getNormalText() {
            return normalText;
        }
    }
}
