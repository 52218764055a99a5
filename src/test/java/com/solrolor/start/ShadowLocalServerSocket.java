package com.solrolor.start;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The phone's local sockets are ports of this machine (Robolectric has none): a LocalServerSocket
 * listens on a free localhost port, kept under its name for the LocalSockets that connect to it
 * (ShadowLocalSocket); the start prints each one opened, `local socket <name> <port>`. A name
 * stays bound until its server closes, as the phone's does.
 */
@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    private static final Map<String, Integer> PORTS = new ConcurrentHashMap<>();
    /** Each one opened, "name port", in the order opened. */
    private static final List<String> OPENED = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private String name;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        if (PORTS.containsKey(name)) {
            throw new BindException("Address already in use: " + name);
        }
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        this.name = name;
        PORTS.put(name, server.getLocalPort());
        OPENED.add(name + " " + server.getLocalPort());
    }

    @Implementation
    protected LocalSocketAddress getLocalSocketAddress() {
        return new LocalSocketAddress(name);
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        LocalSocket accepted = new LocalSocket();
        Shadow.<ShadowLocalSocket>extract(accepted).socket = server.accept();
        return accepted;
    }

    @Implementation
    protected void close() throws IOException {
        PORTS.remove(name, server.getLocalPort());
        server.close();
    }

    /** The port the local socket of that name listens on, or null. */
    static Integer port(String name) {
        return PORTS.get(name);
    }

    static List<String> opened() {
        return OPENED;
    }
}
