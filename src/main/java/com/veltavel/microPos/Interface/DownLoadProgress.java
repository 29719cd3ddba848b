package com.veltavel.microPos.Interface;

public interface DownLoadProgress
{
	public void withNumber(int downLoadFileSize,int fileSize,int downPercene);
}
