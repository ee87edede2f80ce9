/*
 * Runs one accepted client connection on a pool thread. The server handles it with that thread's
 * reusable buffer. The socket is then closed, both after success and after an IOException.
 */
package com.dornetia.mojodroid.proxy;

import java.io.IOException;
import java.net.Socket;

class ConnectionHandler implements Runnable {

    final ProxyServer server;
    private final Socket socket;

    ConnectionHandler(ProxyServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            server.handleConnection(socket, ProxyServer.buffers.get());
            socket.close();
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ex) {
                // Pointless to deal with exception at this point
            }
            // This is printed for any IOException, whether it came from handling the request or
            // from the first close.
            System.err.println("Socket closed");
        }
    }
};
