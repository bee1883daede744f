/*
 * Gives MINA's codec filter the length-prefixed decoder and encoder pair. The same two instances
 * serve every session. The cumulative decoder keeps partial frames in each session's attributes
 * rather than in the instance.
 */
package core.network.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class ClientCodecFactory implements ProtocolCodecFactory {

    ProtocolDecoder decoder = new GameDecoder();
    ProtocolEncoder encoder = new GameEncoder();

    @Override
    public ProtocolEncoder getEncoder(IoSession is) throws Exception {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession is) throws Exception {
        return decoder;
    }

}
