/*
 * Runs a TCP server that logs each decoded message and writes it back unchanged on the same
 * session. The codec filter sits before the MinaInput handler, which passes each message and each
 * disconnect to the anonymous handler.
 */
import core.common.Player;
import core.network.IMessageHandler;
import core.network.Message;
import core.network.MinaInput;
import core.network.codec.ClientCodecFactory;

import java.net.InetSocketAddress;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

// A game server's part, cut to the least: accept, decode, echo each message back.
public class EchoServer {

    public static void main(String[] args) throws Exception {
        NioSocketAcceptor acceptor = new NioSocketAcceptor();
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ClientCodecFactory()));
        MinaInput input = new MinaInput();
        input.setMessageHandler(new IMessageHandler() {
            @Override
            public void processMessage(Player client, Message msg) {
                // Null data is logged as a placeholder instead of building a String from it.
                System.out.println("message: " + (msg.getData() == null ? "(no data)" : new String(msg.getData())));
                client.session.write(msg);
            }

            @Override
            public void onDisconnected(Player client) {
                // The player may be null, so the address is read only when one exists.
                System.out.println("disconnected: " + (client == null ? "no player" : client.session.getRemoteAddress()));
            }
        });
        acceptor.setHandler(input);
        acceptor.bind(new InetSocketAddress(Integer.parseInt(args[0])));
        System.out.println("listening on " + args[0]);
    }
}
