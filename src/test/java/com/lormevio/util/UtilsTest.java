package com.lormevio.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.widget.EditText;

import com.lormevio.data.CarInsuranceRateData;
import com.lormevio.data.DeviceInfo;
import com.lormevio.data.GjjLoginConfig;
import com.lormevio.data.PeiFuItemData;
import com.lormevio.data.PushMessageData;
import com.lormevio.data.RateItemData;
import com.network.request.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void decimalFilterKeepsTwoDecimalsWhileTyping() {
        EditText edit = new EditText(app);
        edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter()});
        for (char c : "12.345".toCharArray()) {
            edit.getText().append(c);
        }
        assertEquals("12.34", edit.getText().toString());
        edit.getText().delete(4, 5);
        edit.getText().append("9");
        assertEquals("12.39", edit.getText().toString());
    }

    @Test
    public void jpegBytesExifRotationAndRotatedBitmap() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        int[][] rotations = {{ExifInterface.ORIENTATION_ROTATE_90, 90}, {ExifInterface.ORIENTATION_ROTATE_180, 180},
                {ExifInterface.ORIENTATION_ROTATE_270, 270}, {ExifInterface.ORIENTATION_FLIP_VERTICAL, 0}};
        for (int[] rotation : rotations) {
            ExifInterface exif = new ExifInterface(photo.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(rotation[0]));
            exif.saveAttributes();
            assertEquals(rotation[1], ImageUtils2.readExifRotation(photo.getPath()));
        }
        byte[] jpeg = ImageUtils2.loadJpegBytes(photo.getPath());
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(40, decoded.getWidth());
        Bitmap turned = ImageUtils2.rotateBitmap(90, decoded);
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());

        assertEquals(0, ImageUtils2.readExifRotation(new File(app.getCacheDir(), "missing.jpg").getPath()));
        assertNull(ImageUtils2.loadJpegBytes(""));
        assertNull(ImageUtils2.rotateBitmap(90, null));
    }

    @Test
    public void jsonParsingSerialisationAndNestedLookups() throws Exception {
        assertEquals(2, JsonUtils.fromJson("{\"content\":\"hi\",\"type\":2}", PushMessageData.class).getType());
        assertNull(JsonUtils.fromJson("{\"type\":[", PushMessageData.class));
        List<RateItemData> rates = JsonUtils.listFromJson(new JSONArray("[{\"insurancerate\":\"0.5\"},{}]"), RateItemData.class);
        assertEquals(2, rates.size());
        assertEquals("0.5", JsonUtils.listFromJson(JsonUtils.toJson(rates), RateItemData.class).get(0).getInsurancerate());
        assertNull(JsonUtils.listFromJson(new JSONArray(), RateItemData.class));
        assertNull(JsonUtils.listFromJson("{}", RateItemData.class));
        assertEquals("", JsonUtils.toJson(new ArrayList<RateItemData>()));

        JSONObject root = JsonUtils.parseJsonObject("{\"a\":{\"b\":{\"c\":1}}}");
        assertEquals(1, JsonUtils.getNestedObject(root, "a", "b").getInt("c"));
        assertNull(JsonUtils.getNestedObject(root, "a", "x", "b"));
        assertNull(JsonUtils.parseJsonObject("not json"));
    }

    @Test
    public void networkConnectedWifiAndType() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isNetworkConnected());
        assertTrue(NetworkUtils.isWifi());
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtils.isNetworkConnected());
        assertEquals(1, NetworkUtils.getNetworkType());
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(-1, NetworkUtils.getNetworkType());
        network.setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkConnected());
        assertFalse(NetworkUtils.isWifi());
    }

    @Test
    public void deviceFieldsGoIntoTheFormLeavingEmptyOnesOut() {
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
        CarInsuranceRateData rates = JsonUtils.fromJson("{\"robberyinsurance\":[{\"basecost\":\"120.5\",\"rate\":\"0.0049\"}],"
                + "\"scratchesinsurance\":[{\"costlist\":[{\"insureprice\":\"2000\",\"peifuprice\":\"n/a\"}]}]}",
                CarInsuranceRateData.class);
        assertEquals(120.5, rates.getRobberyinsurance().get(0).getBasecostDouble(), 0);
        assertEquals(0.0049, rates.getRobberyinsurance().get(0).getRateDouble(), 0);
        PeiFuItemData cost = rates.getScratchesinsurance().get(0).getCostlist().get(0);
        assertEquals(2000, cost.getInsurepriceDouble(), 0);
        assertEquals(0, cost.getPeifupriceDouble(), 0);
        assertEquals(0, new RateItemData().getInsurancerateDouble(), 0);

        GjjLoginConfig config = JsonUtils.fromJson("{\"code\":1,\"results\":{\"invokeurl\":\"/gjj/login.go\"}}", GjjLoginConfig.class);
        assertEquals("http://content.example/gjj/login.go", config.getResults().getInvokeurl());
        config.getResults().setInvokeurl("https://other.example/a");
        assertEquals("https://other.example/a", config.getResults().getInvokeurl());
        assertEquals("", AppSettings.toFullUrl(null));
    }
}
