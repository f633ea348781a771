/*
 * Exercises several utilities under Robolectric: the decimal input filter, EXIF and rotation
 * helpers, JSON helpers, network state checks, form encoding of device fields, numeric getters and
 * URL expansion on data classes, and SslHelper's trust and client-key setup. Each test builds its
 * own input in place (a generated JPEG, shadow network info, self-signed EC certificates and a BKS
 * key store) and does not read fixture files.
 */
package com.lormevio.util;

import static org.junit.Assert.*;
import static android.media.ExifInterface.*;
import static android.net.ConnectivityManager.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.*;
import android.media.ExifInterface;
import android.net.*;
import android.text.InputFilter;
import android.widget.EditText;

import com.lormevio.data.*;
import com.network.request.RequestParams;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.*;
import java.security.cert.*;
import java.util.*;
import java.util.concurrent.*;

import javax.imageio.ImageIO;
import javax.net.ssl.*;
import javax.security.auth.x500.X500Principal;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void decimalFilterKeepsTwoDecimalsWhileTyping() {
        EditText edit = new EditText(app);
        edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter()});
        // Characters are appended one at a time so the filter judges each insertion, as with
        // typing. The third decimal is refused, giving "12.34".
        for (char c : "12.345".toCharArray()) {
            edit.getText().append(c);
        }
        assertEquals("12.34", edit.getText().toString());
        // delete(4, 5) removes the "4", leaving "12.3", and appending 9 gives "12.39".
        edit.getText().delete(4, 5).append('9');
        assertEquals("12.39", edit.getText().toString());
        // the integer part stays editable, and a selected decimal can be replaced
        edit.getText().insert(0, "5");
        // After the insert the text is "512.39". Index 5 is the "9", and replacing it gives
        // "512.31".
        edit.getText().replace(5, 6, "1");
        assertEquals("512.31", edit.getText().toString());
        edit.setText("");
        // With zero decimals the dot is still accepted but no digit after it is, so "1.23" becomes
        // "1.".
        edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(0)});
        for (char c : "1.23".toCharArray()) {
            edit.getText().append(c);
        }
        assertEquals("1.", edit.getText().toString());
    }

    @Test
    public void jpegBytesExifRotationAndRotatedBitmap() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.jpg");
        // A blank 40 by 20 JPEG, so a 90 degree turn shows up as swapped sizes.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Pairs of EXIF orientation and expected degrees. A vertical flip is not a rotation and
        // gives 0.
        int[][] rotations = {{ORIENTATION_ROTATE_90, 90}, {ORIENTATION_ROTATE_180, 180}, {ORIENTATION_ROTATE_270, 270}, {ORIENTATION_FLIP_VERTICAL, 0}};
        for (int[] rotation : rotations) {
            ExifInterface exif = new ExifInterface(photo.getPath());
            exif.setAttribute(TAG_ORIENTATION, String.valueOf(rotation[0]));
            exif.saveAttributes();
            assertEquals(rotation[1], ImageUtils.readExifRotation(photo.getPath()));
        }
        byte[] jpeg = ImageUtils.loadJpegBytes(photo.getPath());
        // Turning 40 by 20 by 90 degrees gives 20 by 40.
        Bitmap turned = ImageUtils.rotateBitmap(90, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        // Bad input gives defaults rather than exceptions: 0 for a missing file, null for an empty
        // path, null for a null bitmap.
        assertEquals(0, ImageUtils.readExifRotation(photo.getPath() + ".missing"));
        assertNull(ImageUtils.loadJpegBytes(""));
        assertNull(ImageUtils.rotateBitmap(90, null));
    }

    @Test
    public void jsonParsingSerialisationAndNestedLookups() throws Exception {
        // Every input here uses single quotes, and the helpers accept them.
        assertEquals(2, JsonUtils.fromJson("{'type':2}", PushMessageData.class).getType());
        // Malformed JSON yields null rather than an exception.
        assertNull(JsonUtils.fromJson("{'type':[", PushMessageData.class));
        // The empty object still becomes an item. A round trip through toJson keeps the "0.5"
        // rate.
        List<RateItemData> rates = JsonUtils.listFromJson(new JSONArray("[{'insurancerate':'0.5'},{}]"), RateItemData.class);
        assertEquals("0.5", JsonUtils.listFromJson(JsonUtils.toJson(rates), RateItemData.class).get(0).getInsurancerate());
        // An empty array and a non-array string both give null, and an empty list serialises to
        // "".
        assertNull(JsonUtils.listFromJson(new JSONArray(), RateItemData.class));
        assertNull(JsonUtils.listFromJson("{}", RateItemData.class));
        assertEquals("", JsonUtils.toJson(new ArrayList<RateItemData>()));
        JSONObject root = JsonUtils.parseJsonObject("{'a':{'b':{'c':1}}}");
        assertEquals(1, JsonUtils.getNestedObject(root, "a", "b").getInt("c"));
        // A missing middle key gives null rather than an exception.
        assertNull(JsonUtils.getNestedObject(root, "a", "x", "b"));
        assertNull(JsonUtils.parseJsonObject("not json"));
    }

    /**
     * The state and the detailed state follow the connected flag together. The subtype is 0 and
     * the network is marked available.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void networkConnectedWifiAndType() {
        ShadowConnectivityManager manager = shadowOf(app.getSystemService(ConnectivityManager.class));
        manager.setActiveNetworkInfo(network(TYPE_WIFI, true));
        assertTrue(NetworkUtils.isNetworkConnected() && NetworkUtils.isWifi());
        manager.setActiveNetworkInfo(network(TYPE_MOBILE, false));
        assertFalse(NetworkUtils.isNetworkConnected() || NetworkUtils.isWifi());
        // getNetworkType still gives 1 for a disconnected mobile network, but gives -1 for
        // ethernet and for no active network.
        assertEquals(1, NetworkUtils.getNetworkType());
        manager.setActiveNetworkInfo(network(TYPE_ETHERNET, true));
        assertEquals(-1, NetworkUtils.getNetworkType());
        manager.setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkConnected());
        assertEquals(-1, NetworkUtils.getNetworkType());
    }

    @Test
    public void deviceFieldsGoIntoTheFormLeavingEmptyOnesOut() {
        // The empty os is left out. The space and the ampersand are form-encoded as "+" and "%26",
        // and the true flag is sent as 1.
        DeviceInfo device = new DeviceInfo();
        device.setModel("Pixel 8");
        device.setOs("");
        device.setGetuiId("g&1");
        device.setLongPkg(true);
        RequestParams form = new RequestParams();
        device.addFormBuilder(form);
        assertEquals("cdevicemodel=Pixel+8&cgetuiid=g%261&islongpackage=1", form.toString());
    }

    @Test
    public void carInsuranceNumbersAndLoginUrls() {
        // Numeric fields arrive as strings. The double getters parse them and give 0 for "n/a" or
        // for a missing value.
        CarInsuranceRateData rates = JsonUtils.fromJson("{'robberyinsurance':[{'basecost':'120.5'}],"
                + "'scratchesinsurance':[{'costlist':[{'insureprice':'2000','peifuprice':'n/a'}]}]}",
                CarInsuranceRateData.class);
        assertEquals(120.5, rates.getRobberyinsurance().get(0).getBasecostDouble(), 0);
        PeiFuItemData cost = rates.getScratchesinsurance().get(0).getCostlist().get(0);
        assertEquals(2000, cost.getInsurepriceDouble(), 0);
        assertEquals(0, cost.getPeifupriceDouble(), 0);
        assertEquals(0, new RateItemData().getInsurancerateDouble(), 0);

        // A relative invokeurl gets the content host prefix, and an absolute URL set later is
        // returned as it is. toFullUrl(null) gives "".
        GjjLoginConfig.ResultsEntity login = JsonUtils.fromJson("{'invokeurl':'/gjj/login.go'}", GjjLoginConfig.ResultsEntity.class);
        assertEquals("http://content.example/gjj/login.go", login.getInvokeurl());
        login.setInvokeurl("https://other.example/a");
        assertEquals("https://other.example/a", login.getInvokeurl());
        assertEquals("", AppSettings.toFullUrl(null));
    }

    /**
     * Issuer and subject are both CN=localhost. The certificate is valid from one minute ago to
     * 86400000 ms (24 hours) ahead and is signed with its own private key.
     */
    private static X509Certificate selfSigned(KeyPair keys) throws Exception {
        X509V3CertificateGenerator g = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=localhost");
        long now = System.currentTimeMillis();
        g.setSerialNumber(BigInteger.valueOf(now));
        g.setIssuerDN(name);
        g.setSubjectDN(name);
        g.setNotBefore(new Date(now - 60000));
        g.setNotAfter(new Date(now + 86400000));
        g.setPublicKey(keys.getPublic());
        g.setSignatureAlgorithm("SHA256withECDSA");
        return g.generate(keys.getPrivate());
    }

    /**
     * Builds a loopback TLS server that uses keys as its identity, trusts whatever the client
     * holder trusts, and requires client authentication. It returns true only if the server side
     * finishes the handshake with a client made from the holder's socket factory.
     */
    private static boolean serverAccepts(SslHelper.SslContextHolder client, KeyStore keys, char[] password) throws Exception {
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), new TrustManager[]{client.trustManager}, null);
        // Port 0 and a backlog of 1 are enough for the single connection made here.
        try (SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setNeedClientAuth(true);
            FutureTask<Boolean> accepted = new FutureTask<>(() -> {
                try (SSLSocket socket = (SSLSocket) server.accept()) {
                    socket.startHandshake();
                    return true;
                } catch (IOException e) {
                    return false;
                }
            });
            new Thread(accepted).start();
            try (java.net.Socket socket = client.socketFactory.createSocket(server.getInetAddress(), server.getLocalPort())) {
                socket.setSoTimeout(10000);
                // Reading drives the client handshake. Client-side errors are ignored because the
                // result is judged on the server side.
                socket.getInputStream().read();
            } catch (IOException ignored) {
            }
            // The 10 second limit makes a stalled handshake fail the test instead of hanging it.
            return accepted.get(10, TimeUnit.SECONDS);
        }
    }

    @Test
    public void sslTrustsTheCaAndSendsTheBksClientKey() throws Exception {
        // One key pair serves both as the CA and as the client key. stranger is signed by an
        // unrelated pair.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        KeyPair keys = generator.generateKeyPair();
        X509Certificate ca = selfSigned(keys);
        X509Certificate stranger = selfSigned(generator.generateKeyPair());
        char[] password = "secret".toCharArray();
        KeyStore bks = KeyStore.getInstance("BKS");
        bks.load(null, null);
        // The private key is stored under alias "client" with the CA certificate as its chain and
        // is protected by the password.
        bks.setKeyEntry("client", keys.getPrivate(), password, new X509Certificate[]{ca});
        ByteArrayOutputStream bksBytes = new ByteArrayOutputStream();
        bks.store(bksBytes, password);

        X509TrustManager trust = SslHelper.createSsl(new ByteArrayInputStream(ca.getEncoded())).trustManager;
        // A trust manager built from the CA alone rejects a certificate the CA did not sign.
        assertThrows(CertificateException.class, () -> trust.checkServerTrusted(new X509Certificate[]{stranger}, "ECDHE_ECDSA"));
        // The right store password lets the server accept the client. The wrong one still yields a
        // holder, but the server-side handshake fails.
        for (String attempt : new String[]{"secret", "wrong"}) {
            assertEquals(attempt.equals("secret"), serverAccepts(SslHelper.createSsl(new ByteArrayInputStream(ca.getEncoded()),
                    new ByteArrayInputStream(bksBytes.toByteArray()), attempt), bks, password));
        }
        // Bytes that are not a certificate make createSsl throw AssertionError.
        assertThrows(AssertionError.class, () -> SslHelper.createSsl(new ByteArrayInputStream("no certificate".getBytes())));
    }
}
