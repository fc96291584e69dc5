// Stand-in for Tencent IM SDK TIMElemType: the kind of a message element.
package com.tencent.imsdk;

/**
 * The SDK lists many more kinds, such as Image and File.
 */
public enum TIMElemType {
    Text,
    Sound
}
