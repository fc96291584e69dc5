// Stand-in for Baidu OCR AccessToken: the token handed out by OCR.initAccessToken for this process.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return token;
    }
}
