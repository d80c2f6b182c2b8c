package com.ixviria.platform.log4j;

import com.ixviria.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.apache.log4j.Logger;

/**
 * A commons-httpclient 3 socket factory for "https" that also accepts a server whose certificate is
 * self-signed, as a Nagios server's often is. A certificate chain is trusted when the JVM's trust store
 * trusts it, or when it is a single certificate that is signed by its own key and is within its validity
 * dates. The host name is not checked, as httpclient 3 does not check it either.
 */
public class EasySSLProtocolSocketFactory implements SecureProtocolSocketFactory {

	private static final Logger log = Log.getLogger(EasySSLProtocolSocketFactory.class);

	private SSLContext sslContext;

	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return getSSLContext().getSocketFactory().createSocket(host, port);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException,
			UnknownHostException {
		return getSSLContext().getSocketFactory().createSocket(host, port, localAddress, localPort);
	}

	/**
	 * Connects within the connection timeout of the params, if they set one.
	 */
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
		int timeout = params == null ? 0 : params.getConnectionTimeout();
		if (timeout == 0) {
			return createSocket(host, port, localAddress, localPort);
		}
		Socket socket = getSSLContext().getSocketFactory().createSocket();
		try {
			socket.bind(new InetSocketAddress(localAddress, localPort));
			socket.connect(new InetSocketAddress(host, port), timeout);
		} catch (SocketTimeoutException ex) {
			socket.close();
			throw new ConnectTimeoutException("Could not connect to " + host + ":" + port + " within " + timeout
					+ " ms");
		} catch (IOException ex) {
			socket.close();
			throw ex;
		}
		return socket;
	}

	/**
	 * Layers SSL over a socket that is already connected, e.g. through a proxy.
	 */
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
			UnknownHostException {
		return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	/**
	 * All instances make the same sockets; httpclient compares protocols, and so their socket factories.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass().equals(getClass());
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	private synchronized SSLContext getSSLContext() throws IOException {
		if (sslContext == null) {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { new SelfSignedTrustingTrustManager() }, null);
				sslContext = context;
			} catch (GeneralSecurityException ex) {
				throw new IOException("Could not set up SSL: " + ex.getMessage(), ex);
			}
		}
		return sslContext;
	}

	/**
	 * Trusts what the JVM's trust store trusts, and a single valid self-signed server certificate.
	 */
	private static class SelfSignedTrustingTrustManager implements X509TrustManager {

		private final X509TrustManager defaultTrustManager;

		SelfSignedTrustingTrustManager() throws GeneralSecurityException {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			X509TrustManager found = null;
			for (TrustManager trustManager : factory.getTrustManagers()) {
				if (trustManager instanceof X509TrustManager) {
					found = (X509TrustManager) trustManager;
					break;
				}
			}
			if (found == null) {
				throw new GeneralSecurityException("The JVM has no X509 trust manager");
			}
			defaultTrustManager = found;
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			defaultTrustManager.checkClientTrusted(chain, authType);
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			try {
				defaultTrustManager.checkServerTrusted(chain, authType);
			} catch (CertificateException ex) {
				if (chain == null || chain.length != 1 || !isSelfSigned(chain[0])) {
					throw ex;
				}
				// throws if the certificate has expired or is not yet valid
				chain[0].checkValidity();
				if (log.isDebugEnabled()) {
					log.debug("Accepting the self-signed certificate of " + chain[0].getSubjectX500Principal());
				}
			}
		}

		public X509Certificate[] getAcceptedIssuers() {
			return defaultTrustManager.getAcceptedIssuers();
		}

		private boolean isSelfSigned(X509Certificate certificate) {
			if (!certificate.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
				return false;
			}
			try {
				certificate.verify(certificate.getPublicKey());
				return true;
			} catch (GeneralSecurityException ex) {
				return false;
			}
		}
	}
}
