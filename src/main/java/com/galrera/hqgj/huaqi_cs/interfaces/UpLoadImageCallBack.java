package com.galrera.hqgj.huaqi_cs.interfaces;

public interface UpLoadImageCallBack {
    /**
     * Reports an upload outcome; callers define what each state value means.
     */
    void upLoadResult(int state,String json);
}
