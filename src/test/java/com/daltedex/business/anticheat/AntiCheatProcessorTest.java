/*
 * Tests AntiCheatProcessor against a local HTTPS MockWebServer. Saved records become files under
 * files/anticheat; tick sends the upload message to the processor's private working handler and
 * waits until it is handled, and the server's queued replies decide whether the files go and
 * whether further uploads are sent. setUp builds one certificate and trust store per JVM, points
 * the JVM's trust properties and davinci.domain at the server, and only then creates the
 * processor; tearDown quits it and clears those properties.
 */
package com.daltedex.business.anticheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;

import com.daltedex.business.bbase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntiCheatProcessorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private AntiCheatProcessor processor;

    /** One certificate for the run: the SDK's HTTP client is built once and keeps the trust it loaded. */
    private static HeldCertificate cert;
    private static File trustFile;

    @Before
    public void setUp() throws Exception {
        bbase.Ext.initBBaseApp(app, null);
        // The processor posts to https://<domain>/anticheat: a local HTTPS server whose certificate the
        // JVM's default trust store (which the SDK's client uses) is pointed at.
        if (cert == null) {
            cert = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
            KeyStore trust = KeyStore.getInstance("PKCS12");
            // Loading with nulls creates an empty store that can then take the certificate entry.
            trust.load(null, null);
            trust.setCertificateEntry("local", cert.certificate());
            // The file lives until the JVM exits because later tests reuse the same certificate.
            trustFile = File.createTempFile("trust", ".p12");
            trustFile.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(trustFile)) {
                trust.store(out, "test".toCharArray());
            }
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "test");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The server presents the held certificate; the second argument turns off proxy
        // tunnelling.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        // Port 0 takes any free port, which is read back into davinci.domain.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("davinci.domain", "127.0.0.1:" + server.getPort());
        processor = new AntiCheatProcessor();
    }

    @After
    public void tearDown() throws Exception {
        // The properties are cleared so later tests in the JVM do not inherit the trust store or
        // the domain.
        processor.quit();
        server.shutdown();
        for (String key : new String[]{"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
                "javax.net.ssl.trustStoreType", "davinci.domain"}) {
            System.clearProperty(key);
        }
    }

    /** Sends the upload message that the processor's 30 s timer sends, and waits until it is handled. */
    private void tick() throws Exception {
        // The handler is private, so it is read by reflection; renaming the field breaks every
        // test.
        Field field = AntiCheatProcessor.class.getDeclaredField("mWorkingHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(processor);
        handler.sendEmptyMessage(1);
        CountDownLatch done = new CountDownLatch(1);
        // Messages run in order, so once this runnable counts down the upload message sent before
        // it has been handled.
        handler.post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private File[] cached() {
        // listFiles gives null while the folder does not exist yet, which waitFor's callers check
        // for.
        return new File(app.getFilesDir(), "anticheat").listFiles();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, then asserts once more so a timeout
        // fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void saveRecords(int count) throws InterruptedException {
        UploadInfo info = new UploadInfo();
        info.mes = Collections.singletonList("touch 10,20");
        for (int i = 0; i < count; i++) {
            processor.saveData(info);
        }
        // The wait expects one cached file per call: two calls should leave two files.
        waitFor(() -> cached() != null && cached().length == count);
    }

    @Test
    public void savedRecordsAreUploadedAndTheirFilesDeleted() throws Exception {
        // Queued before the tick so the upload is answered with error_code 0, after which the
        // files are deleted.
        server.enqueue(new MockResponse().setBody("{\"error_code\":0}"));
        saveRecords(2);

        tick();
        RecordedRequest request = server.takeRequest();
        assertEquals("/anticheat", request.getPath());
        // The body's data field is itself a JSON string, parsed a second time to reach the d
        // array.
        String data = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject().get("data").getAsString();
        JsonObject payload = new JsonParser().parse(data).getAsJsonObject();
        // Both saved records go out in one request.
        assertEquals(2, payload.getAsJsonArray("d").size());
        assertEquals("touch 10,20", payload.getAsJsonArray("d").get(0).getAsJsonObject()
                .getAsJsonArray("mes").get(0).getAsString());
        // The files go only after the response, so this is polled rather than checked at once.
        waitFor(() -> cached().length == 0);
    }

    @Test
    public void offWifiSixRequestsStopUploadsUntilTheCountIsReset() throws Exception {
        saveRecords(1);
        // Seven ticks each queue a reply with error_code 1, yet the server sees six requests; the
        // seventh upload is held back and the record stays cached.
        for (int i = 0; i < 7; i++) {
            server.enqueue(new MockResponse().setBody("{\"error_code\":1}"));
            tick();
        }
        assertEquals(6, server.getRequestCount());
        assertEquals(1, cached().length);

        // After the reset the next tick reaches the server again and takes the seventh queued
        // reply, so the count becomes 7.
        processor.resetSendCount();
        tick();
        assertEquals(7, server.getRequestCount());
    }
}
