/*
 * Robolectric tests of the shared helpers. They cover JSON conversion, gzip detection, time
 * parsing, CBC decryption, an installed-package check, simpleHash and XML field parsing. They also
 * cover HttpRequestData header merging, sent through Service.send to a local echo server.
 */
package com.common;

import com.common.httpclient.HttpRequestData;
import com.common.json.JsonSerializer;
import com.common.util.CommonTools;
import com.common.util.DomParseClass;
import com.example.model.Item;
import com.example.service.Service;
import com.sun.net.httpserver.HttpServer;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /**
     * One JsonSerializer from getInstance serves every test.
     */
    private final JsonSerializer json = JsonSerializer.getInstance();

    @Test
    public void jsonSerializesDeserializesAndConverts() {
        // The JSON carries a price field that Item lacks; the test expects that field to be
        // ignored rather than to fail the read.
        Item item = json.deserialize("{\"id\":\"7\",\"title\":\"杯子\",\"image\":\"http://shop/7.png\",\"price\":3}", Item.class);
        assertEquals("杯子", item.getTitle());
        String text = json.serialize(item);
        assertEquals("http://shop/7.png", json.deserialize(text, Item.class).getImage());
        // Empty JSON and cut-off JSON both give null instead of throwing.
        assertNull(json.deserialize("", Item.class));
        assertNull(json.deserialize("{\"id\":", Item.class));

        // The three-argument form takes a collection class and its element class, so the list
        // holds Item objects, not maps.
        List<?> items = (List<?>) json.deserialize("[" + text + "," + text + "]", ArrayList.class, Item.class);
        assertEquals("7", ((Item) items.get(1)).getId());
        // convert maps fields by name, so the map's title key holds the title. Converting a list
        // of such maps back with the element class rebuilds Items.
        Map<?, ?> map = json.convert(item, Map.class);
        assertEquals("杯子", map.get("title"));
        List<?> converted = (List<?>) json.convert(Arrays.asList(map), ArrayList.class, Item.class);
        assertEquals("http://shop/7.png", ((Item) converted.get(0)).getImage());
    }

    @Test
    public void commonToolsGzipTimeDecryptAlipayAndHash() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write("{}".getBytes());
        gzip.close();
        // The gzip output is recognised; the plain "{}" bytes are not.
        assertTrue(CommonTools.isGzipStream(zipped.toByteArray()));
        assertFalse(CommonTools.isGzipStream("{}".getBytes()));

        // "01:30" is read as hours and minutes: (1 * 60 + 30) minutes * 60000 = 5400000 ms.
        assertEquals(5400000L, CommonTools.timeStr2milisenconds("01:30"));

        String key = "0123456789abcdef";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Encrypts in CBC mode with the same 16 bytes as key and IV, so CommonTools.decrypt must
        // also use the key as IV to read it back.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(key.getBytes()));
        // The ciphertext is Base64 encoded with NO_WRAP, which is the form decrypt is given.
        String clear = android.util.Base64.encodeToString(cipher.doFinal("order-1024".getBytes()), android.util.Base64.NO_WRAP);
        assertEquals("order-1024", CommonTools.decrypt(key, clear));

        Context context = RuntimeEnvironment.getApplication();
        // False until a package of that name is installed in the shadow package manager, then
        // true.
        assertFalse(CommonTools.isInstallAliPayClient(context));
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(context.getPackageManager()).installPackage(alipay);
        assertTrue(CommonTools.isInstallAliPayClient(context));

        // The hash of "ab" is 5 * 97 + 98 = 583. Two strings that differ only after 128 equal
        // characters hash the same, so later characters don't count.
        assertEquals(0L, CommonTools.simpleHash(""));
        assertEquals(5 * 'a' + 'b', CommonTools.simpleHash("ab"));
        char[] head = new char[128];
        Arrays.fill(head, 'x');
        assertEquals(CommonTools.simpleHash(new String(head) + "a"), CommonTools.simpleHash(new String(head) + "b"));
    }

    @Test
    public void domParseReadsInsuranceNumThreeLevelsBelowTheRoot() {
        String xml = "<root><policy><holder><car><insuranceNum>P-1001</insuranceNum></car></holder></policy></root>";
        // getParseString gives the text of the nested insuranceNum element; malformed XML and an
        // empty element both give an empty string.
        assertEquals("P-1001", new DomParseClass().getParseString(new ByteArrayInputStream(xml.getBytes())));
        assertEquals("", new DomParseClass().getParseString(new ByteArrayInputStream("<root><policy>".getBytes())));
        String empty = "<root><policy><holder><car><insuranceNum/></car></holder></policy></root>";
        assertEquals("", new DomParseClass().getParseString(new ByteArrayInputStream(empty.getBytes())));
    }

    @Test
    public void httpRequestMergesHeadersAndServiceSendsItsMethodBodyAndEncoding() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/echo", exchange -> {
            // Echoes the method, the Token header and the body decoded as GBK, and answers in GBK,
            // so Service.send has to decode with the request's encoding.
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Token") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), "GBK")).getBytes("GBK");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        echo.start();
        String base = "http://127.0.0.1:" + echo.getAddress().getPort();
        try {
            HttpRequestData request = new HttpRequestData(base + "/echo");
            request.addHeader("Token", "t1");
            request.addHeader("Accept", "*/*");
            // Adding Token again replaces t1 in its existing entry instead of adding a new one.
            request.addHeader("Token", "t2");
            HashMap<String, String> more = new HashMap<String, String>();
            more.put("Accept", "text/plain");
            more.put("Lang", "zh");
            // The merged map updates Accept in place and adds Lang as a new entry. That gives
            // three entries: Token t2, Accept text/plain and Lang zh.
            request.addHeader(new ArrayList<HashMap<String, String>>(Arrays.asList(more)));
            assertEquals(3, request.getHeaders().size());
            assertEquals("t2", request.getHeaders().get(0).get("Token"));
            assertEquals("text/plain", request.getHeaders().get(1).get("Accept"));

            request.setGet(false);
            request.setGzip(false);
            request.setEncode("GBK");
            // The body is GBK bytes, sent as a POST without gzip.
            request.setData("价格".getBytes("GBK"));
            assertEquals("POST t2 价格", Service.send(request));
            try {
                // No context matches /missing, so the server answers 404 and send throws
                // IOException.
                Service.send(new HttpRequestData(base + "/missing"));
                fail("a status other than 200 throws");
            } catch (IOException expected) {
            }
        } finally {
            // Stopped in finally, so a failed assertion doesn't leave the port bound.
            echo.stop(0);
        }
    }
}
