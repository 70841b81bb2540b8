/*
 * Keeps a client connection over an Android local socket to a named server: outgoing strings are
 * written on a dedicated handler thread, and incoming bytes are read on a separate receive thread.
 * connect() opens the socket and starts the send thread, and must run before send(). send() posts
 * the string as a message that SendHandler passes to handleSend. setListener with a non-null
 * listener starts the receive thread running accept(), which hands each chunk it reads to the
 * listener, and a null listener interrupts that thread. close() releases the streams, socket and
 * threads and clears the listener, and connect() also calls it when connecting fails.
 */
package com.vivo.performaengine;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VGBClient {
    /**
     * Message code that SendHandler treats as a write request; messages with any other code are
     * ignored.
     */
    private static final int MSG_HANDLE_SEND = 1000;

    /**
     * Name of the local socket address that connect() targets.
     */
    private static final String VIVO_SERVER = "perfsdkmon";

    private LocalSocket mSocket;
    private HandlerThread mHandlerThread;
    private SendHandler mHandler;

    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private Listener mListener;
    private Thread mRecvThread;
    /**
     * Checked first by connect(), which returns false at once when this is true.
     */
    private boolean mConnected = false;

    private static VGBClient sVGBClient;

    public interface Listener{
        public void onSystemCallback(String str);
    }

    /**
     * connect to vgb game
     */
    public boolean connect() {
        // Stays false unless the socket connects and the send thread starts; on IOException,
        // close() undoes any partial setup before false is returned.
        boolean ret = false;
        if(mConnected) {
            return false;
        }
        try {
            mSocket = new LocalSocket();
            LocalSocketAddress localSocketAddress = new LocalSocketAddress(VIVO_SERVER);
            mSocket.connect(localSocketAddress);
            // The thread must be started before getLooper(), which waits for its looper to exist,
            // so SendHandler can bind to that looper.
            mHandlerThread = new HandlerThread("send_thread");
            mHandlerThread.start();
            mHandler = new SendHandler(mHandlerThread.getLooper());
            ret = true;
        } catch (IOException e) {
            close();
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * send message to vgb game
     * @return 0 if the message was queued, -1 otherwise
     */
    public int send(String str) {
        // Queues the string for handleSend on the send thread, so the caller never blocks on the
        // socket write; the return value reports only whether the message was enqueued, not
        // whether it was written.
        Message msg = mHandler.obtainMessage(MSG_HANDLE_SEND);
        msg.obj = str;
        boolean isSend = mHandler.sendMessage(msg);
        return isSend ? 0 : -1;
    }

    /**
     * set listener
     */
    public void setListener(Listener l) {
        // A null listener stops reception by interrupting the receive thread. A non-null one
        // starts a new receive thread only when none exists or the current one has its interrupt
        // flag set, so repeated calls with listeners keep one thread.
        if(l == null) {
            if(mRecvThread != null && mRecvThread.isAlive()) {
                mRecvThread.interrupt();
            }
        }else {
            if(mRecvThread == null || mRecvThread.isInterrupted()) {
                mRecvThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        accept();
                    }
                });
                mRecvThread.start();
            }
        }
        // Stored in every case; accept() reads this field for each chunk, so replacing the
        // listener redirects later callbacks without starting a new thread.
        mListener = l;
    }

    /**
     * Closes the streams before the socket and nulls each field, so a later connect() starts from
     * empty state; an exception skips the remaining steps and is only printed.
     */
    public void close() {
        try {
            if(mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            if(mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }
            if(mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
            if(mHandlerThread != null) {
                if(mHandlerThread.isAlive()) {
                    mHandlerThread.interrupt();
                }
                mHandlerThread = null;
            }
            if(mRecvThread != null) {
                if(mRecvThread.isAlive()) {
                    mRecvThread.interrupt();
                }
                mRecvThread = null;
            }
            mListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSend(String str) {
        try {
            // The output stream is fetched from the socket on every send and kept in the field so
            // that close() can close it.
            mOutputStream = mSocket.getOutputStream();
            if(mOutputStream != null) {
                // Encodes with the platform default charset and adds no length prefix or delimiter
                // between messages.
                mOutputStream.write(str.getBytes());
                mOutputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void accept() {
        try {
            mInputStream = mSocket.getInputStream();
            // Each read takes up to 502 bytes, and whatever one read returns becomes one message.
            // For example, 700 bytes sent at once may reach the listener as a 502-byte piece and
            // then a 198-byte piece.
            int maxLen = 502;
            int len = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] bytes = new byte[maxLen];
            // Ends when the peer closes the stream and read returns -1, or when an exception such
            // as a closed socket breaks out of the loop.
            while((len = mInputStream.read(bytes)) != -1) {
                baos.write(bytes, 0, len);
                String msg = new String(baos.toByteArray());
                // Emptying the buffer makes each callback carry only the bytes from the latest
                // read.
                baos.reset();
                handleAcceptMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the receive thread, so the listener is called off the main thread; while no listener
     * is set, messages are dropped.
     */
    private void handleAcceptMessage(String msg) {
        if(mListener != null) {
            mListener.onSystemCallback(msg);
        }
    }

    /**
     * Bound to the send thread's looper, so all writes run one at a time on that thread in the
     * order send() queued them.
     */
    private final class SendHandler extends Handler {

        SendHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_HANDLE_SEND) {
                String str = (String) msg.obj;
                handleSend(str);
            }
        }
    }
}
