/*
 * Backs the phone's LocalSocket with a loopback TCP Socket. connect looks up the port that
 * ShadowLocalServerSocket registered under the address's name and opens a connection to it, while
 * that server's accept fills the socket field directly. The stream, timeout and shutdown calls all
 * go through connected(), so any of them made before a socket exists fails with an IOException.
 */
package com.solrolor.start;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A local socket of the phone, as a TCP connection of this machine: one that connects reaches the
 * localhost port its name's ShadowLocalServerSocket listens on; one that server accepts is that
 * connection.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    /**
     * Set either by connect here or by ShadowLocalServerSocket.accept on the accepted side, and
     * null until one of them runs.
     */
    Socket socket;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        Integer port = ShadowLocalServerSocket.port(endpoint.getName());
        // A name with no open server, whether never opened or already closed, gets a
        // ConnectException, as a refused TCP connection does.
        if (port == null) {
            throw new ConnectException("Connection refused: " + endpoint.getName());
        }
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        return connected().getInputStream();
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        return connected().getOutputStream();
    }

    @Implementation
    protected void setSoTimeout(int timeout) throws IOException {
        connected().setSoTimeout(timeout);
    }

    @Implementation
    protected void shutdownInput() throws IOException {
        connected().shutdownInput();
    }

    @Implementation
    protected void shutdownOutput() throws IOException {
        connected().shutdownOutput();
    }

    @Implementation
    protected void close() throws IOException {
        // Closing a socket that never connected does nothing rather than failing.
        if (socket != null) {
            socket.close();
        }
    }

    private Socket connected() throws IOException {
        if (socket == null) {
            throw new IOException("not connected");
        }
        return socket;
    }
}
