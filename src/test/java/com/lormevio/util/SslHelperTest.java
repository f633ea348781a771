package com.lormevio.util;

import static org.junit.Assert.*;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.FutureTask;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.security.auth.x500.X500Principal;

@RunWith(RobolectricTestRunner.class)
public class SslHelperTest {
    private static final char[] PW = "secret".toCharArray();

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        return generator.generateKeyPair();
    }

    @SuppressWarnings("deprecation")
    private static X509Certificate selfSigned(KeyPair keys) throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=localhost");
        generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        generator.setIssuerDN(name);
        generator.setSubjectDN(name);
        generator.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 86400000));
        generator.setPublicKey(keys.getPublic());
        generator.setSignatureAlgorithm("SHA256withECDSA");
        return generator.generate(keys.getPrivate());
    }

    /** Whether a server that needs a client certificate accepts the client's handshake. */
    private static boolean serverAccepts(SslHelper.SslContextHolder client, KeyStore serverKeys) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(serverKeys, PW);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), new TrustManager[]{client.trustManager}, null);
        try (SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setNeedClientAuth(true);
            server.setSoTimeout(10000);
            FutureTask<Boolean> accepted = new FutureTask<>(() -> {
                try (SSLSocket socket = (SSLSocket) server.accept()) {
                    socket.startHandshake();
                    return true;
                } catch (IOException e) {
                    return false;
                }
            });
            new Thread(accepted).start();
            try (SSLSocket socket = (SSLSocket) client.socketFactory.createSocket(server.getInetAddress(), server.getLocalPort())) {
                socket.setSoTimeout(10000);
                socket.startHandshake();
                socket.getInputStream().read();
            } catch (IOException ignored) {
            }
            return accepted.get();
        }
    }

    @Test
    public void trustsTheCaAndSendsTheBksClientKey() throws Exception {
        KeyPair keys = keys();
        X509Certificate ca = selfSigned(keys);
        KeyStore bks = KeyStore.getInstance("BKS");
        bks.load(null, null);
        bks.setKeyEntry("client", keys.getPrivate(), PW, new Certificate[]{ca});
        ByteArrayOutputStream bksBytes = new ByteArrayOutputStream();
        bks.store(bksBytes, PW);

        SslHelper.SslContextHolder caOnly = SslHelper.createSsl(new ByteArrayInputStream(ca.getEncoded()));
        caOnly.trustManager.checkServerTrusted(new X509Certificate[]{ca}, "ECDHE_ECDSA");
        X509Certificate stranger = selfSigned(keys());
        assertThrows(CertificateException.class,
                () -> caOnly.trustManager.checkServerTrusted(new X509Certificate[]{stranger}, "ECDHE_ECDSA"));

        assertTrue(serverAccepts(SslHelper.createSsl(new ByteArrayInputStream(ca.getEncoded()),
                new ByteArrayInputStream(bksBytes.toByteArray()), "secret"), bks));
        assertFalse(serverAccepts(SslHelper.createSsl(new ByteArrayInputStream(ca.getEncoded()),
                new ByteArrayInputStream(bksBytes.toByteArray()), "wrong"), bks));
        assertThrows(AssertionError.class, () -> SslHelper.createSsl(new ByteArrayInputStream("no certificate".getBytes())));
    }
}
