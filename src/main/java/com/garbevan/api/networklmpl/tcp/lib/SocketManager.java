/*
 * Keeps one TCP connection that exchanges text lines ended by a zero byte, and reports its events
 * to subclasses on the thread of a supplied looper. start launches a reader thread that connects,
 * announces the connection, schedules the writer and then splits incoming bytes into lines. The
 * writer runs on the handler thread every 300 ms and drains two outgoing queues, throttled by a
 * time penalty per line. setDisconnectReason records the first reason and shuts socket halves
 * down; the reader waits for those shutdowns before it closes the socket and reports the
 * disconnect.
 */
package com.garbevan.api.networklmpl.tcp.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

public abstract class SocketManager {
    /**
     * A single zero byte, written after every outgoing line and matched as buf[i] == 0 by the
     * reader.
     */
    public static final byte[] DELIMITER = new byte[1];

    protected Handler mHandler;
    protected Thread mThread;
    protected String mRemoteHost;
    protected int mRemotePort;
    protected Socket mSocket;
    /**
     * Needs three counts before the reader closes the socket: one after the streams are obtained,
     * one for shutting input down and one for shutting output down.
     */
    protected CountDownLatch mCloseWait = new CountDownLatch(3);
    protected String mCharset;
    /**
     * Holds the first reason given; while it is null the read loop keeps going.
     */
    protected String mDisconnectReason;
    protected OutputStream mOutputStream;
    /**
     * Set when setDisconnectReason is called with neither half to shut down; the writer then shuts
     * output only once both queues are empty.
     */
    protected boolean mOutputCloseGraceful = false;
    /**
     * Holds encoded lines, filled by sendLine from any thread and polled by the writer; mSendQ1 is
     * emptied before mSendQ2 gets a turn.
     */
    protected ConcurrentLinkedQueue mSendQ1 = new ConcurrentLinkedQueue();
    protected ConcurrentLinkedQueue mSendQ2 = new ConcurrentLinkedQueue();
    /**
     * Milliseconds of send delay still owed; each written line raises it and time passing between
     * writer passes lowers it.
     */
    protected long timePenaltyLeft;
    /**
     * Uptime of the previous writer pass; starting at 0 means the first pass subtracts the whole
     * uptime and clears any penalty.
     */
    protected long timePreCall;

    public boolean isAlive() {
        // True from start until the reader thread has finished, including while it is still
        // connecting.
        return mThread != null && mThread.getState() != Thread.State.TERMINATED;
    }

    public void sendLine(boolean bQueue1, final String line) {
        try {
            ConcurrentLinkedQueue queue = bQueue1 ? mSendQ1 : mSendQ2;
            // Lines are encoded on the caller's thread, so an encoding failure is reported through
            // onError on the handler thread.
            queue.add(line.getBytes(mCharset));
        } catch (final Throwable th) {
            InvokeKnock.call(mHandler, new Runnable() {
                @Override
                public void run() {
                    onError(th);
                }
            });
        }
    }

    protected abstract void onConnect();

    protected abstract void onRecvLine(String line);

    protected abstract void onDisconnect(String reason);

    protected abstract void onError(Throwable th);

    protected void setDisconnectReason(final boolean bShutdownInput, final boolean bShutdownOutput, String reason) {
        final String fReason = reason;
        // Runs on the handler thread so the socket shutdowns and these fields are serialized with
        // the writer; when called from the writer, InvokeKnock runs it inline.
        InvokeKnock.call(mHandler, new Runnable() {
            @Override
            public void run() {
                // Only the first reason is kept, so a later error or stop cannot replace the cause
                // passed to onDisconnect.
                if (mDisconnectReason == null) {
                    mDisconnectReason = fReason;
                }

                // Each half counts down at most once, guarded by its shutdown state, even if the
                // shutdown call itself fails.
                if (bShutdownInput && !mSocket.isInputShutdown()) {
                    try {
                        mSocket.shutdownInput();
                    } catch (Throwable th) { }
                    mCloseWait.countDown();
                }
                if (bShutdownOutput && !mSocket.isOutputShutdown()) {
                    try {
                        mSocket.shutdownOutput();
                    } catch (Throwable th) { }
                    mCloseWait.countDown();
                }
                if (!bShutdownInput && !bShutdownOutput) {
                    mOutputCloseGraceful = true;
                }
            }
        });
    }

