/*
 * Callback contract for a transfer: start with a total size, then cumulative progress, then
 * completion.
 */
package com.zenvibex.ogre.utils;

public interface DownloadStateListner {

	public void onDownloadStart(long total);
	public void onDownloadProgress(long cursize);
	public void onDownloadComplemet();

}
