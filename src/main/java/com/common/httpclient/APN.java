/*
 * Mutable holder for an access point's name, type and proxy server. The setters do no checks, so
 * any field may be null, and name can be set but never read back.
 */
package com.common.httpclient;

public class APN {

    private String name;

    private String apnType;

    private Server proxyServer;

    public void setName(String name) {
        this.name = name;
    }

    public String getApnType() {
        return apnType;
    }

    public void setApnType(String apnType) {
        this.apnType = apnType;
    }

    public Server getProxyServer() {
        return proxyServer;
    }

    public void setProxyServer(Server proxyServer) {
        this.proxyServer = proxyServer;
    }
}
