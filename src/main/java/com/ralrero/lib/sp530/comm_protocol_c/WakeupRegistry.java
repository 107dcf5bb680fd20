/*
 * Keeps the objects that waiting threads block on. notifyAllWaiters takes each object's monitor
 * and calls notifyAll on it, so any thread waiting on a registered object wakes when the comm loop
 * queues a packet.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class WakeupRegistry
{
    private static final String m_className = "WakeupObjectClass";

    public Object lock ;

    private List<Object> m_wakeupObjList ;

    public WakeupRegistry()
    {
        initLists() ;
    }

    public boolean register( Object a_wakeupObj )
    {
        boolean     bAddSuccess ;

        bAddSuccess = false ;

        if ( a_wakeupObj == null )
        {
            LogHelper.logWarning( m_className, "addWakeupObject, obj is null" ) ;
            return bAddSuccess ;
        }

        // Duplicates are found with equals through indexOf and rejected, and the method returns
        // false for them as it does for null.
        if ( m_wakeupObjList.indexOf( a_wakeupObj) > -1 )
        {
            LogHelper.logWarning( m_className, "addWakeupObject, obj exist in the list, " + a_wakeupObj.toString() ) ;
            return bAddSuccess ;
        }

        synchronized ( m_wakeupObjList )
        {
            bAddSuccess = m_wakeupObjList.add( a_wakeupObj ) ;
        }

        return bAddSuccess ;
    }

    private void initLists()
    {
        lock = new Object() ;
        m_wakeupObjList = new ArrayList<Object>() ;
    }

    public void notifyAllWaiters()
    {
        int     i ;
        Object  do_wakeup_obj ;

        // Holds the list lock while notifying so that no registration changes the list during the
        // loop.
        synchronized ( m_wakeupObjList )
        {
            // Notify all objects
            for ( i = 0; i < m_wakeupObjList.size(); i++ )
            {
                do_wakeup_obj = m_wakeupObjList.get( i ) ;
                if ( do_wakeup_obj != null )
                {
                    synchronized ( do_wakeup_obj )
                    {
                        do_wakeup_obj.notifyAll() ;
                    }
                }
            }
        }
    }
}
