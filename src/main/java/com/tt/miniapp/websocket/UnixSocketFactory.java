/*
 * Acts as both the Dns and the SocketFactory of an OkHttp client, and both roles must be installed
 * for it to work. urlForPath builds urls whose host ends in ".socket", and lookup accepts only
 * such hosts, returning an address that still carries the host name. The sockets made here read
 * that name back in connect, strip the suffix and open the abstract-namespace local socket; all
 * reads and writes then go through it.
 */
package com.tt.miniapp.websocket;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import javax.net.SocketFactory;

import okhttp3.Dns;
import okhttp3.HttpUrl;

/**
 * Lets OkHttp talk HTTP over a local (abstract namespace) socket such as the WebView devtools
 * socket: urlForPath puts the socket name in the url's host, the Dns answer keeps that name, and
 * the sockets this factory makes connect to the local socket of that name.
 */
public class UnixSocketFactory extends SocketFactory implements Dns {
    /**
     * The suffix marks the hosts this class resolves; urlForPath adds it and connect removes it
     * again.
     */
    private static final String HOST_SUFFIX = ".socket";

    /** An http url whose host names socketName and whose path is the given segments. */
    public HttpUrl urlForPath(String socketName, String... segments) {
        HttpUrl.Builder builder = new HttpUrl.Builder().scheme("http").host(socketName + HOST_SUFFIX);
        for (String segment : segments) {
            builder.addPathSegment(segment);
        }
        return builder.build();
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Every other host is refused, so a client using this Dns can reach only local sockets.
        if (!hostname.endsWith(HOST_SUFFIX)) {
            throw new UnknownHostException(hostname);
        }
        // getByAddress stores hostname inside the InetAddress, which is what lets connect later
        // recover the socket name from the address OkHttp passes in.
        return Collections.singletonList(InetAddress.getByAddress(hostname, new byte[]{0, 0, 0, 0}));
    }

    @Override
    public Socket createSocket() {
        return new LocalBackedSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = createSocket();
        // createUnresolved keeps host as given, so getHostString in connect returns it without any
        // lookup.
        socket.connect(InetSocketAddress.createUnresolved(host, port));
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        // A local address and port mean nothing for a local socket and are dropped.
        return createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = createSocket();
        socket.connect(new InetSocketAddress(host, port));
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return createSocket(address, port);
    }

    /** A Socket whose connection is the local socket named by the address's host. */
    private static class LocalBackedSocket extends Socket {
        /**
         * Each wrapper owns one LocalSocket for its whole life; connected and closed are tracked
         * here because the base Socket itself is never connected.
         */
        private final LocalSocket localSocket = new LocalSocket();
        private boolean connected;
        private boolean closed;

        @Override
        public void connect(SocketAddress endpoint) throws IOException {
            connect(endpoint, 0);
        }

        @Override
        public void connect(SocketAddress endpoint, int timeout) throws IOException {
            // The cast requires an InetSocketAddress. A host without the suffix is used whole,
            // e.g. "devtools.socket" gives "devtools" and "devtools" stays "devtools".
            String host = ((InetSocketAddress) endpoint).getHostString();
            String name = host.endsWith(HOST_SUFFIX) ? host.substring(0, host.length() - HOST_SUFFIX.length()) : host;
            localSocket.connect(new LocalSocketAddress(name, LocalSocketAddress.Namespace.ABSTRACT));
            connected = true;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return localSocket.getInputStream();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return localSocket.getOutputStream();
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        @Override
        public void setSoTimeout(int timeout) throws java.net.SocketException {
            // LocalSocket reports this as an IOException, while Socket's signature allows only
            // SocketException, so it is rewrapped with the same message.
            try {
                localSocket.setSoTimeout(timeout);
            } catch (IOException e) {
                throw new java.net.SocketException(e.getMessage());
            }
        }

        @Override
        public void shutdownInput() throws IOException {
            localSocket.shutdownInput();
        }

        @Override
        public void shutdownOutput() throws IOException {
            localSocket.shutdownOutput();
        }

        @Override
        public synchronized void close() throws IOException {
            closed = true;
            localSocket.close();
        }
    }
}
