/*
 * Holds one public, reassignable array of URL strings, empty by default.
 */
package com.mellerel.framework.url;

public class UrlTemplate {
	public String[] URLS = {};
}
