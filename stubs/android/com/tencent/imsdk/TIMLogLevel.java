// Stand-in for Tencent IM SDK TIMLogLevel: how much the stand-in writes to the Android log (a higher level logs more).
package com.tencent.imsdk;

public enum TIMLogLevel {
    OFF,
    ERROR,
    WARN,
    INFO,
    DEBUG
}
