/*
 * Sends DNS messages over TCP, keeping one nonblocking SocketChannel per server address in
 * channels and reusing it for later sends. sendMessage runs on the caller's thread. It opens and
 * starts connecting a channel if none exists, appends a WriteRequest to that channel's writeQueue,
 * puts the ChannelState on pendingChannels and wakes the selector. On the selector side,
 * drainPending registers or re-arms each queued channel, and ChannelState.handle moves it through
 * connect, write and read. Each frame carries a two-byte big-endian length before the message, and
 * a reply goes to the queued request whose message id matches.
 */
package app.device;

import apkmanager.stringen.v1.H9f741363;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * 连接复用
 */
public final class TcpConnector extends SelectorManager implements DnsSender {

    /**
     * Handoff queue from sender threads to the selector side; a state may appear more than once if
     * several sends happen before it is drained.
     */
    public final Queue pendingChannels = new ConcurrentLinkedQueue();

    /**
     * Keyed by server InetSocketAddress; an entry is removed when its channel closes with an
     * error, so the next send opens a new connection.
     */
    public final Map channels = new ConcurrentHashMap();



    /**
     * Hands SelectorManager a select, a timeout and a shutdown task, each built with this
     * connector.
     */
    public TcpConnector() {
        SelectorManager.setSelectTask(new SelectTask(this), true);
        SelectorManager.setTimeoutTask(new TimeoutTask(this), true);
        SelectorManager.setShutdownTask(new ShutdownTask(this), true);
    }

    /**
     * A channel still connecting is registered for OP_CONNECT with its state as the attachment
     * that handle is called on. A connected channel already has a key, so only its interest is set
     * to OP_WRITE to flush newly queued requests. A registration error fails the channel's
     * requests and drops the channel.
     */
    private void dispatchSelectedKeys() {
        // bridge: from the user sender's thread to the selector thread.
        while (!pendingChannels.isEmpty()) {
            ChannelState state = (ChannelState) pendingChannels.remove();
            try {
                Selector selector = SelectorManager.getSelector();
                if (!ChannelState.getChannel(state).isConnected()) {
                    ChannelState.getChannel(state).register(selector, SelectionKey.OP_CONNECT, state);
                } else {
                    ChannelState.getChannel(state).keyFor(selector).interestOps(SelectionKey.OP_WRITE);
                }
            } catch (IOException ex) {
                ChannelState.failChannel(state, ex);
            }
        }
    }

    /**
     * Compares each request's deadline with System.nanoTime; a negative difference means the
     * deadline has passed, so the callback gets a SocketTimeoutException and the request leaves
     * the queue. Requests already written but still unanswered expire the same way.
     */
    private void failExpiredWrites() {
        for (Object channel : channels.values()) {
            ChannelState state = (ChannelState) channel;
            Iterator it = state.writeQueue.iterator();
            while (it.hasNext()) {
                WriteRequest request = (WriteRequest) it.next();
                long msUntilDeadline = (WriteRequest.getDeadline(request) - System.nanoTime());
                if (msUntilDeadline < 0) {
                    WriteRequest.getCallback(request).onFailure(new SocketTimeoutException(H9f741363._se_v1("")
                            .intern()));
                    it.remove();
                }
            }
        }
    }

    /**
     * Drops pending handoffs, fails every queued request on every channel with one shared
     * EOFException, and forgets all channels; the channels are not closed here.
     */
    private void closeAll() {
        pendingChannels.clear();
        IOException ioe = new EOFException(H9f741363._se_v1("")
                .intern());
        for (Object channel : channels.values()) {
            ((ChannelState) channel).failPendingWrites(ioe);
        }
        channels.clear();
    }