    protected Runnable mWriter = new Runnable() {
        @Override
        public void run() {
            try {
                // Once output is down, the writer returns without rescheduling itself.
                if (mSocket.isOutputShutdown()) {
                    // Output already shut down
                    return;
                }

                long now = SystemClock.uptimeMillis();
            	// Example: a pass 300 ms after the previous one with 2500 ms owed leaves 2200 ms;
            	// the clamp keeps the penalty from going below zero.
            	long elapsed = now - timePreCall;
            	timePreCall = now;
            	if( elapsed > 0 )
            	{
            		timePenaltyLeft -= elapsed;
            		if( timePenaltyLeft < 0 )
            			timePenaltyLeft = 0;
            	}
	            for (;;) {
	                byte[] nextLine = null;
	                // Check Q1 first
	                if (!mSendQ1.isEmpty()) {
	                	// While a penalty is owed, a waiting line stays queued and the pass ends,
	                	// to be retried on the next scheduled pass.
	                	if( timePenaltyLeft > 0 )
	                		break;

	                    nextLine = (byte[])mSendQ1.poll();
	                } else if (!mSendQ2.isEmpty()) {
	                	if( timePenaltyLeft > 0 )
	                		break;

	                    nextLine = (byte[])mSendQ2.poll();
	                } else {
	                    // Both Q's are empty
	                    if (mOutputCloseGraceful) {
	                        // Closing output is requested
	                        setDisconnectReason( false, true, null );
	                        // Returning here skips the postDelayed below, so the writer ends after
	                        // the graceful output shutdown, once both queues are drained.
	                        return;
	                    }
	                    break;
	                }

	                mOutputStream.write(nextLine);
	                mOutputStream.write(DELIMITER);
	                mOutputStream.flush();
	                
	                // Each line costs one second plus 1000/45 ms per byte in integer arithmetic,
	                // so a 90-byte line adds 2000 + 1000 = 3000 ms. Because the penalty is then
	                // above zero, each pass writes at most one line.
	                timePenaltyLeft += ( nextLine.length * 1000 / 45 ) + 1000;
	            }
            }catch (final Throwable th) {
            	// A write failure shuts both halves down, which also supplies the counts the
            	// reader waits for on mCloseWait.
            	setDisconnectReason(true, true, th.getMessage());
                InvokeKnock.call(mHandler, new Runnable() {
                    @Override
                    public void run() {
                        onError(th);
                    }
                });
                return;
            }

            // Schedule the next send pass.
            mHandler.postDelayed(mWriter, 300);
        }
    };

