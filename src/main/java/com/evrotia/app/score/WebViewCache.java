/*
 * Plain public-field holder for one cached web response's url, file path, HTTP headers and status.
 * The two Long fields start null, while the strings start empty.
 */
package com.evrotia.app.score;

public class WebViewCache{
	public String url = "";
	public String filepath = "";
	public String lastmodify = "";
	public String etag = "";
	public Long expires;
	public String expiresstring = "";
	public String mimetype = "";
	public String encoding = "";
	public int httpstatus = 0;
	public String location = "";
	public Long contentlength;
	public String contentdisposition = "";
	public String crossdomain = "";
}
