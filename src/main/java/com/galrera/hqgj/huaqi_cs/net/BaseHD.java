/*
 * Same reply holder as Base, but linked to ClientParamsHD. Gson fills the exposed fields, and the
 * caller sets responseCode, content and params. Its toString still labels the output "Base".
 */
package com.galrera.hqgj.huaqi_cs.net;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BaseHD implements Serializable{
	private static final long serialVersionUID = -3859826962412135268L;
	/**
	 * 接口返回响应码
	 */
	public int responseCode = 0;
	/**
	 * 默认为999，表示没有连接服务器
	 */
	@Expose public String success = "999";
	/**
	 * 返回的json数据，接口失败或返回数据格式错误则为null
	 */
	@Expose public JsonElement data;
	/**
	 * 失败信息
	 */
	@Expose public String info = "暂无数据";
	/**
	 * 返回错误填充原内容，成功时为null
	 */
	public String content;
	/**
	 * 本次请求的参数
	 */
	public ClientParamsHD params;
	@Override
	public String toString() {
		return "Base [responseCode=" + responseCode + ", success=" + success
				+ ", data=" + data + ", info=" + info + ", content=" + content
				+ ", params=" + params + "]";
	}
}
