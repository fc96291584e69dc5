// Stand-in for Tencent IM SDK TIMFriendGenderType: a user's gender as the relay server's profile gives it.
package com.tencent.imsdk;

public enum TIMFriendGenderType {
    Unknown,
    Male,
    Female
}
