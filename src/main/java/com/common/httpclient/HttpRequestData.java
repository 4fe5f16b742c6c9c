/*
 * Holds the settings of one HTTP call: the target URL, optional body bytes, character encoding,
 * GET or not, and gzip, image and keep-alive flags, plus an ordered header list. Callers build it
 * with the URL, then set fields before passing it on to whatever sends it. Defaults are utf-8,
 * GET, gzip on and appUrl on.
 */
package com.common.httpclient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpRequestData {

    protected String url;

    protected String urlShort;

    protected byte[] data;

    protected String encode = "utf-8";

    protected boolean get = true;

    protected boolean gzip = true;

    private boolean isImageRequest = false;

    /**
     * Each map holds one key, and the list keeps the order in which keys first appeared.
     * getHeaders returns this same list, so changes made by a caller show up here.
     */
    ArrayList<HashMap<String, String>> headers = new ArrayList<HashMap<String, String>>();

    protected boolean appUrl = true;

    private boolean isKeep = false;

    public HttpRequestData(String url){
        this.url = url;
    }

    public ArrayList<HashMap<String, String>> getHeaders() {
        return headers;
    }

    /**
     * Replaces the value in the first map that already has the key, otherwise appends a new
     * single-entry map. Adding "Accept" twice therefore keeps one entry with the latest value.
     */
    public void addHeader(String key, String value) {
        HashMap<String, String> header;
        for (HashMap<String, String> tempHeader : headers) {
            if (tempHeader.containsKey(key)) {
                tempHeader.put(key, value);
                return;
            }
        }

        header = new HashMap<String, String>();

        header.put(key, value);

        headers.add(header);
    }

    /**
     * Sends every entry of every given map through the single-header overload, so duplicate keys
     * follow the same replace rule.
     */
    public void addHeader(ArrayList<HashMap<String, String>> headers) {
        for (HashMap<String, String> tempHeader : headers) {
            Iterator<Map.Entry<String, String>> iter = tempHeader.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public String getShortUrl() {
        return urlShort;
    }

    public boolean isImageRequest() {
        return isImageRequest;
    }

    public void setImageRequest(boolean isImageRequest) {
        this.isImageRequest = isImageRequest;
    }

    public boolean isGzip() {
        return gzip;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    public boolean isAppUrl() {
        return appUrl;
    }

    public void setAppUrl(boolean appUrl) {
        this.appUrl = appUrl;
    }

    public void setKeepLive(boolean keepLive) {
        isKeep = keepLive;
    }

    public boolean getKeepLive() {
        return isKeep;
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isGet() {
        return get;
    }

    public void setGet(boolean get) {
        this.get = get;
    }
}
