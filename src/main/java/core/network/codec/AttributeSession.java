/*
 * Shared session-attribute key that links each MINA session to its Player.
 */
package core.network.codec;

public class AttributeSession {

    public static int KEY_USER = 1;
}
