package com.ralrero.spectratechlib_ftp.data;

import com.ralrero.lib.Callback2;

/**
 * One file to download: its path relative to both the FTP root and the local root, an id, the
 * outcome, and the callback run when this file is done. The callback gets this object as its
 * param. It is read when the file finishes, so it may be attached after the download started.
 */
public class Data_ftpdlObject
{
	public String m_relative_pathlist;
	public int m_id;
	public volatile boolean m_bDownloadSuccess;
	public volatile Callback2<Object> m_cb_finishdl;

	public Data_ftpdlObject(String relativePath, int id, boolean bDownloadSuccess, Callback2<Object> cbFinishDownload)
	{
		m_relative_pathlist = relativePath;
		m_id = id;
		m_bDownloadSuccess = bDownloadSuccess;
		m_cb_finishdl = cbFinishDownload;
	}
}
