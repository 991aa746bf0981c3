/*
 * Creates and cancels share links for a remote PCS path by sending a GET to the share command,
 * with the method name, access token and path as query parameters built by inherited helpers.
 * createFileLink reads the JSON reply into a status and, on success, into a single decoded link.
 * deleteFileLink hands the raw HTTP reply straight to the inherited parser. A null or empty path
 * returns a fresh response object without sending any request.
 */
package com.baidu.pcs;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BaiduPCSFileLink extends BaiduPCSActionBase {
	private static final String Value_Method_Create = "create";
	private static final String Value_Method_Cancel = "cancel";

	private static final String Command_Share = "share";

	public BaiduPCSActionInfo.PCSFileLinkResponse createFileLink(String path) {
		BaiduPCSActionInfo.PCSFileLinkResponse response = new BaiduPCSActionInfo.PCSFileLinkResponse();

		if(path == null || path.length() == 0) {
			return response;
		}

		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("method", Value_Method_Create));
		pair.add(new BasicNameValuePair("access_token", getAccessToken()));
		pair.add(new BasicNameValuePair("path", path));
		
		String rurl = "https://pcs.baidu.com/rest/2.0/pcs/" + Command_Share + '?' + buildParams(pair);
		HttpGet get = new HttpGet(rurl);
		PCSRawHTTPResponse httpResponse = sendHttpRequest(get);
		if (httpResponse == null || httpResponse.response == null) {
			return response;
		}
		// Copied before parsing so the transport message survives an empty body; a successful
		// parse replaces the whole status object below.
		response.status.message = httpResponse.message;
		
		try {
			String httpContent = EntityUtils.toString(httpResponse.response.getEntity());
			if(httpContent != null && httpContent.length() > 0) {
				JSONObject json = new JSONObject(httpContent);
				
				response.status = parseSimplefiedResponse(json);
				
				// Only the first entry of list is kept, URL-decoded as UTF-8, so an entry of a%2Fb
				// becomes a/b. links is created on demand and stays null when no link comes back
				// or errorCode is nonzero.
				if(response.status.errorCode == 0) {
					if(json.has("list")) {
						JSONArray array = json.getJSONArray("list");
						if(array != null && array.length() > 0) {
							if(response.links == null) {
								response.links = new ArrayList<String>();
							}
							response.links.add(URLDecoder.decode(array.getString(0), Encoding_UTF8));
						}
					}
				}
			}
		} catch (ParseException e) {
			// Each failure keeps whatever status already exists and only overwrites its message
			// with the exception text.
			response.status.message = e.getMessage();
		} catch (IOException e) {
			response.status.message = e.getMessage();
		} catch (JSONException e) {
			response.status.message = e.getMessage();
		}
		
		return response;
	}
	
	public BaiduPCSActionInfo.PCSSimplefiedResponse deleteFileLink(String path) {
		BaiduPCSActionInfo.PCSSimplefiedResponse response = new BaiduPCSActionInfo.PCSSimplefiedResponse();
		
		if (path == null || path.length() == 0) {
			return response;
		}
		
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("method", Value_Method_Cancel));
		pair.add(new BasicNameValuePair("access_token", getAccessToken()));
		pair.add(new BasicNameValuePair("path", path));
		
		String rurl = "https://pcs.baidu.com/rest/2.0/pcs/" + Command_Share + '?' + buildParams(pair);
		HttpGet get = new HttpGet(rurl);
		
		PCSRawHTTPResponse httpResponse = sendHttpRequest(get);
		// With no HTTP reply the default response is returned; otherwise the result is the object
		// the parser builds, which replaces the one that received the message.
		if(httpResponse != null) {
			response.message = httpResponse.message;
			response = parseSimplefiedResponse(httpResponse.response);
		}
		
		return response;
	}
}
