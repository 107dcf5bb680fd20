/*
 * Runs a packet link over a pair of streams. startComm stores the streams, then startWorker
 * cancels any earlier worker, resets the queue and starts a WorkerThread. The worker first drains
 * pending input through an IoReadThread, then loops reading packets into queue.header with
 * IOStreamHelper and appends each one to queue.buffers. After each append it wakes every object
 * registered in the WakeupRegistry. Consumers take packets in arrival order with pollPacket, whose
 * notifyAll lets a worker blocked on a full queue of ten continue. The queue object's monitor
 * guards buffers and header across these threads, and writes go straight to the output stream.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.HexConverter;
import com.ralrero.lib.IOStreamHelper;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.sp530.constant.BitFlags;
import com.ralrero.lib.thread.IoReadThread;

import java.io.InputStream;
import java.io.OutputStream;

public class CommHelper
{
    private static final String m_className = "CommRawCHelper" ;
    private static CommHelper m_inst = null ;

    /**
     * Its registered objects are notified each time a packet is added to the queue.
     */
    private WakeupRegistry m_wakeup_inst ;

    private InputStream m_is ;
    private OutputStream m_os ;

    /**
     * Shared by the worker and consumers. Its monitor guards buffers and header and also carries
     * the wait and notify for free slots.
     */
    protected CommMessage queue ;

    /**
     * The one current worker. runCommLoop stops as soon as this field no longer refers to the
     * running thread.
     */
    private WorkerThread m_workerThread ;

    public CommHelper()
    {
        initComponents() ;
    }

    private void initComponents()
    {
        m_wakeup_inst = new WakeupRegistry() ;
        queue = new CommMessage() ;
    }

    private void resetQueue()
    {
        LogHelper.logVerbose( m_className, "reset called" ) ;
        this.queue.reset() ;
    }

    /**
     * Flags and interrupts the worker, then clears the field, so the loop sees a mismatch at its
     * first check and exits. It does not join, so the old thread can still finish a read already
     * in progress.
     */
    private synchronized void cancelWorkerThread()
    {
        if ( m_workerThread != null )
        {
            LogHelper.logInfo( m_className, "safeCancelThread called, m_workerThread" ) ;
            m_workerThread.cancel() ;
            m_workerThread = null ;
        }
    }

    /**
     * Starts a reader on m_is and calls readAll until it returns null, which happens the first
     * time nothing is buffered. Each chunk is logged and discarded, and the reader is then
     * cancelled.
     */
    protected void processClearStream()
    {
        HexConverter hexConverter ;
        byte[] data = null ;
        int nLoop = 0 ;
        int readCount = 0 ;

        IoReadThread readThread = new IoReadThread( m_is ) ;
        readThread.start() ;

        hexConverter = HexConverter.getInstance() ;
        for ( data = readThread.readAll(); data != null; data = readThread.readAll() )
        {
            readCount += data.length ;
            nLoop++ ;
            String strHex = hexConverter.toHex( data );
            LogHelper.logVerbose( m_className, "_processClearStream, loop: " + nLoop + ", byte cleared: " + data.length + ", strHex: " + strHex ) ;
        }

        readThread.cancel();
        LogHelper.logInfo( m_className, "_processClearStream, byte cleared: " + readCount ) ;
    }

    // Helper method to read a packet
    protected boolean readPacket( ByteBuffer a_pbuf )
    {
        // The boolean result decides whether the buffer is queued. On false the loop retries with
        // the same buffer.
        return IOStreamHelper.getInstance().readIntoTlvBuffer( m_is, a_pbuf ) ;
    }

    protected boolean writeBytes( byte[] a_data )
    {
        return IOStreamHelper.getInstance().writeBytes( m_os, a_data ) ;
    }

    // Register an object to be notified when a packet arrives
    public boolean addWakeupObject( Object a_wakeupObj )
    {
        return m_wakeup_inst.register( a_wakeupObj ) ;
    }

    // Return 1-byte of status
    public synchronized byte getStatusByte()
    {
        // FLAG_BIT1 is always set, and BIT2, BIT3 and BIT4 are added for ready, writable and empty
        // queue. With the hooks below returning true, the result is BIT1|BIT2|BIT3, plus BIT4 when
        // no packet is waiting.
        byte bval = BitFlags.FLAG_BIT1 ;

        if ( this.isReady() )
        {
            bval |= BitFlags.FLAG_BIT2 ;
        }
        if ( this.isWritable() )
        {
            bval |= BitFlags.FLAG_BIT3;
        }
        if ( this.isQueueEmpty() )
        {
            bval |= BitFlags.FLAG_BIT4;
        }

        return bval ;
    }

    // Return true if no packet in the queue
    public boolean isQueueEmpty() 
    {
        boolean bRet ;

        bRet = false ;
        // Locks the queue because the worker may append at the same moment.
        synchronized( queue )
        {
            if ( queue.buffers.size() > 0 )
            {
                bRet = false ;
            }
            else
            {
                bRet = true ;
            }
        }

        return bRet ;
    }

    // Return packet from the queue
    public synchronized ByteBuffer pollPacket()
    {
        // Removes from index 0, so packets leave in arrival order, and returns null when the queue
        // is empty. notifyAll wakes the worker waiting at the full-queue check.
        ByteBuffer  ret ;   // return buffer

        ret = null ;

        synchronized ( queue )
        {
            if ( queue.buffers.size() > 0 )
            {
                ret = queue.buffers.get( 0 ) ;
                queue.buffers.remove( 0 ) ;

                queue.notifyAll() ;
            }
        }

        return ret ;
    }

    // Reads packets into the queue until the worker thread stops
    protected int runCommLoop() 
    {
        int         lenHdr ;            // Defined value

        LogHelper.logInfo( m_className, "Start COMM" ) ;

        while ( true )
        {
            // cancelWorkerThread nulls the field, and startWorker may replace it, so either case
            // fails this identity test and stops the loop.
            if ( m_workerThread != Thread.currentThread() )
            {
                // comm ended, or a newer worker has replaced this one
                break ;
            }

            if ( m_workerThread.cancelled == true )
            {
                // user aborted the session. See cancelWorkerThread
                break ;
            }

            if ( m_workerThread.isInterrupted() == true )
            {
                // thread interrupted
                break ;
            }

            if ( m_workerThread == null || m_workerThread.cancelled == true || m_workerThread.isInterrupted() == true )
            {
                // If it is null, means the main thread stop comm already.
                LogHelper.logInfo( m_className, "comm_run_main_thread, STATUS_EVENTS.EVENT_THREAD_EXIT triggered" ) ;
                break;
            }

            // If the queue is full. The code waits for a slot to free up
            synchronized ( queue )
            {
                // The queue holds at most 10 packets. After waking, continue runs the exit checks
                // again before any read, so a cancel or a setStreams call during the wait is seen.
                if ( queue.buffers.size() >= 10 )
                {
                    try
                    {
                        queue.wait() ;
                    }
                    catch( InterruptedException ex )
                    {
                        // Restores the interrupt flag so the isInterrupted check ends the loop on
                        // the next pass.
                        if ( this.m_workerThread != null )
                        {
                            this.m_workerThread.interrupt() ;
                        }
                    }

                    continue ;
                }
            }

            // Header of the packet
            synchronized ( queue )
            {
                // A header left over from a failed read is reused. A new 2-byte buffer is made
                // only after the previous one has been queued.
                if ( queue.header == null )
                {
                    // If the header of the packet is null. The code below sets the packet header with the fixed size of 2 bytes
                    lenHdr = 2 ;

                    queue.header = PacketFactory.newPacketWithSize( lenHdr ) ;
                    queue.header.start = 0x3C ;
                }
            }

            if ( readPacket( queue.header ) == true )
            {
                // Successfully reads the packet. Inserts packet to queue
                synchronized( queue )
                {
                    // Nulling header after queuing keeps the queued packet from being reused as
                    // the next read target.
                    queue.buffers.add( queue.header ) ;
                    queue.header = null ;
                }

                // Called outside the queue lock, so wakeup objects are notified without holding
                // the queue monitor.
                m_wakeup_inst.notifyAllWaiters() ;
            }
        }

        LogHelper.logInfo( m_className, "Stop COMM" ) ;

        return 0 ;
    }

    ///
    ///  Begins Comm
    ///
    public int startComm( InputStream a_is, OutputStream a_os )
    {
        int ret ;

        ret = 0 ;

        // Streams are stored before the worker starts, so its first reads use them.
        this.setStreams( a_is, a_os ) ;

        // Returns 0 when a worker starts and -1 when not connected.
        ret = startWorker() ;       

        return ret ;
    }

    ///
    ///  Start thread
    ///
    protected int startWorker()
    {
        int ret ;

        ret = 0 ;

        // The old worker is cancelled first so that only one thread fills the queue, then the
        // queue is reset for the new session.
        if ( this.m_workerThread != null )
        {
            cancelWorkerThread() ;
        }

        resetQueue() ;

        // isConnected returns true here, so the -1 path is taken only when a subclass overrides
        // it.
        if ( isConnected() == false )
        {
            stopComm() ;
            ret = -1 ;
        }
        else
        {
            this.m_workerThread = new WorkerThread();
            this.m_workerThread.start();
        }
        
        return ret;
    }

    // End Comm Activity
    public void stopComm() 
    {
        LogHelper.logVerbose( m_className, "comm_stop called" );

        cancelWorkerThread() ;

        if ( this.isStopAllowed() )
            ;
    }

    // Write data to the device
    public synchronized boolean write( ByteBuffer a_pbuf )
    {
        // Synchronized on this, the same monitor as getStatusByte, pollPacket and
        // cancelWorkerThread. It returns false when not ready, not writable or given a null
        // buffer, and otherwise returns the result of writeBytes.
        boolean bWriteSuccess ;

        bWriteSuccess = false ;

        if ( this.isReady() == false )
        {
            return bWriteSuccess ;
        }

        if ( this.isWritable() == false )
        {
            return bWriteSuccess ;
        }

        if ( a_pbuf == null )
        {
            LogHelper.logWarning( m_className, "comm_write, a_pbuf is null" ) ;
        }
        else
        {
            bWriteSuccess = writeBytes( a_pbuf.toArray() ) ;
        }

        return bWriteSuccess ;
    }

    ///
    ///	Assign the input stream and output stream used for the communication
    ///
    public void setStreams( InputStream a_is, OutputStream a_os) 
    {
        m_is = a_is;
        m_os = a_os;

        // Wakes a worker blocked on a full queue so it re-checks its exit conditions.
        synchronized( queue )
        {
            queue.notifyAll();  // wake up threads waiting on the queue
        }
    }

    // ======================================================================================
    // Helper Class - WorkerThread
    // Clears the input stream, then invokes runCommLoop
    // ======================================================================================
    private class WorkerThread extends Thread 
    {
        protected boolean cancelled = false;

        public WorkerThread()
        {
        }

        /**
         * cancelWorkerThread calls this before nulling the field, so m_workerThread still refers
         * to this thread when it is interrupted.
         */
        public void cancel()
        {
            this.cancelled = true ;
            m_workerThread.interrupt() ;  
        }

        @Override
        public void run()
        {
            // Draining runs outside the try, and any exception from the loop is logged before the
            // thread ends.
            processClearStream() ;

            try
            {
                runCommLoop() ;
            }
            catch( Exception so )
            {
                LogHelper.logWarning( m_className, "run, main exception: " + so.toString() );
            }
        }
    }

    /**
     * These hooks return fixed true values. Subclasses may override them to change write, status
     * and start behaviour.
     */
    public boolean isStopAllowed()
    {
        boolean can_be_stop = true;

        return can_be_stop;
    }

    public boolean isReady()
    {
        boolean ready = true;

        return ready;
    }

    public boolean isWritable()
    {
        boolean writable = true;

        return writable ;
    }

    protected boolean isConnected()
    {
        return true ;
    }
}
