/*
 * Writes each outgoing Message as a big-endian 4-byte length followed by its payload, which is the
 * same framing GameDecoder reads.
 */
package core.network.codec;

import core.network.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class GameEncoder implements ProtocolEncoder {

    @Override
    public void encode(IoSession is, Object o, ProtocolEncoderOutput peo) throws Exception {
        try {
            Message m = (Message) o;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);  
            byte[] data = m.getData();         
            if(data != null){
                // A 3-byte payload becomes 7 bytes on the wire: 00 00 00 03 followed by the
                // payload.
                dos.writeInt(data.length);      
                dos.write(data);
            }else{
                 // Null data is sent as a zero length, which GameDecoder turns back into
                 // Message(null).
                 dos.writeInt(0); 
            }     
            dos.flush();
            baos.flush();
            peo.flush();
            // The whole frame is built in memory first, so it is written as one buffer.
            peo.write(IoBuffer.wrap(baos.toByteArray()));
        } catch (Exception e) {
            // A failed encode is printed and the message is dropped; the exception does not reach
            // MINA.
            e.printStackTrace();
        }
    }

    @Override
    public void dispose(IoSession is) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
