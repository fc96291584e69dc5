// Stand-in for indexlib ISuspensionInterface: what a row tells the sticky-title decoration.
package com.mcxtzhang.indexlib.suspension;

public interface ISuspensionInterface {
    boolean isShowSuspension();

    String getSuspensionTag();
}
