package com.galrera.hqgj.huaqi_cs.interfaces;

public interface UpLoadImageCallBack {
    /**
     * Hands on an uploaded picture's id with the caller's tag; callers define what each tag means.
     */
    void upLoadResult(int tag,String imgId);
}
