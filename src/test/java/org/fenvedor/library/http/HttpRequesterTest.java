package org.fenvedor.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    private HttpServer server;
    private String base;

    /** Answers each request with its method, content type and body; /missing gives 404. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String reply = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery()
                    + "\n" + type + "\n" + body.toString(StandardCharsets.UTF_8);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getReturnsStatusAndBodyWithoutLineBreaks() {
        StringBuilder result = new StringBuilder();
        assertEquals(200, new HttpRequester().get(base + "/api?cmd=list", result));
        assertEquals("GET cmd=listnull", result.toString());

        StringBuilder missing = new StringBuilder();
        assertEquals(404, new HttpRequester().get(base + "/missing", missing));
        assertEquals("", missing.toString());
    }

    @Test
    public void getErrorsGiveNegativeCodes() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(-3, new HttpRequester().get("http://127.0.0.1:" + closedPort + "/", new StringBuilder()));
        assertEquals(-2, new HttpRequester().get("http:///no-host", new StringBuilder()));
    }

    @Test
    public void postSendsUtf8Form() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("title", "新闻 one"));
        StringBuilder result = new StringBuilder();
        assertEquals(200, new HttpRequester().post(base + "/post", params, result));
        assertTrue(result.toString(), result.toString().startsWith("POST null"));
        assertTrue(result.toString(), result.toString().endsWith("title=%E6%96%B0%E9%97%BB+one"));

        assertEquals(-1, new HttpRequester().post("http:///no-host", params, new StringBuilder()));
    }

    @Test
    public void postMultipartSendsFieldsAndFiles() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("file body".getBytes(StandardCharsets.UTF_8));
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("title", "post"));
        UploadItem[] items = {new UploadItem(file, "img1")};
        StringBuilder result = new StringBuilder();

        assertEquals(200, new HttpRequester().postMultipart(base + "/upload", params, items, result));
        String reply = result.toString();
        assertTrue(reply, reply.contains("multipart/form-data; boundary="));
        assertTrue(reply, reply.contains("name=\"title\"") && reply.contains("post"));
        assertTrue(reply, reply.contains("name=\"img1\"; filename=\"photo.txt\"") && reply.contains("file body"));
    }
}
