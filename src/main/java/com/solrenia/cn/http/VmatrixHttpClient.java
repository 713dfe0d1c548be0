/*
 * Static HTTP helpers built on HttpURLConnection: a GET with a query string, a URL-encoded form
 * POST and a multipart avatar upload. Each returns the whole response body decoded as UTF-8. Every
 * request goes through open for its timeouts, and read drains the body and then disconnects. get
 * catches I/O errors and returns an empty string, while post and uploadSubmit let IOException
 * reach the caller.
 */
package com.solrenia.cn.http;

import com.solrenia.cn.common.VMX;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

/**
 * 网络请求：表单 POST、GET 和头像上传，均返回响应文本。
 */
public class VmatrixHttpClient {

	/**
	 * In milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 参数拼在地址后面；请求失败时返回空串，调用方按"返回失败"处理。
	 */
	public static String get(String url, List<BasicNameValuePair> params) {
		String query = encode(params);
		try {
			// With no params the query is empty and no "?" is added; e.g. [(a,1),(b,"x y")] gives
			// url?a=1&b=x+y.
			HttpURLConnection conn = open(query.length() > 0 ? url + "?" + query : url);
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String post(String url, List<BasicNameValuePair> params) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// Getting the output stream commits the request headers, so the method and content type
		// must be set before this call.
		OutputStream out = conn.getOutputStream();
		out.write(encode(params).getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/**
	 * 上传头像：multipart 表单，带当前登录的 token 和图片文件。
	 */
	public static String uploadSubmit(String url, String suffix, File file) throws IOException {
		// The boundary is made unique per call from the current time.
		String boundary = "----vmx" + System.currentTimeMillis();
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		// The token part comes first, then the file part, whose filename and image MIME type both
		// come from suffix; e.g. "png" gives head.png and image/png.
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n"
				+ VMX.Token + "\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"head." + suffix
				+ "\"\r\nContent-Type: image/" + suffix + "\r\n\r\n").getBytes("UTF-8"));
		// Reads the whole file into memory in one call.
		out.write(Files.readAllBytes(file.toPath()));
		// The closing delimiter is the boundary followed by two dashes.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String encode(List<BasicNameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (BasicNameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			// UTF-8 is always supported, so this only wraps a checked exception that does not
			// occur in practice.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// Throws for HTTP status 400 and above, so those responses surface as IOException
			// rather than as a body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			// Bytes are collected first and decoded once, so a multibyte character split across
			// two reads stays intact.
			return bytes.toString("UTF-8");
		} finally {
			// Runs even when reading fails, so the connection is released on every path.
			conn.disconnect();
		}
	}
}
