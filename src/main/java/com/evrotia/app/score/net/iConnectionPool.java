/*
 * Routes every request through one process-wide HttpClient that is built on first use; instances
 * hold no state, so all of them share that client and its connection pool.
 */
package com.evrotia.app.score.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * Sends the requests of every iConnection through one HttpClient, whose pooled connection
 * manager lets several threads use it at once.
 */
public class iConnectionPool {
	private static HttpClient client = null;

	/**
	 * Synchronized so that two threads calling at once can't each build a client and pool.
	 */
	private static synchronized HttpClient GetClient() {
		if (client == null) {
			client = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return client;
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return GetClient().execute(request);
	}
}
