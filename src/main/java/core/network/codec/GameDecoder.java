/*
 * Splits the incoming byte stream into Messages framed by a 4-byte length prefix, and attaches a
 * Player to the session the first time data arrives.
 */
package core.network.codec;

import core.common.Player;
import core.network.Message;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class GameDecoder extends CumulativeProtocolDecoder {

    private static final int MAX_SIZE = 1024 * 1024;

    @Override
    protected boolean doDecode(IoSession is, IoBuffer ib, ProtocolDecoderOutput pdo) throws Exception {
        // The Player is created here, so MinaInput can always find one for any session that has
        // sent data.
        if (is.getAttribute(AttributeSession.KEY_USER) == null) {
            is.setAttribute(AttributeSession.KEY_USER, Player.createPlayer(is));
        }
        // each frame is a 4-byte length followed by that many payload bytes
        if (ib.prefixedDataAvailable(4, MAX_SIZE)) {
            int size = ib.getInt();
            byte[] data = new byte[size];
            ib.get(data);
            Message msg = new Message(null);
            // For example, the bytes 00 00 00 03 followed by three payload bytes give a 3-byte
            // Message, while a zero length gives Message(null).
            if(size > 0)
                msg = new Message(data);
            pdo.write(msg);
            // Returning true makes the cumulative decoder call again for any frames left in the
            // buffer.
            return true;
        }
        return false;
    }

}
