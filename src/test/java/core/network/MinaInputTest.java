/*
 * Exercises MinaInput and the client codec end to end over a loopback socket. On the wire a frame
 * is a four-byte big-endian length followed by that many payload bytes. The handler queues each
 * message or disconnect as {text, player, isConnected} for next() to drain, and echoes messages so
 * readFrame() can check the encoding.
 */
package core.network;

import core.common.Player;
import core.network.codec.ClientCodecFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class MinaInputTest {

    NioSocketAcceptor acceptor = new NioSocketAcceptor();
    /**
     * Written on MINA's I/O threads and read by the test thread.
     */
    BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    Socket socket;
    DataOutputStream out;
    DataInputStream in;

    @Before
    public void start() throws Exception {
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ClientCodecFactory()));
        MinaInput input = new MinaInput();
        input.setMessageHandler(new IMessageHandler() {
            @Override
            public void processMessage(Player client, Message msg) throws IOException {
                String text = msg.getData() == null ? "null" : new String(msg.getData());
                // Recorded before the failure check, so a failing message still shows up as an
                // event.
                events.add(new Object[]{text, client, client.isConnected()});
                if (text.equals("fail")) {
                    throw new IOException("handler failed");
                }
                client.session.write(msg);
            }

            @Override
            public void onDisconnected(Player client) {
                // The player may be null here, so isConnected is checked only on a real one.
                events.add(new Object[]{"closed", client, client != null && client.isConnected()});
            }
        });
        acceptor.setHandler(input);
        acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
        connect();
    }

    void connect() throws IOException {
        socket = new Socket("127.0.0.1", acceptor.getLocalAddress().getPort());
        // Reads fail after five seconds instead of hanging the test.
        socket.setSoTimeout(5000);
        out = new DataOutputStream(socket.getOutputStream());
        in = new DataInputStream(socket.getInputStream());
    }

    @After
    public void stop() throws Exception {
        socket.close();
        acceptor.dispose();
    }

    Object[] next() throws InterruptedException {
        Object[] e = events.poll(5, TimeUnit.SECONDS);
        assertNotNull("no event", e);
        return e;
    }

    String readFrame() throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return new String(data);
    }

    @Test
    public void decodesSplitAndJoinedFramesWithOnePlayer() throws Exception {
        // Length 5 with only two payload bytes, so the decoder must hold the partial frame; after
        // the pause the next write completes "hello" and also carries the whole one-byte frame
        // "x".
        out.write(new byte[]{0, 0, 0, 5, 'h', 'e'});
        out.flush();
        Thread.sleep(200);
        out.write(new byte[]{'l', 'l', 'o', 0, 0, 0, 1, 'x'});
        Object[] first = next();
        Object[] second = next();
        assertEquals("hello", first[0]);
        assertEquals("x", second[0]);
        assertSame(first[1], second[1]);
        assertEquals(true, first[2]);
    }

    @Test
    public void encodesMessagesAndNullData() throws Exception {
        // The second frame has length 0, and its echo must come back as an empty frame.
        out.write(new byte[]{0, 0, 0, 2, 'h', 'i', 0, 0, 0, 0});
        assertEquals("hi", readFrame());
        assertEquals("", readFrame());
    }

    @Test
    public void handlerIOExceptionKeepsSessionOpen() throws Exception {
        out.write(new byte[]{0, 0, 0, 4, 'f', 'a', 'i', 'l', 0, 0, 0, 2, 'o', 'k'});
        assertEquals("fail", next()[0]);
        assertEquals("ok", next()[0]);
        // The failing message is never echoed, yet the next frame is still handled and echoed, so
        // the first frame read back is "ok".
        assertEquals("ok", readFrame());
    }

    @Test
    public void disconnectGetsSamePlayer() throws Exception {
        out.write(new byte[]{0, 0, 0, 1, 'a'});
        Player player = (Player) next()[1];
        socket.close();
        Object[] closed = next();
        assertEquals("closed", closed[0]);
        assertSame(player, closed[1]);
        assertEquals(false, closed[2]);
        // A connection that sends nothing reports its disconnect with a null player.
        new Socket("127.0.0.1", acceptor.getLocalAddress().getPort()).close();
        assertNull(next()[1]);
    }

    @Test
    public void badLengthClosesSession() throws Exception {
        // Both -1 and 1024*1024+1 (one byte past 1 MiB) close the session with a player attached;
        // the client then reads end of stream and reconnects for the next length.
        for (int length : new int[]{-1, 1024 * 1024 + 1}) {
            out.writeInt(length);
            Object[] closed = next();
            assertEquals("closed", closed[0]);
            assertNotNull(closed[1]);
            assertEquals(-1, in.read());
            connect();
        }
    }
}
