package org.fenvedor.library.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Makes the HttpClient that HttpRequester sends each request with. It speaks plain http only:
 * Android's own org.apache.http.conn.ssl classes come first on the class path and break
 * httpclient's SSL socket factory, so none is made.
 */
public class HttpClientProvider {

	private static final int TIMEOUT_MS = 20000;

	public static HttpClient create() {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MS)
				.setSocketTimeout(TIMEOUT_MS).build();
		BasicHttpClientConnectionManager connections = new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		return HttpClientBuilder.create().setConnectionManager(connections)
				.setDefaultRequestConfig(config).build();
	}
}
