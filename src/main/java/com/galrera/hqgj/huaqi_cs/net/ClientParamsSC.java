/*
 * Same request description, sent to the shop API server.
 */
package com.galrera.hqgj.huaqi_cs.net;

import com.galrera.hqgj.huaqi_cs.url.UrlConstant;

/**
 * One request to the shop API (UrlConstant.IPsc).
 */
public class ClientParamsSC extends ClientParams {
    public ClientParamsSC() {
        authority = UrlConstant.server(UrlConstant.IPsc);
    }
}
