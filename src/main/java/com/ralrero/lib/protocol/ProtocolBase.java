/*
 * Shared base class of both packet types; it holds only a private log tag.
 */
package com.ralrero.lib.protocol;

public class ProtocolBase
{
	private static final String m_className = "Data_protocolBase";
}
