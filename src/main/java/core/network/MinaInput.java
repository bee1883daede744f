/*
 * Connects MINA I/O events to an IMessageHandler. Each decoded Message is paired with the Player
 * stored on its session and passed to the handler, and a closed session is reported as a
 * disconnect. setMessageHandler must be called before traffic arrives, or messages and disconnects
 * are dropped without notice.
 */
package core.network;

import core.common.Player;
import core.network.codec.AttributeSession;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class MinaInput extends IoHandlerAdapter {

    private IMessageHandler messageHandler;

    public void setMessageHandler(IMessageHandler obj) {
        messageHandler = obj;
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        // Any I/O or codec error closes the session at once, and MINA then calls sessionClosed.
        session.close(true);
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        Player userSendMs = (Player) session.getAttribute(AttributeSession.KEY_USER);
        Message msg = (Message) message;
        // A session with no attached Player gets its connection closed instead of having its
        // message processed.
        if (userSendMs == null) {
            session.close(true);
        } else if (messageHandler != null) {
            try {
                messageHandler.processMessage(userSendMs, msg);
            } catch (IOException ex) {
                // An IOException from the handler is only logged, and the session stays open.
                Logger.getLogger(MinaInput.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        // This is null if the session closed before any bytes reached the decoder.
        Player user = (Player) session.getAttribute(AttributeSession.KEY_USER);
        if (messageHandler != null) {
            messageHandler.onDisconnected(user);
        }
    }

}
