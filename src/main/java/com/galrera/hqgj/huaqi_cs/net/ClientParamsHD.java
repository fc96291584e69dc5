/*
 * Same request description with authority set to the activity API server.
 */
package com.galrera.hqgj.huaqi_cs.net;

import com.galrera.hqgj.huaqi_cs.url.UrlConstant;

/**
 * One request to the activity API (UrlConstant.hdIP).
 */
public class ClientParamsHD extends ClientParams {
    public ClientParamsHD() {
        authority = UrlConstant.server(UrlConstant.hdIP);
    }
}
