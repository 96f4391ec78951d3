/*
 * Wraps the socket factory of a TLS SSLContext that is set up with only the given trust manager.
 * Each createSocket overload delegates to that factory and then passes the socket through
 * enableTls. Cipher suite queries are forwarded unchanged.
 */
package com.kp5000.Main.retrofit;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A TLS socket factory over the given trust manager that turns on TLS 1.1 and 1.2 on each socket
 * (older Android versions support them but leave them off).
 */
public class SSLSocketFactoryCompat extends SSLSocketFactory {

	private final SSLSocketFactory delegate;

	public SSLSocketFactoryCompat(X509TrustManager trustManager) throws GeneralSecurityException {
		SSLContext context = SSLContext.getInstance("TLS");
		// Null key managers mean no client certificate is offered, and a null random source means
		// the default SecureRandom is used.
		context.init(null, new TrustManager[]{trustManager}, null);
		delegate = context.getSocketFactory();
	}

	/**
	 * Adds TLSv1.1 and TLSv1.2 where the socket supports them but has them off, and keeps the
	 * protocols already on. For example, enabled [TLSv1] with supported [TLSv1, TLSv1.1, TLSv1.2]
	 * gives [TLSv1, TLSv1.1, TLSv1.2]. Sockets that are not SSLSockets pass through unchanged.
	 */
	private Socket enableTls(Socket socket) {
		if (socket instanceof SSLSocket) {
			SSLSocket ssl = (SSLSocket) socket;
			List<String> supported = Arrays.asList(ssl.getSupportedProtocols());
			// Copied into an ArrayList because a list from Arrays.asList is fixed-size and cannot
			// take add.
			List<String> enabled = new ArrayList<String>(Arrays.asList(ssl.getEnabledProtocols()));
			for (String protocol : new String[]{"TLSv1.1", "TLSv1.2"}) {
				if (supported.contains(protocol) && !enabled.contains(protocol)) {
					enabled.add(protocol);
				}
			}
			ssl.setEnabledProtocols(enabled.toArray(new String[0]));
		}
		return socket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes s.
		return enableTls(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return enableTls(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return enableTls(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enableTls(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return enableTls(delegate.createSocket(address, port, localAddress, localPort));
	}
}