    /**
     * The id argument is used as a number of seconds from now for the deadline; for example, 5
     * gives nanoTime plus 5,000,000,000.
     */
    @Override
    public void sendMessage(InetSocketAddress server, DnsMessage m, byte[] b, int id, ResponseCallback cb) {
        try {
            Selector selector = SelectorManager.getSelector();
            long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(id);
            ChannelState state = (ChannelState) channels.get(server);
            SocketChannel channel = null;
            // No channel exists yet for this server, so one is opened nonblocking and starts
            // connecting; the connect is completed later by finishConnect.
            if (state == null) {
                try {
                    channel = SocketChannel.open();
                    channel.configureBlocking(false);
                    channel.connect(server);
                    state = new ChannelState(channel);
                    channels.put(server, state);
                } catch (IOException ex) {
                    if (channel != null) {
                        try {
                            channel.close();
                        } catch (IOException ex1) {
                        }
                    }
                    cb.onFailure(ex);
                    return;
                }
            }

            if (state != null) {
                WriteRequest request = new WriteRequest(m, b, deadline, ChannelState.getChannel(state), cb);
                // The request joins the queue before the state is handed off, so the selector side
                // finds it when it sets OP_WRITE; wakeup makes a blocked select return so the
                // handoff is seen promptly.
                state.writeQueue.add(request);
                // select task
                pendingChannels.add(state);
                selector.wakeup();
            }
        } catch (IOException ex) {
            cb.onFailure(ex);
        }
    }

    /**
     * Per-connection state: the channel, its requests waiting for a write or a reply, and the
     * buffers for the frame being read. readState is 0 while the length prefix is read and 1 while
     * the body is read.
     */
    public class ChannelState implements SelectionHandler {

        public final SocketChannel channel;
        public final Queue writeQueue = new ConcurrentLinkedQueue();
        public ByteBuffer header = ByteBuffer.allocate(2);
        /**
         * 65535 bytes holds the largest length a two-byte prefix can state.
         */
        public ByteBuffer payload = ByteBuffer.allocate(65535);
        public int readState = 0;

        public ChannelState(SocketChannel channel) {
            this.channel = channel;
        }

        public static SocketChannel getChannel(ChannelState state) {
            return state.channel;
        }

        public static void failChannel(ChannelState state, IOException ex) {
            state.closeWithError(ex);
        }

        /**
         * A connectable key only finishes the connect on this pass, and writing waits for the
         * OP_WRITE interest that finishConnect sets; a write and a read can both happen in one
         * pass.
         */
        @Override
        public void handle(SelectionKey skey) {
            if (!skey.isValid()) {
                return;
            }
            if (skey.isConnectable()) {
                finishConnect(skey);
                return;
            }
            if (skey.isWritable()) {
                flushWrites(skey);
            }
            if (skey.isReadable()) {
                readData();
            }
        }


        // notify each request that it has failed
        public void failPendingWrites(IOException ex) {
            // Removing each request through the iterator means each callback is called once per
            // queued request, even if this runs again.
            Iterator it = writeQueue.iterator();
            while (it.hasNext()) {
                WriteRequest request = (WriteRequest) it.next();
                WriteRequest.getCallback(request).onFailure(ex);
                it.remove();
            }
        }

        // 写数据，一个channel 写入多个 request
        public final void flushWrites(SelectionKey key) {
            // Requests stay in the queue after being written so readData can match their reply,
            // and the sent flag keeps a later pass from writing them again. A failed write fails
            // only that request. Afterwards interest becomes OP_READ only, until the next handoff
            // sets OP_WRITE.
            Iterator it = writeQueue.iterator();
            while (it.hasNext()) {
                WriteRequest request = (WriteRequest) it.next();
                try {
                    request.write();
                } catch (IOException ex) {
                    WriteRequest.getCallback(request).onFailure(ex);
                    it.remove();
                }
            }
            key.interestOps(SelectionKey.OP_READ);
        }

        // 读取两字节长度头和数据
        private void readData() {
            // Runs many times per frame, because nonblocking reads may return partial data;
            // readState and the buffer positions carry progress between calls.
            try {
                if (readState == 0) { // we are reading the first 2 bytes...
                    if (channel.read(header) < 0) {
                        closeWithError(new EOFException());
                        return;
                    }
                    if (header.position() == 2) {
                        int byte1 = (header.get(0) & 0xFF);
                        int byte2 = (header.get(1) & 0xFF);
                        // Big-endian length: bytes 0x01 and 0x2C give 256 + 44 = 300, so payload's
                        // limit becomes 300.
                        int length = (byte1 << 8) + byte2;
                        ((Buffer) header).flip();
                        ((Buffer) payload).limit(length);
                        readState = 1;
                    }
                }
                // Reached in the same call once the prefix is complete, or on later calls while
                // readState is 1.
                if (channel.read(payload) < 0) {
                    closeWithError(new EOFException());
                    return;
                }

                // The body is still incomplete, so this waits for the next readable event.
                if (payload.hasRemaining()) {
                    return;
                }
                // flip exposes the filled body as bytes 0 to the frame length; the next frame's
                // limit call then reuses the buffer from position 0.
                readState = 0;
                ((Buffer) payload).flip();
                byte[] arr = new byte[payload.limit()];
                System.arraycopy(payload.array(), payload.arrayOffset(), arr, 0, payload.limit());
                // The reply's first two bytes are read as its message id and compared with each
                // queued request's header id. The first match gets the bytes and leaves the queue;
                // a reply with no match is dropped.
                if (arr.length >= 2) {
                    int byte1 = (arr[0] & 0xFF);
                    int byte2 = (arr[1] & 0xFF);
                    int id = (byte1 << 8) + byte2;
                    Iterator it = writeQueue.iterator();
                    while (it.hasNext()) {
                        WriteRequest request = (WriteRequest) it.next();
                        if (id == WriteRequest.getMessage(request).getHeader().getId()) {
                            WriteRequest.getCallback(request).onResponse(arr);
                            it.remove();
                            break;
                        }
                    }
                }
            } catch (IOException ex) {
                closeWithError(ex);
            }
        }

