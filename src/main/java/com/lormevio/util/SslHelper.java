/*
 * Builds a TLS socket factory, and the trust manager behind it, that trust only the one CA
 * certificate read from a stream, optionally adding a client key from a BKS keystore. createSsl
 * loads the trust manager and then the key managers, initialises an SSLContext with both and
 * returns the factory and trust manager together. Any failure on the trust side ends in an
 * AssertionError.
 */
package com.lormevio.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslHelper {
    /**
     * Both fields come from the same SSLContext, so the factory and trust manager stay matched.
     */
    public static class SslContextHolder {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static SslContextHolder createSsl(InputStream ca) {
        // Without a client keystore, the key managers are null and no client key is configured.
        return createSsl(ca, null, null);
    }

    public static SslContextHolder createSsl(InputStream ca, InputStream bks, String password) {
        SslContextHolder holder = new SslContextHolder();
        try {
            X509TrustManager trustManager = loadTrustManager(ca);
            KeyManager[] keyManagers = loadKeyManagers(bks, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom makes the context use its default randomness source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            holder.socketFactory = sslContext.getSocketFactory();
            holder.trustManager = trustManager;
            return holder;
        } catch (Exception e) {
            // Every exception becomes an AssertionError, which is an Error, so callers that catch
            // Exception will not catch it.
            throw new AssertionError("证书出错" + e);
        }
    }

    private static X509TrustManager loadTrustManager(InputStream cert) throws IOException, CertificateException, KeyStoreException, NoSuchAlgorithmException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        Certificate certificate = certificateFactory.generateCertificate(cert);
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading null creates an empty keystore, so the certificate stored under "ca" is its only
        // entry and the only one trusted.
        keyStore.load(null);
        keyStore.setCertificateEntry("ca", certificate);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        TrustManager[] trustManagers = tmf.getTrustManagers();
        // The default factory must yield exactly one X509 trust manager; anything else is rejected
        // here, and createSsl turns that rejection into an AssertionError.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }

    private static KeyManager[] loadKeyManagers(InputStream bks, String password) {
        // Both the stream and the password are required; if either is missing, no client key is
        // loaded.
        if (null == bks || null == password) return null;
        KeyManager[] managers = null;
        try {
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bks, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            managers = keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return managers;
    }

}
