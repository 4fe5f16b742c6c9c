/*
 * Pair of proxy address and port, both kept as strings and fixed at construction; only the address
 * has a getter.
 */
package com.common.httpclient;

public class Server {

    private String address;

    private String port;

    public Server(String address, String port) {
        this.address = address;
        this.port = port;
    }

    public String getAddress() {
        return address;
    }
}