        /**
         * On success, interest switches to OP_WRITE so queued requests are flushed on a later
         * pass; a failed connect closes the channel and fails its requests.
         */
        public final void finishConnect(SelectionKey key) {
            try {
                channel.finishConnect();
                key.interestOps(SelectionKey.OP_WRITE);
            } catch (IOException ex) {
                closeWithError(ex);
            }
        }

        /**
         * Fails the queued requests, removes this state from the connector's map by identity, and
         * closes the channel, ignoring close errors; a later send to the same server opens a new
         * channel.
         */
        public final void closeWithError(IOException ex) {
            failPendingWrites(ex);
            Iterator it = TcpConnector.getChannels(TcpConnector.this).entrySet().iterator();
            while (it.hasNext()) {
                if (((Map.Entry) it.next()).getValue() != this) {
                    continue;
                }

                it.remove();
                try {
                    channel.close();
                } catch (IOException ex1) {
                }
                break;

            }
        }
    }

    /**
     * One framed write plus the target for its reply: the message is kept for id matching, data
     * holds the bytes sent, and the deadline is in System.nanoTime units.
     */
    public static class WriteRequest {

        public final long deadlineNanos;
        public final SocketChannel channel;
        public final ResponseCallback callback;
        public final DnsMessage message;
        public final byte[] data;
        public boolean sent;

        public WriteRequest(DnsMessage query, byte[] data, long deadlineNanos, SocketChannel channel, ResponseCallback callback) {
            this.message = query;
            this.data = data;
            this.deadlineNanos = deadlineNanos;
            this.channel = channel;
            this.callback = callback;
        }

        public static long getDeadline(WriteRequest request) {
            return request.deadlineNanos;
        }

        public static ResponseCallback getCallback(WriteRequest request) {
            return request.callback;
        }

        public static DnsMessage getMessage(WriteRequest m) {
            return m.message;
        }

        /**
         * Builds the frame as a two-byte big-endian length followed by the data, so 300 bytes
         * gives the prefix 0x01 0x2C, and loops until the buffer is drained. A write of zero bytes
         * throws with the message id. sent is set only after the loop, so an exception leaves it
         * false.
         */
        public void write() throws IOException {
            if (sent) {
                return;
            }
            ByteBuffer out = ByteBuffer.allocate(data.length + 2);
            out.put((byte) (data.length >>> 8));
            out.put((byte) (data.length & 0xFF));
            out.put(data);
            ((Buffer) out).flip();
            while (out.hasRemaining()) {
                long n = channel.write(out);
                if (n == 0) {
                    throw new EOFException(H9f741363._se_v1("")
                            .intern() + message.getHeader().getId());
                }
                if (n < data.length) {
                    throw new EOFException(H9f741363._se_v1("")
                            .intern() + message.getHeader().getId());
                }
            }
            sent = true;
        }
    }

    /**
     * Static entry points that expose the channel map and run the private shutdown, expiry and
     * drain steps through a connector reference.
     */
    public static Map getChannels(TcpConnector connector) {
        return connector.channels;
    }

    public static void shutdown(TcpConnector connector) {
        connector.closeAll();
    }

    public static void expireTimedOut(TcpConnector connector) {
        connector.failExpiredWrites();
    }

    public static void drainPending(TcpConnector connector) {
        connector.dispatchSelectedKeys();
    }

}
