/*
 * Performs blocking HTTP GET, form POST and multipart POST calls through clients from
 * HttpClientProvider. Each call appends the body of a 200 response to the caller's StringBuilder
 * and returns the status code, or a code of its own on failure. The current request is kept in a
 * field so that cancel, called from another thread, can abort it. For multipart uploads, selected
 * images are decoded and re-encoded as JPEG, and temporary files on external storage are deleted
 * once the request ends.
 */
package org.fenvedor.library.http;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.protocol.HTTP;
import org.fenvedor.library.BitmapDecoder;
import org.fenvedor.library.log.Logger;

public class HttpRequester {
	
	private HttpGet getRequest = null;
	private HttpPost postRequest = null;
    HttpURLConnection connection = null;
	public HttpRequester()
	{

	}
	/**
	 * Writes a JPEG at quality 80 and returns path, or null on any failure so the caller falls
	 * back to an in-memory buffer.
	 */
	private String saveBitmap(Bitmap bitmap, String path)
	{
		BufferedOutputStream os; 
		Logger.info("FlashHttp", "saveTemp:" + path);    
	    try { 
	        os = new BufferedOutputStream(new FileOutputStream(path));  
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os); 
	        os.close(); 
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	path = null;
	    }
	    return path;
	}
	
	/**
	 * Returns the HTTP status, -3 on IOException or -2 on other failures. Lines are joined without
	 * separators, so the body "a\nb" becomes "ab". Non-200 responses leave result untouched.
	 */
	public int get(String url, StringBuilder result)
	{
		int ret = 0;
		Logger.info("FlashHttp", "get from " + url);
		// Stored before execute so cancel can abort it while execute blocks.
		getRequest = new HttpGet(url);
		HttpClient httpClient = HttpClientProvider.create();
		BufferedReader br = null;
		try 
		{
			HttpResponse response = httpClient.execute(getRequest);
			ret = response.getStatusLine().getStatusCode();
			if(ret == HttpStatus.SC_OK)
			{
				InputStreamReader inputStreamReader = new InputStreamReader(
						response.getEntity().getContent());
				br = new BufferedReader(inputStreamReader);
				
				String line = br.readLine();
				while (line != null) 
				{
					result.append(line);
					line = br.readLine();
				}
				br.close();
			}
		} 
		catch (ClientProtocolException e) 
		{
			Logger.info("FlashHttp", "ClientProtocolException " + e.getMessage() );
			e.printStackTrace();
			ret = -2;
		} 
		catch (IOException e) 
		{
			Logger.info("FlashHttp", "IOException " + e.getMessage() );
			e.printStackTrace();
			ret = -3;
		} 
		catch (Exception e) 
		{
			Logger.info("FlashHttp", "IOException " + e.getMessage() );
			e.printStackTrace();
			ret = -2;
		} 
		finally
		{
			if(br != null)
				try {
					br.close();
				} catch (IOException e) {
				}
		} 
		
		return ret;
		
	}

	/**
	 * Sends params as a UTF-8 form body. Any exception gives -1; otherwise it returns the status
	 * and reads the body as get does.
	 */
	public int post(String url, List<NameValuePair> params, StringBuilder result)
	{
		int ret = 0;
		
		postRequest = new HttpPost(url);
		BufferedReader br = null;
		try
		{
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					params, HTTP.UTF_8);
			postRequest.setEntity(formEntity);
			HttpResponse response = HttpClientProvider.create().execute(
					postRequest);
			ret = response.getStatusLine().getStatusCode();
			if (ret == HttpStatus.SC_OK) 
			{
				InputStreamReader inputStreamReader = new InputStreamReader(
						response.getEntity().getContent());
				br = new BufferedReader(inputStreamReader);

				String line = br.readLine();
				while (line != null) 
				{
					result.append(line);
					line = br.readLine();
				}
				br.close();
			}
		} 
		catch (Exception e) 
		{
			Logger.error("FlashHttp", e.getMessage());
			ret = -1;
		}
		finally
		{
			if(br != null)
				try {
					br.close();
				} catch (IOException e) {
				}
		}
		
		return ret;
	}
	
	/**
	 * Returns the status code, or 0 when any exception or OutOfMemoryError occurs before a
	 * response arrives. Each part is named upItem.name and carries the original file name, even
	 * when its bytes are a re-encoded JPEG.
	 */
	public int postMultipart(String url, List<NameValuePair> params, UploadItem[] upItems, StringBuilder result)
	{
		int ret = 0;
		ArrayList<String> paths = new ArrayList<String>();
		
		BufferedReader br = null;
		try
		{
			HttpClient httpClient = HttpClientProvider.create();
			postRequest = new HttpPost(url);       
			MultipartEntityBuilder multiPartEntityBuild = MultipartEntityBuilder.create();

			// Text bodies still carry their own UTF-8 content type, set just below.
			multiPartEntityBuild.setCharset(Charset.defaultCharset());
			multiPartEntityBuild.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			ContentType contentType = ContentType.create("text/plain",
					HTTP.UTF_8);
			for (NameValuePair param : params)
				multiPartEntityBuild.addTextBody(param.getName(),
						param.getValue(), contentType);
			String folder = null;
			// Temporary JPEGs go to the external storage root only when it is mounted; otherwise
			// they are encoded in memory.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				folder = Environment.getExternalStorageDirectory().getPath()
						+ "/";
			}
	
			for (UploadItem upItem : upItems)
			{
				// stays true when the file is sent as is, without re-encoding
				boolean ukResize = true;
				if(upItem.isSelected())
				{
					Bitmap bitmap = BitmapDecoder.decode(upItem.getFile()
							.getAbsolutePath(), -1, 1136, 1136);
	
					if (bitmap != null)
					{
						ukResize = false;
						if (folder != null)
						{
							String path = saveBitmap(bitmap, folder
									+ upItem.getName());
							if (path != null)
							{
								// Recorded before use so the finally block deletes the file
								// whatever happens next.
								paths.add(path);
								multiPartEntityBuild.addBinaryBody(
										upItem.name, new File(path),
										ContentType.DEFAULT_BINARY, upItem
												.getFile().getName());
							} else
							{
	
								ByteArrayOutputStream os = new ByteArrayOutputStream();
	
								if (bitmap.compress(CompressFormat.JPEG, 80,
										os)) {
									multiPartEntityBuild.addBinaryBody(
											upItem.name, os.toByteArray(),
											ContentType.DEFAULT_BINARY, upItem
													.getFile().getName());
								}
							}
						} else
						{
							ByteArrayOutputStream os = new ByteArrayOutputStream();
	
							if (bitmap.compress(CompressFormat.JPEG, 80, os))
							{
								multiPartEntityBuild.addBinaryBody(upItem.name,
										os.toByteArray(),
										ContentType.DEFAULT_BINARY, upItem
												.getFile().getName());
							}
						}
						// Safe to free here because the JPEG bytes already sit in the temp file or
						// buffer.
						bitmap.recycle();
					}
	
				}
				
				// Unselected items, and selected ones that fail to decode, are sent unchanged.
				if (ukResize)
				{
					multiPartEntityBuild.addBinaryBody(upItem.name,
							upItem.getFile(), ContentType.DEFAULT_BINARY,
							upItem.getFile().getName());
	
				}
			}
	
			Logger.info("FlashHttp", "multiPartEntity:" + multiPartEntityBuild.toString());
			HttpEntity entity = multiPartEntityBuild.build();
			postRequest.setEntity(entity);
	
			HttpResponse response = httpClient.execute(postRequest);
			ret = response.getStatusLine().getStatusCode();
			if(ret == HttpStatus.SC_OK)
			{
				br = new BufferedReader(new InputStreamReader(response.getEntity()
						.getContent()));
	
				String temp = "";
				String output = "";
				while ((temp = br.readLine()) != null)
				{
					output += temp;
				}
				br.close();
				result.append(output);
			}
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally
		{
			if(br != null)
				try {
					br.close();
				} catch (IOException e) {
				}
			// Deletion waits until execute has streamed the files into the request.
			for(String path : paths)
			{
				File file = new File(path);
				file.delete();
			}
		}
		return ret;
	}
	
	/**
	 * Aborts whichever request is current and clears it, so a blocked get or post returns through
	 * its exception handler.
	 */
	public void cancel()
	{
		if(getRequest != null)
		{
			getRequest.abort();
			getRequest = null;
		}
		if(postRequest != null)
		{
			postRequest.abort();
			postRequest = null;
		}
		if(connection != null)
		{
			connection.disconnect();
			connection = null;
		}
	}

}
