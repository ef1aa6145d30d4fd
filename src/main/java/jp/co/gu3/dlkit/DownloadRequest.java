package jp.co.gu3.dlkit;

/**
 * One queued file: fileName is the requested path, used for the URL and the destination, and
 * tmpName the random name of its file in the cache while it downloads.
 */
public final class DownloadRequest {
	public int		id;
	public String	fileName;
	public String	tmpName;
	public String	etag;
}
