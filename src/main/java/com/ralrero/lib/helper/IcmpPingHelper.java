/*
 * Runs ICMP reachability checks on a background thread, one request at a time, in arrival order.
 * addToQueue appends a PingParam to a list both threads lock on and wakes the worker. The worker
 * takes the head, turns its four address bytes into a dotted IPv4 string and runs the system ping
 * once. It stores whether ping exited with 0 in the param's valid field, then calls the param's
 * callback. The worker starts with the single instance; release stops it and drops the instance,
 * so the next getInstance starts a fresh worker.
 */
package com.ralrero.lib.helper;

import android.os.Build;

import com.ralrero.lib.LogHelper;
import com.ralrero.lib.sp530.comm_protocol_c.PingParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IcmpPingHelper {
    public static IcmpPingHelper getInstance() {
        if (m_inst == null) {
            m_inst = new IcmpPingHelper();
        }
        return m_inst;
    }

    public static void release() {
        if (m_inst != null) {
            m_inst.stop();
            m_inst = null;
        }
    }

    private IcmpPingHelper() {
        startWorker();
    }

    private void startWorker() {
        m_list = new ArrayList<>();
        m_workerThread = this.new PingWorkerThread();
        m_workerThread.start();
    }

    public void addToQueue(final PingParam param) {
        if (param == null) {
            LogHelper.logWarning("icmp_pingHelper", "add2Queue, param is null");
            return;
        }
        // notifyAll wakes the worker if it is waiting on the empty list.
        synchronized (m_list) {
            m_list.add(param);
            m_list.notifyAll();
        }
    }

    /**
     * Queued requests are dropped without callbacks; the request being pinged still gets its
     * callback, with valid false if the interrupt cut its wait short.
     */
    public void stop() {
        clearQueue();
        if (m_workerThread != null) {
            m_workerThread.cancel();
            m_workerThread = null;
        }
    }

    public void clearQueue() {
        synchronized (m_list) {
            if (m_list.size() > 0) {
                m_list.clear();
            }
        }
    }

    private class PingWorkerThread extends Thread {
        public PingWorkerThread() {
            super();
            clearCancel();
        }

        @Override
        public void run() {
            PingParam param=null;

            // cancel sets the flag and interrupts, which ends a wait; the continue after the wait
            // rechecks the flag and the list before anything is taken.
            while (!m_bCancel) {
                synchronized (m_list) {
                    if(m_list.size()==0) {
                        try {
                            m_list.wait();
                        } catch (final InterruptedException ie) {
                            LogHelper.logWarning("icmp_pingHelper", "ping_workerThread, run, InterruptedException ie: "+ie.toString());
                            interrupt();
                        }
                        continue;
                    }

                    // Taken from the front, so requests run first in, first out; the lock is
                    // released before pinging so callers can keep adding.
                    param = m_list.get(0);
                    m_list.remove(0);
                }

                if(param == null) {
                    LogHelper.logWarning("icmp_pingHelper", "ping_workerThread, run, param is null");
                    continue;
                }

                boolean bPingResult = false;
                int n1,n2,n3,n4;
                String strHost;
                // Each byte is masked to 0..255 so that octets such as 192 don't print as negative
                // numbers.
                n1 = param.ip[0]&0xFF;
                n2 = param.ip[1]&0xFF;
                n3 = param.ip[2]&0xFF;
                n4 = param.ip[3]&0xFF;
                strHost =""+n1+"."+n2+"."+n3+"."+n4;
                bPingResult = run_ping_command(strHost);

                param.valid = bPingResult;

                // setData hands the finished param to the callback before call runs; an exception
                // from either is logged and the worker carries on.
                @SuppressWarnings("unchecked")
                final com.ralrero.lib.Callback2<Object> callback = param.callback;
                if (callback != null) {
                    try {
                        callback.setData(param);
                        param.callback.call();
                    } catch (final Exception ex) {
                        LogHelper.logWarning("icmp_pingHelper", "ping_workerThread, run, callback exception: "+ex.toString());
                    }
                }
            }
            LogHelper.logInfo("icmp_pingHelper", "ping_workerThread, run, m_bCancel is true");
        }

        private boolean run_ping_command(final String strHost) {
            LogHelper.logVerbose("icmp_pingHelper", "run_ping_command, strHost: "+strHost );
            boolean bResult = false;

            if (strHost == null || strHost.equals("")) {
                LogHelper.logWarning("icmp_pingHelper", "run_ping_command, strHost is null");
                return false;
            }

            try {
                // API 16 and older use the single-string exec form; newer versions use
                // ProcessBuilder with stderr merged into stdout. Either way the command asks for
                // one echo request with a one-second deadline.
                if (Build.VERSION.SDK_INT <= 16) {
                    mProcess = Runtime.getRuntime().exec("/system/bin/ping -c 1 -w 1 " + strHost);
                } else {
                    mProcess = new ProcessBuilder().command("/system/bin/ping", "-c 1", "-w 1", strHost).redirectErrorStream(true).start();
                }

                int exitValue = -1;
                try {
                    exitValue = mProcess.waitFor();
                } catch (final InterruptedException ie) {
                    LogHelper.logWarning("icmp_pingHelper", "InterruptedException ie: "+ie.toString());
                    exitValue = -1;
                    interrupt();
                }
                LogHelper.logInfo("icmp_pingHelper", "run_ping_command, exitValue: "+exitValue);

                // Exit code 0 counts as reachable; a failed start, an interrupt or any other exit
                // code gives false.
                bResult = exitValue == 0;

                mProcess.destroy();
                mProcess = null;
            } catch (final IOException ioex) {
                LogHelper.logWarning("icmp_pingHelper", "run, IOException ioex: "+ioex.toString() );
            }
            return bResult;
        }

        private void clearCancel() {
            m_bCancel = false;
        }

        /**
         * The interrupt wakes the worker from the list wait or from waitFor.
         */
        private void cancel() {
            m_bCancel = true;
            interrupt();
        }

        private boolean m_bCancel;

        private java.lang.Process mProcess;
    }
    private static final String m_className = "icmp_pingHelper";
    private static IcmpPingHelper m_inst = null;
    private PingWorkerThread m_workerThread;
    private List<PingParam> m_list;
}
