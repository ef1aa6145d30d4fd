/*
 * Downloads one requested file with HTTP GET on an AsyncTask background thread, writing a
 * temporary file in DownloadManager.cacheDir and moving it to DownloadManager.dstRoot when the
 * download succeeds. doInBackground calls download, which streams the body through a pooled
 * buffer, stores the response ETag on the request and publishes cumulative byte counts into the
 * progress field. The failed flag marks network or response errors; writeFailed marks disk write
 * or move errors. The result and this task then go to DownloadManager.onTaskFinished.
 */
package jp.co.gu3.dlkit;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

// 接続クラス
public final class DownloadTask extends AsyncTask<Void, Long, Boolean>
{
	public DownloadRequest	request = null;
	public long				progress = 0;
	/**
	 * Set by a status other than 200 or 206, a short body or any exception.
	 */
	public boolean			failed = false;
	public boolean			writeFailed = false;
	
	public DownloadTask(DownloadRequest item)
	{
		request = item;
	}
	
	private Boolean download()
	{
		boolean							downloading;
		boolean							succeed = false;
		URL								url;
		HttpURLConnection				httpcon = null;
		byte[] 							buffer = null;
		InputStream 					in = null;
		FileOutputStream 				out = null;
		int								count;
		long							offset = 0;
		long							received = 0;
		int								beginOffset = 0;
		int								contentLength = 0;
		File							targetFile;

		try
		{
			targetFile = new File(DownloadManager.cacheDir, request.tmpName);
			url = new URL(DownloadManager.srcUrl, request.fileName);
			httpcon = (HttpURLConnection)url.openConnection();
			httpcon.setConnectTimeout(10000);
			httpcon.setReadTimeout(30000);
			httpcon.setRequestMethod("GET");
			httpcon.setInstanceFollowRedirects(true);

			offset = targetFile.length();
			// 途中からの再開は無効（Rangeヘッダは送らない）
			beginOffset = 0;
			
			// サーバ側にETagが設定されていて、伏かってきたらそのETagに対するファイルを落とす。
			if(beginOffset > 0 && request.etag != null)
			{
				httpcon.setRequestProperty("Range","bytes=" + offset + "-");
				httpcon.setRequestProperty("if-Range", request.etag);
			}
			
			httpcon.connect();
			
			// A 206 response appends to the existing temp file. A 200 response truncates it and
			// resets offset to zero, so progress counts from the start.
			switch(httpcon.getResponseCode())
			{
			case HttpURLConnection.HTTP_PARTIAL:
				out = new FileOutputStream(targetFile, true);
				break;
			case HttpURLConnection.HTTP_OK:
				// 前回と違うETagの場合
				out = new FileOutputStream(targetFile, false);
				offset = beginOffset;
				beginOffset = 0;
				break;
			default:
				failed = true;
				return false;
			}
			
			Map<String, List<String>> respheader= httpcon.getHeaderFields();
			for(String key : respheader.keySet())
			{
				// Header names are matched case-insensitively, and the null key for the status
				// line is skipped.
				if(key != null && key.toUpperCase().equals("ETAG"))
				{
					request.etag = respheader.get(key).get(0);
				}
				else if(key != null && key.toUpperCase().equals("CONTENT-LENGTH"))
				{
					String s = respheader.get(key).get(0);
					// A value that is not a valid int throws here, and the outer catch then sets
					// failed.
					contentLength = Integer.parseInt(s);
				}
			}
	       	
			in = httpcon.getInputStream();
			buffer = BufferPool.acquireBuffer();
			 
	       	downloading = true;
	       	while(downloading)
	       	{
	       		count = in.read(buffer);
	       		// read returns -1 at end of stream.
	       		if(count <= 0)
	       		{
	       			downloading = false;
	       			break;
	       		}
		        if(!writeChunk(out, buffer, count))
		        {
		        	return false;
		        }
		        received += count;
		        publishProgress(offset + received);
		        
		        // Checked after each chunk is written, so a cancelled task returns false without
		        // setting either flag.
		        if(isCancelled())
		        {
		        	return false;
		        }
	       	}
			
	       	// contentLength stays 0 when the header is absent, so any size passes. With 1200
	       	// expected and 1000 received, the task fails.
	       	if(received < contentLength)
	       	{
	       		failed = true;
	       		return false;
	       	}
	       	
	       	try
	       	{
	       		File dstFile = new File(DownloadManager.dstRoot, request.fileName);
	       		// mkdirs also creates dstFile itself as a directory. The next line deletes that
	       		// empty directory, or an older file, so renameTo can take the path.
	       		dstFile.mkdirs();
	       		if(dstFile.exists()) dstFile.delete();
	       		if(!targetFile.renameTo(dstFile)) throw new Exception("Couldn't move to " + dstFile);
	       	}
	       	catch(Exception e)
	       	{
	        	writeFailed = true;
	        	return false;
	        }
	       	
		    succeed = true;
		}

		catch(Exception e)
		{
			failed = true;
		}

	    finally
	    {
			// Runs on every return path, closing the streams and returning the pooled buffer.
			if(out != null) try { out.close(); } catch(Exception ee) {}
			if(in != null) try { in.close(); } catch(Exception ee) {}
			if(httpcon != null) httpcon.disconnect();
			if(buffer != null) BufferPool.returnBuffer(buffer);
	    }

		return succeed;
	}

	private boolean writeChunk(FileOutputStream out, byte[] chunk, int size)
	{
	    try
	    {
	        out.write(chunk, 0, size);
	    }
	    catch(Exception e)
	    {
	    	writeFailed = true;
	        return false;
	    }
	    
	    return true;
	}

	//  従来のスレッドで実行したい処理を記述します。
	@Override
	protected final Boolean doInBackground(Void... params)
	{
		return download();
	}

	@Override
	protected final void onPostExecute(Boolean result)
	{
		DownloadManager.onTaskFinished(result, this);
	}
	
	@Override
	protected final void onProgressUpdate(Long... values)
	{
		progress = values[0];
	}
}
