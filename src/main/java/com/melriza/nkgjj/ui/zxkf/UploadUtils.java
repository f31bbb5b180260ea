/*
 * Sends one file to a URL as a hand-built multipart/form-data POST and reports the outcome as a
 * status string. The request header and both boundary markers share one random boundary, and the
 * file bytes are streamed between them. A 200 response is read as UTF-8 text and parsed as JSON.
 * On recode "000000", the first entry of wkfdata.datas goes into the static imgurl and the method
 * returns SUCCESS; every other path returns FAILURE. The network I/O blocks the calling thread.
 */
package com.melriza.nkgjj.ui.zxkf;

import com.melriza.nkgjj.common.Util.GlobalParams;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtils implements GlobalParams{

	private static final String TAG = "uploadFile";
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIME_OUT = 5000; // 超时时间
	private static final String CHARSET = "utf-8"; // 设置编码
	public static final String SUCCESS = "1"; // 图片上传成功
	public static final String FAILURE = "0"; // 图片上传失败
	public static final String FAILURE_1 = "0_1";
	public static final String FAILURE_2 = "0_2";
	public static final String SUCCESS_NO_REFRESH = "1_1"; // 图片上传成功不做刷新处理

	/**
	 * Static and shared by all callers; each successful upload overwrites it, and a failed upload
	 * leaves the previous value, so read it only right after SUCCESS.
	 */
	public static String imgurl="";

	/**
	 * @param file
	 *            需要传输的文件
	 * @param RequestURL
	 *            请求的url
	 * @return 上传结果，成功为SUCCESS，否则为FAILURE
	 */
	public static String uploadFile(File file, String RequestURL) {
		// Starts as FAILURE, so an exception, a null file, a non-200 response or another recode
		// all leave this value.
		String result = FAILURE;// 返回结果的变量；

		// The same random string must appear in the Content-Type header and in both body markers
		// for the server to split the part.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--"; // 边界前缀
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型

		HttpURLConnection urlConn = null;
		URL url = null;
		try {
			url = new URL(RequestURL);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setReadTimeout(TIME_OUT);
			urlConn.setConnectTimeout(TIME_OUT);
			urlConn.setDoInput(true); // 允许输入流    获取相应内容
			urlConn.setDoOutput(true); // 允许输出流             用于传输数据
			urlConn.setUseCaches(false); // 不使用缓存
			urlConn.setRequestMethod("POST"); // 使用POST方式请求

			urlConn.setRequestProperty("Charset", CHARSET); // 设置编码

			urlConn.setRequestProperty("connection", "keep-alive");

			urlConn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);


			urlConn.connect();
			// With a null file nothing is written or read, and FAILURE is returned.
			if (file != null) {
				/**
				 * 当文件不为空的时候，执行下面的代码
				 */
				DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
				StringBuffer sbBuffer = new StringBuffer();
				sbBuffer.append(PREFIX)
						.append(BOUNDARY)
						.append(LINE_END)
						/*Content-Disposition表单属性 Content-Type,文件超文本类型*/
						/*
						 * 这里重点注意：
						 * name里面的值为服务器端需要的key 只有这个key 才可以得到对应的文件
						 * filename是文件的名字，包含后缀名
						 */
						.append("Content-Disposition: form-data; name=\"importFiles\"; filename=\""+file.getName()+"\"" + LINE_END)
						.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END).append(LINE_END);
				// getBytes() without arguments uses the platform default charset, and that charset
				// also encodes the file name.
				dos.write(sbBuffer.toString().getBytes());
				InputStream is = new FileInputStream(file);
				try {
					// Copies the file in 1024-byte chunks until read returns -1; the finally block
					// closes the file even when a write throws.
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						dos.write(bytes, 0, len);
					}
				} finally {
					is.close();
				}
				dos.write(LINE_END.getBytes());
				// The CRLF written above ends the file part, and "--" + boundary + "--" closes the
				// whole body.
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
				dos.write(end_data);
				dos.flush();
				dos.close();
				/**
				 * 获取响应码 200=成功
				 * 当响应成功，获取响应的流
				 */
				int res = urlConn.getResponseCode();
				StringBuffer sb1 = new StringBuffer();
				// Only status 200 is read; any other status keeps FAILURE.
				if (res == 200) {
					InputStream input = urlConn.getInputStream();
					BufferedReader in = new BufferedReader(new InputStreamReader(input,CHARSET));
					String str = null;
					while ((str = in.readLine()) != null) {
						sb1.append(str).append("\n");
					}
					in.close();
					input.close();
					try {
						JSONObject json = new JSONObject(sb1.toString());
						if("000000".equals(json.getString("recode"))){
							// A missing wkfdata or datas key, or an empty array, throws
							// JSONException, so result stays FAILURE.
							imgurl=json.getJSONObject("wkfdata").getJSONArray("datas").getString(0);
							result = SUCCESS;
						}else {
							result=FAILURE;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after exceptions, to release the connection.
			if (urlConn != null)
				urlConn.disconnect();
		}
		return result;
	}
}
