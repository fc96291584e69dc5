// Stand-in for Tencent IM SDK TIMUserProfile: a user's profile as the relay server gives it.
package com.tencent.imsdk;

public class TIMUserProfile {
    private final String identifier, nickName, faceUrl, remark;
    private final TIMFriendGenderType gender;

    TIMUserProfile(String identifier, String nickName, String faceUrl, TIMFriendGenderType gender, String remark) {
        this.identifier = identifier;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.gender = gender;
        this.remark = remark;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public TIMFriendGenderType getGender() {
        return gender;
    }

    /** The name the logged-in user gave this friend, "" for none. */
    public String getRemark() {
        return remark;
    }
}
