package com.ralrero.spectratechlib_ftp.data;

/**
 * FTP server and login used for one download request.
 */
public class Data_ftpClient
{
	public String m_host;
	public int m_port;
	public boolean m_bPassiveMode;
	public String m_userName;
	public String m_password;

	public Data_ftpClient(String host, int port, boolean passiveMode, String userName, String password)
	{
		m_host = host;
		m_port = port;
		m_bPassiveMode = passiveMode;
		m_userName = userName;
		m_password = password;
	}
}