    protected Runnable mReader = new Runnable() {
        @Override
        public void run() {
            try {
                // Connecting happens on the reader thread; if it fails, only onError is reported
                // and onDisconnect is not called.
                mSocket = new Socket(mRemoteHost, mRemotePort);
                try {
                    InputStream inputStream = mSocket.getInputStream();
                    mOutputStream = new BufferedOutputStream(mSocket.getOutputStream());
                    // First of the three counts mCloseWait needs.
                    mCloseWait.countDown();
                    InvokeKnock.call(mHandler, new Runnable() {
                        @Override
                        public void run() {
                            onConnect();
                        }
                    });
                    // The writer starts only after onConnect has returned, since InvokeKnock.call
                    // waits for it.
                    mHandler.post(mWriter);

                    final int BUF_SIZE = 1024 * 4;
                    byte[] buf = new byte[BUF_SIZE];
                    byte[] tmp = new byte[BUF_SIZE];
                    int bufOffset = 0;

                    while (mDisconnectReason == null) {
                        // A line that fills all 4096 bytes without a delimiter ends the
                        // connection.
                        if (bufOffset >= BUF_SIZE) {
                            setDisconnectReason(true, true, "too long line received.");
                            break;
                        }
                        // available() only sizes the read: with nothing buffered it asks for one
                        // byte so read blocks, and otherwise it caps the request at the free space
                        // left in buf.
                        int npeek = inputStream.available();
                        if (npeek <= 0) {
                            npeek = 1;
                        } else if (npeek > (BUF_SIZE - bufOffset)) {
                            npeek = BUF_SIZE - bufOffset;
                        }
                        int nread = inputStream.read(buf, bufOffset, npeek);
                        if (nread == -1) {
                            setDisconnectReason(true, true, "end of input stream.");
                            break;
                        }
                        // nread becomes the end index of the valid data in buf.
                        nread += bufOffset;
                        int readOffset = 0;
                        // Bytes before bufOffset were already scanned and hold no delimiter
                        for (int i = bufOffset; i < nread; ++i) {
                            if (buf[i] == 0) {
                                final int fOffset = readOffset;
                                final int fLen = i - readOffset;
                                // Empty lines, from consecutive zero bytes, are skipped.
                                if (fLen > 0) {
                                    final byte[] fBuf = buf;
                                    // InvokeKnock.call waits until onRecvLine returns, so the
                                    // String is built from buf before the buffer is reused or
                                    // swapped.
                                    InvokeKnock.call(mHandler, new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                String s = new String(fBuf, fOffset, fLen, mCharset);
                                                onRecvLine(s);
                                            } catch (UnsupportedEncodingException e) {
                                                onError(e);
                                            }
                                        }
                                    });
                                }
                                readOffset = i + 1;
                            }
                        }
                        // Bytes after the last delimiter move to the front of the other array,
                        // which then becomes buf. Example: data ab\0cd yields the line ab with
                        // readOffset 3, leaving bufOffset 2 with cd at the start.
                        bufOffset = nread - readOffset;
                        if (bufOffset > 0) {
                            System.arraycopy(buf, readOffset, tmp, 0, bufOffset);
                            byte[] tmp2 = buf;
                            buf = tmp;
                            tmp = tmp2;
                        }
                    }

                    // Blocks until the connect count and both shutdown counts have been made.
                    mCloseWait.await();

                } catch (final Throwable th) {
                    setDisconnectReason(true, true, th.getMessage());
                    InvokeKnock.call(mHandler, new Runnable() {
                        @Override
                        public void run() {
                            onError(th);
                        }
                    });
                } finally {
                    // Removes any pending writer pass before the socket is closed.
                    mHandler.removeCallbacks(mWriter);
                    try {
                        mSocket.close();
                    } catch (Throwable th) {
                        // Ignore error
                    }
                    InvokeKnock.call(mHandler, new Runnable() {
                        @Override
                        public void run() {
                            // Reports the first recorded reason, which may be null, for example
                            // when the recorded exception had no message.
                            onDisconnect(mDisconnectReason);
                        }
                    });
                }
                mSocket = null;
            } catch (final Throwable th) {
                InvokeKnock.call(mHandler, new Runnable() {
                    @Override
                    public void run() {
                        onError(th);
                    }
                });
            }
        }
    };

    public boolean start(Looper eventLooper, String threadTag, String remoteHost, int remotePort, String charset) {
        mRemoteHost = remoteHost;
        mRemotePort = remotePort;
        mCharset = charset;
        mHandler = new Handler(eventLooper);
        // Events go to a handler on eventLooper, while the socket work runs on a new thread named
        // threadTag.
        mThread = new Thread(mReader, threadTag);
        mThread.start();
        return true;
    }

    public void stop(String reason) {
        if (isAlive()) {
            // Setting the reason and shutting both halves down end the read loop. If the reader is
            // blocked in mCloseWait.await, the interrupt ends that wait, and the reader's catch
            // reports it through onError.
            setDisconnectReason(true, true, reason);
            mThread.interrupt();
        }
    }
}
