package p1;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubs.BibleBrainServer;

public class AudioUrlRequestTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BibleBrainServer server;
    private final byte[] audio = {1, 2, 3, 4, 5};

    @Before public void setUp() throws Exception {
        File dir = tmp.newFolder("ENGESV");
        Files.write(new File(dir, "MAT_3.mp3").toPath(), audio);
        server = new BibleBrainServer(0, tmp.getRoot());
        server.start();
    }

    @After public void tearDown() { server.stop(); }

    /** Runs one request and returns "code body". */
    private String fetch(boolean batch, String code) throws Exception {
        // No trailing slash on the base URL: the request adds it.
        AudioUrlRequest r = new AudioUrlRequest("http://127.0.0.1:" + server.getPort(), "api", true);
        String[] out = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        Callback<ResponseBody> cb = new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> c, Response<ResponseBody> resp) {
                try {
                    out[0] = resp.code() + " " + (resp.body() != null ? resp.body().string() : "");
                } catch (Exception e) { out[0] = e.toString(); }
                done.countDown();
            }
            public void onFailure(Call<ResponseBody> c, Throwable t) { out[0] = t.toString(); done.countDown(); }
        };
        if (batch) r.fetchBatch(code, "MAT", 3, cb); else r.fetchSingle(code, "MAT", 3, cb);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return out[0];
    }

    private void checkPathFetchesFile(String reply) throws Exception {
        assertTrue(reply, reply.startsWith("200 {\"data\":[{\"path\":\""));
        String url = reply.split("\"path\":\"")[1].split("\"")[0];
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(audio, r.body().bytes());
        }
    }

    @Test public void singleAndBatchGiveTheFilesUrl() throws Exception {
        checkPathFetchesFile(fetch(false, "ENGESV"));
        checkPathFetchesFile(fetch(true, "ENGESV"));
    }

    @Test public void unknownCodeIs403() throws Exception {
        assertEquals("403 ", fetch(false, "NOPE"));
    }
}
