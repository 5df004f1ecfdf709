/*
 * Every request passes through execute, which applies the timeout, picks the cookie store and
 * buffers the body before closing the connection. send reports only onSuccess or onFailure; unlike
 * xUtils 2, it never calls the callback's onStart before the request runs.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.jalvonex.arena.MainApplication;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for xUtils 2's HttpUtils, in the modified form the app calls: a shared instance whose
 * requests really go out through Apache HttpClient. With the session (getInstance() and
 * getInstance(true), the same instance, so the captcha fetch and its check share it) each request
 * carries the cookies of MainApplication.getCookieStore(), stored back with setCookieStore after the
 * response, and the app's token as the "token" parameter, the name the app's own calls give it;
 * getInstance(false) sends neither (the log upload). The sync helpers return the response with its
 * body read into memory, or null when the request fails; send runs on a background thread and calls
 * back on the main thread.
 */
public class HttpUtils {
	private static final HttpUtils sessionInstance = new HttpUtils(true);
	private static final HttpUtils plainInstance = new HttpUtils(false);
	private static final CloseableHttpClient client = createClient();
	private static final Executor executor = Executors.newCachedThreadPool();

	private final boolean withSession;
	private int timeout = 15 * 1000;

	private HttpUtils(boolean withSession) {
		this.withSession = withSession;
	}

	// android-all carries old org.apache.http.conn.ssl classes that break HttpClient's own
	// SSLConnectionSocketFactory under Robolectric, so https sockets come from TlsSocketFactory.
	private static CloseableHttpClient createClient() {
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", new TlsSocketFactory()).build());
		manager.setMaxTotal(50);
		manager.setDefaultMaxPerRoute(20);
		return HttpClientBuilder.create().setConnectionManager(manager).build();
	}

	public static HttpUtils getInstance() {
		return sessionInstance;
	}

	public static HttpUtils getInstance(boolean withSession) {
		return withSession ? sessionInstance : plainInstance;
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	// ifagent asks for the cmwap proxy, as in download/HttpUtils; every caller passes false.
	public HttpResponse sendHttpPost(String url, Map<String, String> params, boolean ifagent) {
		// The ifagent argument is ignored, so no proxy is ever set.
		return post(url, params);
	}

	public HttpResponse sendLogin(String url, Map<String, String> params, boolean ifagent) {
		return post(url, params);
	}

	public HttpResponse getVerifyNumAndUpdatePsw(String url, Map<String, String> params, boolean ifagent) {
		return post(url, params);
	}

	public HttpResponse sendVerifyHttpPost(String url, Map<String, String> params, boolean ifagent) {
		return post(url, params);
	}

	public HttpResponse sendHttpQQAccessGet(String url, Map<String, String> params, boolean ifagent) {
		try {
			return execute(new HttpGet(url + "?" + URLEncodedUtils.format(toPairs(params), Consts.UTF_8)));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public HttpHandler<String> send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		return send(method, url, null, callBack);
	}

	public HttpHandler<String> send(HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		if (params == null) {
			params = new RequestParams();
		}
		List<NameValuePair> query = new ArrayList<NameValuePair>(params.getQueryStringParams());
		final List<NameValuePair> body = new ArrayList<NameValuePair>(params.getBodyParams());
		final Map<String, File> files = params.getFileParams();
		addToken(method == HttpMethod.GET ? query : body);
		if (!query.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(query, Consts.UTF_8);
		}
		final HttpRequestBase request = method == HttpMethod.GET ? new HttpGet(url) : new HttpPost(url);
		final HttpHandler<String> handler = new HttpHandler<String>(request);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				HttpException error = null;
				try {
					if (request instanceof HttpPost) {
						((HttpPost) request).setEntity(files.isEmpty() ? new UrlEncodedFormEntity(body, Consts.UTF_8)
								: multipart(body, files));
					}
					HttpResponse response = execute(request);
					int status = response.getStatusLine().getStatusCode();
					// Any status below 300 counts as success. Any other status fails, with only
					// the reason phrase as the message.
					if (status < 300) {
						result = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
					} else {
						error = new HttpException(response.getStatusLine().getReasonPhrase());
					}
				} catch (IOException e) {
					error = new HttpException(e);
				}
				final String finalResult = result;
				final HttpException finalError = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A cancelled handler only skips the callback here; the request itself has
						// already run to its end.
						if (handler.isCancelled()) {
							return;
						}
						if (finalError == null) {
							callBack.onSuccess(new ResponseInfo<String>(finalResult));
						} else {
							callBack.onFailure(finalError, finalError.getMessage());
						}
					}
				});
			}
		});
		return handler;
	}

	private HttpResponse post(String url, Map<String, String> params) {
		List<NameValuePair> pairs = toPairs(params);
		addToken(pairs);
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs, Consts.UTF_8));
		try {
			return execute(post);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private HttpResponse execute(HttpRequestBase request) throws IOException {
		request.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
		HttpClientContext context = HttpClientContext.create();
		context.setCookieStore(withSession ? MainApplication.getInstance().getCookieStore() : new BasicCookieStore());
		CloseableHttpResponse response = client.execute(request, context);
		try {
			if (response.getEntity() != null) {
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
		} finally {
			response.close();
		}
		if (withSession) {
			MainApplication.getInstance().setCookieStore(context.getCookieStore());
		}
		return response;
	}

	private void addToken(List<NameValuePair> params) {
		String token = MainApplication.getInstance().getToken();
		if (!withSession || token == null || token.length() == 0) {
			return;
		}
		// A token the caller already passed is kept as is and is not added a second time.
		for (NameValuePair param : params) {
			if ("token".equals(param.getName())) {
				return;
			}
		}
		params.add(new BasicNameValuePair("token", token));
	}

	private static List<NameValuePair> toPairs(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		return pairs;
	}

	private static HttpEntity multipart(List<NameValuePair> fields, Map<String, File> files) throws IOException {
		// The whole multipart body, files included, is built in memory before sending, so no
		// upload progress can be reported.
		String boundary = "xutils" + System.nanoTime();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (NameValuePair field : fields) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getName()
					+ "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> file : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
					+ "\"; filename=\"" + file.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			Files.copy(file.getValue().toPath(), out);
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return new ByteArrayEntity(out.toByteArray(),
				ContentType.create("multipart/form-data", new BasicNameValuePair("boundary", boundary)));
	}

	/**
	 * TLS over the platform's default SSLSocketFactory (and trust store), checking the host name.
	 */
	private static class TlsSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			if (localAddress != null) {
				socket.bind(localAddress);
			}
			socket.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket,
					target, port, true);
			SSLParameters parameters = sslSocket.getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			sslSocket.setSSLParameters(parameters);
			sslSocket.startHandshake();
			return sslSocket;
		}
	}
}
