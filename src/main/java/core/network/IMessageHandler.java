/*
 * Callbacks that MinaInput uses to pass each decoded Message and each disconnect on to game logic.
 */
package core.network;

import core.common.Player;

import java.io.IOException;

public interface IMessageHandler {

    public void processMessage(Player client, Message msg) throws IOException;

    public void onDisconnected(Player client);
}
