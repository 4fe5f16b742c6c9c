/*
 * Builds GET query strings from request objects and sends HttpRequestData over HttpURLConnection,
 * returning the body as text. requestInfo flattens the request through JsonSerializer into query
 * parameters and hands the URL to send. send applies headers, method, an optional body and gzip
 * handling, and throws on any status other than 200.
 */
package com.example.service;

import com.common.httpclient.HttpRequestData;
import com.common.json.JsonSerializer;
import com.common.util.CommonTools;
import com.example.model.ItemRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class Service {

	/**
	 * Sends the request's fields as query parameters and gives the response body; a failed
	 * connection or a status other than 200 throws.
	 */
	public static String requestInfo(String url, ItemRequest request) throws IOException {
		StringBuilder query = new StringBuilder();
		// Field names become keys. Parameters follow the map's iteration order, and a null value
		// such as an unset sid is sent empty, as "sid=".
		Map<?, ?> params = JsonSerializer.getInstance().convert(request, Map.class);
		for (Map.Entry<?, ?> entry : params.entrySet()) {
			Object value = entry.getValue();
			// The first parameter opens with '?', so the URL must not already carry a query. Only
			// values are encoded; keys go in as they are. With cid 1, lid "1" and no sid, the
			// query holds cid=1, lid=1 and sid= in map order.
			query.append(query.length() == 0 ? '?' : '&').append(entry.getKey()).append('=')
					.append(URLEncoder.encode(value == null ? "" : value.toString(), "utf-8"));
		}
		return send(new HttpRequestData(url + query));
	}

	public static String send(HttpRequestData request) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			conn.setRequestMethod(request.isGet() ? "GET" : "POST");
			// Each map's entries are set in list order, and setRequestProperty replaces, so a key
			// repeated in a later map wins.
			for (HashMap<String, String> header : request.getHeaders()) {
				for (Map.Entry<String, String> entry : header.entrySet()) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			// The body is checked for gzip below whatever this flag says, so a compressed reply is
			// unpacked either way.
			if (request.isGzip()) {
				conn.setRequestProperty("Accept-Encoding", "gzip");
			}
			if (request.getData() != null) {
				conn.setDoOutput(true);
				// The body has to be written before the response code is asked for, because
				// getResponseCode sends the request.
				OutputStream out = conn.getOutputStream();
				out.write(request.getData());
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + request.getUrl());
			}
			byte[] body = readAll(conn.getInputStream());
			// The length check gives the gzip test at least two bytes to look at; an empty or
			// one-byte body is decoded as plain text.
			if (body.length > 1 && CommonTools.isGzipStream(body)) {
				body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
			}
			// Decoded with the request's own charset, so a reply in another charset has to be set
			// through setEncode.
			return new String(body, request.getEncode());
		} finally {
			// Runs on success and on every throw, the non-200 one included.
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads 4096 bytes at a time until end of stream, then closes the stream it was given.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
