/*
 * downloadFile hands the request list to a new thread, which runs downloadAll. downloadAll makes
 * one connect and login, retrieves each object in list order under rootPath, sets its success flag
 * and fires its callback, then logs out and disconnects. A failed connect or login does not stop
 * the loop: every object is still reported, with success false. Each file is first written to a
 * .part file and renamed into place only when the transfer succeeded.
 */
package com.ralrero.spectratechlib_ftp;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.LogHelper;
import com.ralrero.spectratechlib_ftp.data.Data_ftpClient;
import com.ralrero.spectratechlib_ftp.data.Data_ftpdlObject;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Downloads files from an FTP server (commons-net) on a worker thread, one request at a time in
 * the order given.
 */
public class FtpClientHelper
{
	private static final String m_className = "FtpClientHelper";
	private static final int CONNECT_TIMEOUT_MS = 20000;

	private static FtpClientHelper m_inst = null;

	public static synchronized FtpClientHelper getInstance()
	{
		if (m_inst == null)
			m_inst = new FtpClientHelper();
		return m_inst;
	}

	/**
	 * Returns at once. Each object's file is stored at rootPath + its relative path; its
	 * m_bDownloadSuccess is set and its m_cb_finishdl is called, also when the server cannot be
	 * reached.
	 */
	public void downloadFile(final Data_ftpClient ftpClientData, final ArrayList<Data_ftpdlObject> dlObjectList, final String rootPath)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				// The list is copied, so the caller may change its own list after the call without
				// affecting the running batch.
				downloadAll(ftpClientData, new ArrayList<>(dlObjectList), rootPath);
			}
		}.start();
	}

	/**
	 * Holds the singleton's lock for the whole batch, so a second downloadFile call waits until
	 * this batch has finished.
	 */
	private synchronized void downloadAll(Data_ftpClient ftpClientData, ArrayList<Data_ftpdlObject> dlObjectList, String rootPath)
	{
		FTPClient ftpClient = new FTPClient();
		boolean loggedIn = false;
		try
		{
			ftpClient.setConnectTimeout(CONNECT_TIMEOUT_MS);
			ftpClient.connect(ftpClientData.m_host, ftpClientData.m_port);
			// The connect reply code is checked before login, because the socket can open while
			// the server answers with a negative reply.
			if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())
					&& ftpClient.login(ftpClientData.m_userName, ftpClientData.m_password))
			{
				loggedIn = true;
				// Binary type transfers bytes unchanged. FTP's default ASCII type may rewrite line
				// endings.
				ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
				if (ftpClientData.m_bPassiveMode)
					ftpClient.enterLocalPassiveMode();
				else
					ftpClient.enterLocalActiveMode();
			}
			else
			{
				LogHelper.logWarning(m_className, "downloadFile, login refused by " + ftpClientData.m_host);
			}
		}
		catch (IOException ex)
		{
			LogHelper.logError(m_className, "downloadFile, connect ex: " + ex.toString());
		}

		for (Data_ftpdlObject dlObject : dlObjectList)
		{
			// loggedIn is checked first, so nothing is retrieved after a failed connect. The local
			// file sits at the same relative path under rootPath as on the server.
			dlObject.m_bDownloadSuccess = loggedIn && retrieve(ftpClient, dlObject.m_relative_pathlist, new File(rootPath, dlObject.m_relative_pathlist));
			finished(dlObject);
		}

		try
		{
			if (loggedIn)
				ftpClient.logout();
			// Also covers a refused login, where the socket is open but loggedIn is false.
			if (ftpClient.isConnected())
				ftpClient.disconnect();
		}
		catch (IOException ex)
		{
			LogHelper.logWarning(m_className, "downloadFile, disconnect ex: " + ex.toString());
		}
	}

	private boolean retrieve(FTPClient ftpClient, String remotePath, File localFile)
	{
		File parent = localFile.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();

		// Written under a temporary name, so the file shows up only once it is complete.
		File partFile = new File(localFile.getPath() + ".part");
		boolean success = false;
		try (OutputStream out = new FileOutputStream(partFile))
		{
			success = ftpClient.retrieveFile(remotePath, out);
		}
		catch (IOException ex)
		{
			LogHelper.logError(m_className, "retrieve " + remotePath + ", ex: " + ex.toString());
		}
		// The old target is removed first, because File.renameTo can fail when the destination
		// already exists.
		if (success)
			localFile.delete();
		success = success && partFile.renameTo(localFile);
		// Removes a .part file left by a failed transfer or rename. After a successful rename, no
		// such file remains.
		partFile.delete();
		LogHelper.logInfo(m_className, "retrieve " + remotePath + ": " + success);
		return success;
	}

	private void finished(Data_ftpdlObject dlObject)
	{
		Callback2<Object> cb = dlObject.m_cb_finishdl;
		if (cb == null)
			return;
		// The callback receives the object itself, with m_bDownloadSuccess already set.
		cb.setParam(dlObject);
		try
		{
			cb.call();
		}
		catch (Exception ex)
		{
			// Caught so that one failing callback does not stop the remaining downloads or the
			// logout.
			LogHelper.logError(m_className, "finish callback ex: " + ex.toString());
		}
	}
}
