/*
 * Runs one multipart upload on a background thread and reports start, percent progress and the
 * final outcome to an optional listener. onPreExecute fires onPostStart, then doInBackground
 * builds a CustomMultiPartEntity that calls back into transferred, adds every form value and each
 * usable local file, records the total size, and posts it. The response body and a success flag
 * are kept in fields, and onPostExecute hands both to the listener. The Integer result is always
 * null and is not read.
 */
package com.calbedor.mainhd.internet.request;

import android.content.Context;
import android.os.AsyncTask;

import com.calbedor.mainhd.Interface.IPostProgressListener;
import com.calbedor.mainhd.entity.CustomMultiPartEntity;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 文件上传
 */
public class HttpMultipartPost extends AsyncTask<HttpResponse, Integer, Integer>
		implements CustomMultiPartEntity.ProgressListener 
{
	private Map<String, String> mParams = null;
	private String mPostUrl;
	private String[] mFilePaths = new String[] {};
	private IPostProgressListener mPostProgressListener;
	private String mResult;
	private boolean mReturn;
	private long mTotalSize;

	public HttpMultipartPost(Context context, String postUrl,
			Map<String, String> params, String[] filePaths,
			IPostProgressListener postProgressListener) 
	{
		mParams = params;
		mFilePaths = filePaths;
		mPostUrl = postUrl;
		this.mPostProgressListener = postProgressListener;
	}

	@Override
	protected void onPreExecute() 
	{
		if (mPostProgressListener != null)
			mPostProgressListener.onPostStart();
	}

	@Override
	protected Integer doInBackground(HttpResponse... params) 
	{
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(mPostUrl);

		try 
		{
			// 通过自定义方式进行监听上传
			CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
					this);

			// 添加字符串数据
			for (Map.Entry<String, String> entry : mParams.entrySet())
			{
				// Each value is URL-encoded in gb2312 before it is wrapped, so a space becomes
				// "+". A null value or a null map throws here, is caught below, and ends the
				// upload with mReturn false.
				String value = URLEncoder.encode(entry.getValue(), "gb2312");
				multipartContent.addPart(entry.getKey(), new StringBody(value));
			}

			// 添加文件数据
			if (mFilePaths != null)
			{
				for (int i = 0; i < mFilePaths.length; i++) 
				{
					String filePath = mFilePaths[i];
					if (filePath == null || filePath.equals("")
							|| filePath.equals("null"))
					{
						continue;
					}

					// Paths starting with "http:" are remote and are not uploaded.
					if (filePath.substring(0, 5).equals("http:"))
					{
						continue;
					}
					// The part name uses the index in the original array, so skipped entries leave
					// gaps: paths {null, "/a.jpg"} give one part named "name1".
					multipartContent.addPart("name" + i, new FileBody(new File(
							filePath)));
				}
			}
			// 上传的总大小
			mTotalSize = multipartContent.getContentLength();
			httpPost.setHeader("User-Agent",
					"Android\t2.3\tautohomeHD\t2.1\tAndroidPad");
			// 开始上传
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			mResult = EntityUtils.toString(response.getEntity());
			// Set for any response that arrives, whatever its status code; only an exception makes
			// it false.
			mReturn = true;
			
		} 
		catch (Exception e) 
		{
			// On failure mResult is not reset, so the listener gets whatever it held before, null
			// on a first run.
			mReturn=false;
			System.out.println(e);
		}
		return null;
	}

	/**
	 * Progress goes to the listener straight from transferred, not through publishProgress.
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) 
	{
	}

	@Override
	protected void onPostExecute(Integer result) 
	{
		if (mPostProgressListener != null)
			mPostProgressListener.onPostFinished(mReturn, mResult);

	}

	@Override
	public void transferred(long num) 
	{
		// Converts a byte count to a whole percent, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25.
		if (mPostProgressListener != null)
			mPostProgressListener.onPostProgress((int) ((num / (float) mTotalSize) * 100));
	}
}
