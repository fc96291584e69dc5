/*
 * Parsed reply holder shaped like ResponseBody, except that its envelope is a BaseHD.
 */
package com.galrera.hqgj.huaqi_cs.net;

import java.util.List;

/**
 * What a request hands back: the envelope, and data read as the bean class (obj) or the list type (list).
 */
public class ResponseBodyHD {
    public BaseHD base;
    public Object obj;
    public List list;
}
