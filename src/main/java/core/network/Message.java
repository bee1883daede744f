/*
 * Holds one message payload as a byte array, possibly null.
 */
package core.network;

public class Message {

    private byte[] data;

    public Message(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
