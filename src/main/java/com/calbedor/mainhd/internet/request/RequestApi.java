/*
 * Performs HTTP GET and form POST requests through Apache HttpClient from one shared instance.
 * getInstance creates it lazily and attaches the system ConnectivityManager, which getURL needs
 * before its first call. getURL checks for an active network, adds a carrier proxy on "wap"
 * networks, unpacks gzip and decodes the body with a charset taken from the response. post checks
 * the network through SystemHelper and decodes with EntityUtils instead. Each call builds its own
 * client, and mResponseCodeType is overwritten by every GET, so all callers share its latest
 * value.
 */
package com.calbedor.mainhd.internet.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.calbedor.mainhd.MyApplication;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.helper.SystemHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class RequestApi 
{

	/**
	 * Rewritten by each getURL call, so the initial "UTF-8" holds only until the first GET.
	 */
	public String mResponseCodeType = "UTF-8";
	/**
	 * Sent as the Accept-Charset request header on GETs.
	 */
	public String mRequestCodeType = "UTF-8";
	private ConnectivityManager cManager;

	/**
	 * 请求超时时间（毫秒）
	 */
	private static final int DEFAULT_CONNECTION_TIMEOUT = 30 * 1000;
	private static final int DEFAULT_READ_TIMEOUT = 30 * 1000;
	/**
	 * Applied to each client that getURL creates; post uses the client defaults instead.
	 */
	private static int TIMEOUT_CONNECTION = DEFAULT_CONNECTION_TIMEOUT;
	private static int TIMEOUT_SOCKET = DEFAULT_READ_TIMEOUT;

	private static RequestApi sInstance = null;

	/**
	 * Synchronized so that concurrent first calls create a single instance, and cManager is set
	 * before that instance is returned.
	 */
	public static synchronized RequestApi getInstance() 
	{
		if (sInstance == null) 
		{
			sInstance = new RequestApi();
			sInstance.cManager = (ConnectivityManager) MyApplication
					.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		return sInstance;
	}

	/**
	 * Performs a GET and returns the body as text. Every failure is logged and rethrown as
	 * ExceptionMgr with NETWORK_ERROR, including a non-200 status and the no-network case.
	 */
	public String getURL(String url) throws ExceptionMgr
	{
		try 
		{
			HttpParams httpPara = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpPara, TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(httpPara, TIMEOUT_SOCKET);
			HttpClient httpclient = new DefaultHttpClient(httpPara);
			HttpGet httpget = new HttpGet(url);
			// 设置http请求头
			httpget.setHeader("User-Agent",
					"Android\t2.3\tautohomeHD\t2.1\tAndroidPad");
			httpget.setHeader("Accept-Encoding",
					"gzip,deflate");
			httpget.setHeader("Accept-Charset", mRequestCodeType);
			// 设置网络接入点
			NetworkInfo activeNetwork = cManager.getActiveNetworkInfo();
			// This only checks that some network of any type is active and available.
			boolean isConnected = activeNetwork != null && activeNetwork.isAvailable();  
			// netType comes from the extra info of the network SystemHelper reports, not from
			// activeNetwork above.
			String netType=null;
			if(!isConnected)
			{
				  throw new ExceptionMgr(ExceptionMgr.NETWORK_ERROR,
	                         "联网错误,请检查网络状态。网络状体未开启");
			}
			netType = SystemHelper.GetNetworkInfo().getExtraInfo();
			// Any name containing "wap" routes the GET through an HTTP proxy on port 80, with
			// "ctwap" alone getting the first host and every other wap name the second.
			if (netType != null && netType.contains("wap")) 
			{
				if (netType.equals("ctwap")) 
				{
					HttpHost proxy = new HttpHost("10.0.0.200", 80);
					httpget.getParams().setParameter("http.route.default-proxy", proxy);
				} 
				else
				{
					HttpHost proxy = new HttpHost("10.0.0.172", 80);
					httpget.getParams().setParameter("http.route.default-proxy", proxy);
				}
			}
			// 执行http请求
			HttpResponse response = httpclient.execute(httpget);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() != HttpStatus.SC_OK)
			{
				// A plain Exception is thrown so that the catch below turns it into NETWORK_ERROR
				// along with other failures.
				throw new Exception("无效的响应，响应码: " + status.toString());
			}
			InputStream stream = response.getEntity().getContent();
			//Gzip压缩
			if (response.getEntity().getContentEncoding() != null
					&& response.getEntity().getContentEncoding().getValue()
							.contains("gzip")) 
			{
				// Only decompressed when the entity's Content-Encoding names gzip; any other
				// encoding is read as is.
				stream = new GZIPInputStream(stream);
			}

			if (response.getFirstHeader("Accept-Charset") != null
					&& response.getFirstHeader("Accept-Charset").getValue() != null
					&& !response.getFirstHeader("Accept-Charset").getValue()
							.equals("")) 
			{
				// A non-empty Accept-Charset response header picks the decoding charset; without
				// one the body is read as gb2312.
				mResponseCodeType = response.getFirstHeader("Accept-Charset").getValue();
			} 
			else
			{
				mResponseCodeType = "gb2312";
			}
			String result="";
			if (stream != null)
			{
				StringBuilder sb = new StringBuilder();
				try 
				{
					BufferedReader r = new BufferedReader(new InputStreamReader(stream, mResponseCodeType));					
					String line = null;
					while ((line = r.readLine()) != null) 
					{
						// Reading by line and appending "\n" turns any line ending into "\n", and
						// the trim below drops the final one.
						sb.append(line).append("\n");
					}
				} 
				finally 
				{
					// Closed in finally so the stream is released even if decoding throws.
					stream.close();
					stream = null;
				}
				
				result = sb.toString().trim();
				
			}
			// An entity with no content stream yields an empty string rather than an error.
			return result;
		}
		catch (Exception ex) 
		{
			Log.e(getClass().getName(), "request to [" + url + "] error ", ex);
			throw new ExceptionMgr(ExceptionMgr.NETWORK_ERROR, ex);
		}		
	}

	/**
	 * Form-encoded UTF-8 POST, without the proxy and timeout setup of getURL. A non-200 status
	 * returns an empty string rather than throwing. No network and all other failures throw
	 * ExceptionMgr with NETWORK_ERROR.
	 */
	public String post(String url, List<NameValuePair> params) throws ExceptionMgr {
		String value = "";
		if (SystemHelper.CheckNetState()) 
		{
			HttpPost httpRequest = new HttpPost(url);
			try 
			{
				// 设置字符集
				UrlEncodedFormEntity httppostentity = new UrlEncodedFormEntity(params,"UTF-8");
				// 设置参数实体
				httpRequest.setEntity(httppostentity);
				httpRequest.setHeader("User-Agent","Android\t2.3\tautohomeHD\t2.1\tAndroidPad");
				// 获取HttpClient对象
				HttpClient httpclient = new DefaultHttpClient();
				// 获取HttpResponse实例
				HttpResponse httpResp = httpclient.execute(httpRequest);

				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
				{
					// 获取返回的数据
					value = EntityUtils.toString(httpResp.getEntity());
				}
			} 
			catch (Exception e)
			{
				throw new ExceptionMgr(ExceptionMgr.NETWORK_ERROR, e);
			}

		} 
		else 
		{
			throw new ExceptionMgr(ExceptionMgr.NETWORK_ERROR,
					"无法连接网络，请检查网络设置");
		}
		return value;
	}
}
