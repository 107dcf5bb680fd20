package com.ralrero.lib.sp530.comm_protocol_c;

import java.util.ArrayList;
import java.util.List;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.LogHelper;

/**
 * Consider to use this class to read data.
 */
public class BlockingReadThread extends Thread {

   // //////////////////////////////////////////////////////////////////////////////////////

   private static final String m_threadName = "SP530_AppProtoBlockingReadBaseThread";

   /**
    * run() stops reading while at least this many items wait. enqueueData only logs at this size
    * and still appends.
    */
   private static final int PROPERTY_READDATA_QUEUE_SIZE_MAX = 8;

   protected Object target;
   protected int protoChannel;
   protected int timeout; // in ms
   protected List<Object> pendingData;
   protected Callback2<Object> callback;
   protected boolean stopRequested = false;

   // //////////////////////////////////////////////////////////////////////////////////////

   private void notifyCallback() {
      if (callback != null) {
         callback.setParam(null);
         try {
            callback.call();
         }
         catch (Exception e) {
            LogHelper.logWarning(m_threadName, "readDataObjectTriggered" +
                    ", " + "callback exception: "+e.toString());
         }
      }
   }

   /**
    * Notify the thread to stop.
    */
   public void requestStop() {
      stopRequested = true;
      // The interrupt also wakes run() if it is waiting for room in the queue.
      interrupt();
   }

   /**
    * Detect if the thread has been asked to stop.
    *
    * @return True if stopping was requested.
    */
   public boolean isStopped() {
      return stopRequested;
   }

   /**
    * Detect if there is pending data.
    *
    * @return True if there is pending data.
    */
   public boolean hasPendingData() {
      boolean result = false;
      synchronized (m_synObj) {
         result = (pendingData != null && pendingData.size() > 0);
      }
      return result;
   }

   /**
    * Take pending data received from communication ports.
    *
    * @return A block of data received from communication ports.
    */
   public ByteBuffer takeData() {
      // Items are queued only by the subclasses' readOnce, which always add ByteBuffer.
      ByteBuffer data = null;
      synchronized (m_synObj) {
         if (pendingData.size() > 0) {
            // FIFO order: the oldest item is handed out first. Returns null when the queue is
            // empty.
            data = (ByteBuffer) pendingData.get(0);
            pendingData.remove(0);
         }
         // Wakes run() when it is waiting on a full queue. This happens even if nothing was taken.
         m_synObj.notifyAll();
      }
      return data;
   }

   /**
    * Append data to the pending data list.
    *
    * @param obj The incoming data.
    */
   protected void enqueueData(Object obj) {
      // Data arriving after a stop request or interrupt is dropped without a callback.
      if (isInterrupted() == true) {
         return;
      }
      if (stopRequested == true) {
         return;
      }

      synchronized (m_synObj) {
         if (pendingData.size() >= PROPERTY_READDATA_QUEUE_SIZE_MAX) {
            LogHelper.logWarning(m_threadName, "readDataObjectTriggered" +
                    ", m_readDataObjArray.size(" + pendingData.size() + ")>=MAX_READDATA_QUEUE_SIZE(" + PROPERTY_READDATA_QUEUE_SIZE_MAX + ")");
         }
         pendingData.add(obj);
      }

      notifyCallback();
   }

   private Object m_synObj;

   /**
    * The target is kept untyped here. Each subclass casts it to the type it reads from.
    */
   public BlockingReadThread(int protoChannel, Object data, int timeoutMs,
                             Callback2<Object> callback) {

      this.protoChannel = protoChannel;
      this.target = data;
      this.timeout = timeoutMs;
      this.callback = callback;
      this.pendingData = new ArrayList<>();
      m_synObj = new Object();
   }

   protected void readOnce() {
      LogHelper.logVerbose(m_threadName, "run_read_process");
   }

   @Override
   public void run() {
      // Reads until a stop request, an interrupt or a stopping readOnce. Every exit calls the
      // callback once more.
      outterloop:
      while (true) {
         if (isInterrupted() == true) {
            break;
         }

         if (stopRequested == true) {
            notifyCallback();
            return;
         }

         synchronized (m_synObj) {
            if (pendingData.size() >= PROPERTY_READDATA_QUEUE_SIZE_MAX) {
               // queue is full: wait until data is taken
               notifyCallback();
               try {
                  m_synObj.wait();
               }
               catch (InterruptedException e) {
                  LogHelper.logWarning(m_threadName, "InterruptedException" +
                          " " + "ie: "+e.toString());
                  // wait() clears the interrupt flag, so it is set again here. The loop's first
                  // check then breaks out.
                  this.interrupt();
               }
               continue outterloop;
            }
         }

         readOnce();

         if (isInterrupted() == true) {
            // Records the stop so isStopped() reports true after an interrupt during the read.
            stopRequested = true;
            notifyCallback();
            return;
         }

         if (stopRequested == true) {
            notifyCallback();
            return;
         }
      }

      // Reached only through the interrupt check at the top of the loop.
      stopRequested = true;
      notifyCallback();
   }
}
