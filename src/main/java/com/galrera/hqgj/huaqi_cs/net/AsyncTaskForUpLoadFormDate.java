/*
 * Sends a multipart/form-data POST built from ClientParams on a background thread and hands the
 * outcome to a Handler Message. doInBackground runs doNetRequest, which writes the text fields and
 * then the file parts, reads the reply and parses it into Base. It passes the Base to the inner
 * listener, which fills the shared body field. When the reply code is accepted, the listener
 * decodes base.data into obj using the constructor's Class or into list using its Type.
 * onPostExecute places body in msg.obj and sends it to its target.
 */
package com.galrera.hqgj.huaqi_cs.net;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.UUID;

public class AsyncTaskForUpLoadFormDate extends AsyncTask<Void, Void, ResponseBody> {
	private ClientParams params;
	private Message msg;
	/**
	 * Used only when clazz is null; if both clazz and typeToken are null, only body.base is
	 * filled.
	 */
	private Type typeToken;
	private Class<?> clazz;
	/**
	 * Result assembled by the listener callbacks; it stays null until one of them runs.
	 */
	private ResponseBody body;

	/**
	 * With no Class or Type given, body.obj and body.list are never set.
	 */
	public AsyncTaskForUpLoadFormDate(Message msg, ClientParams params) {
		this.msg = msg;
		this.params = params;
		CommonUtils.log(params.toString());
	}
	public AsyncTaskForUpLoadFormDate(Message msg, ClientParams params, Class clazz) {
		this.msg = msg;
		this.params = params;
		this.clazz = clazz;
		CommonUtils.log(params.toString());
	}
	public AsyncTaskForUpLoadFormDate(Message msg, ClientParams params, Type typeToken) {
		this.msg = msg;
		this.params = params;
		this.typeToken = typeToken;
		CommonUtils.log(params.toString());
	}

	@Override
	protected void onPostExecute(ResponseBody result) {
		super.onPostExecute(result);
		try {
			msg.obj = result;
			msg.sendToTarget();
		} catch (Exception e) {
			CommonUtils.log(e);
		}
	}

	@Override
	protected ResponseBody doInBackground(Void... params) {
		doNetRequest(this.params, listener);
		return body;
	}
	/**
	 * The listener parameter shadows the field. Setting it to null below only marks this call's
	 * report as done, which keeps the finally block from reporting a second time.
	 */
	private void doNetRequest(ClientParams params, OnEntityLoadCompleteListener listener) {
		Base base = new Base();
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		String json = "";
		try {
			// A fresh random boundary for each request keeps the delimiter from appearing in field
			// values by chance.
			String BOUNDARY =UUID.randomUUID().toString(); //边界标识 随机生成
			String PREFIX = "--" , LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data";

			// The endpoint is the authority and the method path joined with no separator.
			URL url = new URL(params.authority + params.getMethod);
			Log.i("接口请求", params.authority + params.getMethod);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(60 *1000);
			conn.setReadTimeout(60 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false); 
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

			StringBuilder sb = new StringBuilder();
			
			// Each text field becomes one part. For example, key id with value 5 yields a
			// --boundary line, a name="id" disposition, text/plain and 8bit headers, a blank line,
			// then 5 and CRLF.
			for (Map.Entry<String, String> entry : params.params.entrySet()) {
				sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);      
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
                sb.append("Content-Type: text/plain; charset=" + "UTF-8" + LINE_END);
                sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
                sb.append(LINE_END);
                sb.append(entry.getValue());
                sb.append(LINE_END);
			}
			
			Log.i("接口请求", sb.toString());
			
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
			BufferedOutputStream bos = new BufferedOutputStream(outStream);
			// 发送字符串参数
			bos.write(sb.toString().getBytes("utf-8"));
			
			// 发送文件参数
			if (params.file != null && params.file.size() > 0) {
				// Each file part's filename is the text after the last slash of its path; for
				// example, /sdcard/a/b.jpg is sent as b.jpg.
				for (Map.Entry<String, File> entry : params.file.entrySet()) {
					sb = new StringBuilder();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					//这里是比较重要的 个人修改请慎重 ，参数1是 文件input名称 ，文件名
	                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + entry.getValue().getPath().substring(entry.getValue().getPath().lastIndexOf("/") + 1) + "\"" + LINE_END);
	                //参数2 根据自身选择 ，如 multipart/form-data; charset=UTF-8 multipart/form-data http 分为文本文件，流文件，二进制文件
	                sb.append("Content-Type: multipart/form-data; charset=" + "UTF-8" + LINE_END);
			        sb.append(LINE_END);
			        
			        Log.i("接口请求", sb.toString() + entry.getValue().getPath());			       
			        bos.write(sb.toString().getBytes("utf-8"));
					//开始文件读写
					FileInputStream fin = new FileInputStream(entry.getValue().getPath());
					BufferedInputStream bin = new BufferedInputStream(fin);
					// Copies the file in 100 KiB chunks. The finally block closes the input even
					// if a write fails.
					byte[] cache = new byte[100 * 1024];
					int read = 0;
					try {
						while ((read = bin.read(cache)) != -1) {
							bos.write(cache, 0, read);
						}
					} finally {
						bin.close();
					}
					// This CRLF ends the file bytes before the next boundary or the closing
					// delimiter.
					bos.write(LINE_END.getBytes());
					bos.flush();
					 
				}
			}
			
