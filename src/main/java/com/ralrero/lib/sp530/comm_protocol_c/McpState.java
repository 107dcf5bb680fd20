/*
 * Holds eight flags, a counter, an active flag, an object queue and two times, which reset returns
 * to false, zero or a new empty list.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import java.util.ArrayList;
import java.util.List;

public class McpState
{
    private static final String m_className = "T_APP_MCPClass";

	public boolean[] flags;
    public int count;
	public boolean active;
    public List<Object> queue;
    long startTime, endTime;

	public McpState()
	{
        flags = new boolean[8];
		reset();
	}
	
	public void reset()
	{
		for(int i=0; i<flags.length; ++i)
            flags[i] = false;

		queue = new ArrayList<>();

        active = false;
		count = 0;
		startTime = endTime = 0;
	}
}
