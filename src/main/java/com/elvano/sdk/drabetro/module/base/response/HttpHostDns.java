/*
 * Pairs a host string with a dns string. Both are plain fields with no parsing or checking here.
 */
package com.elvano.sdk.drabetro.module.base.response;

public class HttpHostDns {
    private String host;
    private String dns;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }
}
