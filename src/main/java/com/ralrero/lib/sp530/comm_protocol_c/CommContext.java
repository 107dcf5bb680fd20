/*
 * Transfer state that also carries a UDP client session, null until assigned.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.udp.UdpConnectClient;

public class CommContext extends TransferState 
{
	public UdpConnectClient session = null;
}
