/*
 * Holds the state of one client connection: its MINA session plus login, identity, money and table
 * fields. GameDecoder creates one for each session when the session first receives data, and
 * stores it as a session attribute.
 */
package core.common;

import org.apache.mina.core.session.IoSession;

public class Player {

    public static Player createPlayer(IoSession s) {
        return new Player(s);
    }
    public IoSession session = null;
    /**
     * Starts at -1 until an ID is assigned; the constructor sets it to -1 again.
     */
    public int playerID = -1;
    public String playerName = "";
    public String userName = "";
    public String password = "";
    public long money;
    public int level;
    public boolean isReady = false;
    public boolean isLogin = false;
    public byte gameID;
    public int boardID = -1;
    public byte languageType;
    public String platform;
    public String version;
    public String phoneNumber = "";

    public Player(IoSession s) {
        playerID = -1;
        session = s;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isConnected() {
        // Reads the session directly, so the session must not be null.
        return session.isConnected();
    }
}
