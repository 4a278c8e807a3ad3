// Stand-in for the ByteDance network stack's global settings: holds the command listener that
// receives the values of a chosen response header.
package com.bytedance.frameworks.baselib.network.http;

import java.util.List;

public final class NetworkParams {
    public interface CommandListener {
        String getHeaderKey();

        void onCommandReceived(List<String> commands);
    }

    private static volatile CommandListener commandListener;

    private NetworkParams() {
    }

    public static CommandListener getCommandListener() {
        return commandListener;
    }

    public static void setCommandListener(CommandListener listener) {
        commandListener = listener;
    }
}