			// 写入结束标记
			bos.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes());
			// The closing delimiter is --boundary-- followed by CRLF. Flushing before
			// getResponseCode ensures the full body is sent before the reply is awaited.
			bos.flush();

			int code = conn.getResponseCode();
			// Any status other than 200 skips parsing and reports only the HTTP code through
			// onError.
			if (code != HttpURLConnection.HTTP_OK) {
				if (listener != null) {
					base.responseCode = conn.getResponseCode();
					base.params = params;
					listener.onError(base);
					listener = null;
				}
				return;
			}
			inputStream = conn.getInputStream();
			// readLine drops line breaks, so a multi-line reply is joined into one string.
			json = convertStreamToString(inputStream);
			Log.i("接口请求", json);
			// fromJson replaces base only after a successful parse. An empty reply yields null,
			// the next line then throws, and the catch rebuilds base in its null branch.
			base = CommonUtils.gson.fromJson(json, Base.class);
			base.responseCode = conn.getResponseCode();
			base.params = params;
			listener.onEntityLoadComplete(base);
			listener = null;
		} catch (Exception e) {
			// Known exception types map to fixed messages. Because base is replaced only on a
			// successful parse, these keep the initial Base with success "999". A JSON syntax
			// error also keeps the raw reply in content.
			if(listener !=  null) {
				if(e instanceof JsonSyntaxException) {
					base.info = "json数据格式错误";
					base.content = json;
				} else if(e instanceof MalformedURLException) {
					base.info = "URL格式错误";
				} else if(e instanceof UnknownHostException) {
					base.info = "不能解析服务器地址";
				} else if(e instanceof SocketTimeoutException) {
					base.info = "网络未连接";
				} else if(e instanceof ConnectException) {
					base.info = "连接失败";
				} else if(base == null){
					base = new Base();
					base.info = "未知错误";
					base.params = params;
				} else {
					base.info = e.getMessage();
				}
				base.params = params;
				listener.onError(base);
				listener = null;
			}
		}finally{
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				CommonUtils.log(e);
			}
			if(conn != null) {
				conn.disconnect();
			}
			// Last-resort report, reached only when neither the success path nor the error paths
			// consumed the listener.
			if(listener != null) {
				base.params = params;
				listener.onError(base);
			}
		}
	}

	/**
	 * Reads with the platform default charset and appends lines without separators. It always
	 * closes the stream; after a read error it returns whatever text was read so far.
	 */
	private String convertStreamToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			CommonUtils.log(e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				CommonUtils.log(e);
			}
		}
		return sb.toString();
	}

	/**
	 * Shared by every request on this task and writes into the body field. body is created lazily
	 * on the first callback.
	 */
	private OnEntityLoadCompleteListener listener = new OnEntityLoadCompleteListener() {

		@Override
		public void onEntityLoadComplete(Base base) {
			if(body == null) {
				body = new ResponseBody();
			}
			
			// Only these success codes have their data decoded. Any other code stores base alone,
			// and decoding errors are logged, leaving obj and list null.
			if ("0".equals(base.success) || "1".equals(base.success) || "108201".equals(base.success) || "1001".equals(base.success)){
				try {
					if(clazz != null) {
						body.obj = CommonUtils.gson.fromJson(base.data, clazz);
					} else if(typeToken != null) {
						body.list = CommonUtils.gson.fromJson(base.data, typeToken);
					}
				} catch (Exception e) {
					CommonUtils.log(e);
				}
			}
			body.base = base;
		}

		@Override
		public void onError(Base base) {
			if(body == null) {
				body = new ResponseBody();
			}
			// Errors keep only base, so obj and list stay null.
			body.base = base;
		}
	};
	
	private interface OnEntityLoadCompleteListener {
		public void onEntityLoadComplete(Base base);

		public void onError(Base base);

	}

	
}
