// Stand-in for Tencent IM SDK TIMElem: one part of a message (text or sound).
package com.tencent.imsdk;

public abstract class TIMElem {
    TIMElem() {
    }

    public abstract TIMElemType getType();
}
