/*
 * Callback receiving download progress as a percentage plus total and downloaded sizes.
 */
package com.veltavel.microPos.Interface;

public interface DownLoadProgress
{
	public void withNumber(int percent,int fileSize,int downloadedSize);
}
