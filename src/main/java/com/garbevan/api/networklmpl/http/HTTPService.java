/*
 * Wraps one shared Apache HttpClient to send GET requests, form-encoded POST requests and file
 * downloads. The constructor sets up a thread-safe connection pool so several threads can use one
 * instance. Each request method builds the URI, logs it, puts a User-Agent from the controller's
 * config on the client's shared parameters, executes the request, decodes the body to text through
 * entityToString, and only then checks the status with isResponseOK. Failures leave as
 * HttpFailureException, carrying the status and body for non-200 replies or a wrapped cause
 * otherwise.
 */
package com.garbevan.api.networklmpl.http;

import android.net.Uri;

import com.garbevan.InternalSettings;
import com.garbevan.GarbevanController;
import com.garbevan.api.util.ByteArrayPool;
import com.garbevan.api.util.StringUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HTTPService {

	//***************************************************
	//
	// HTTPService
	//
	//***************************************************

	private HttpClient httpClient;

    /**
     * Builds the only client this instance uses. All request methods share it, so a setting placed
     * on its parameters, such as the User-Agent, stays in force for later calls.
     */
    public HTTPService() {
        //Register schemes (http / https)
        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        // These ports are used when a URL names none: 80 for http and 443 for https.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        //Create an HttpClient with the ThreadSafeClientConnManager.
        //This connection manager must be used if more than one thread will use the HttpClient.
        final HttpParams params = new BasicHttpParams();
        // The socket buffer is 1024 bytes, and setTcpNoDelay turns off Nagle's algorithm so small
        // requests go out at once.
        final int BUFFER_SIZE = 1024;
        HttpConnectionParams.setSocketBufferSize(params, BUFFER_SIZE);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // Cookies follow the RFC 2965 policy, and the thread-safe manager lets several threads
        // execute through this one client at the same time.
        HttpClientParams.setCookiePolicy(params, CookiePolicy.RFC_2965);
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
        httpClient = new DefaultHttpClient(manager, params);
    }

    /**
	 * Convert the content of HttpEntity to String,
	 * using pooled buffers.
	 */
	private String entityToString(HttpEntity entity) {

		final StringBuilder sb = new StringBuilder();
		// Both arrays come from the pool and go back at the end. inbuf is a view over tmpbuf, so
		// bytes read into tmpbuf are what the decoder consumes, and outcbuf is a char view over
		// outbuf.
		final byte[] tmpbuf = ByteArrayPool.getByteArray();
		final byte[] outbuf = ByteArrayPool.getByteArray();
		final ByteBuffer inbuf = ByteArrayPool.getByteBuffer(tmpbuf);
		final CharBuffer outcbuf = ByteArrayPool.getByteBuffer(outbuf).asCharBuffer();

		final String charsetName = EntityUtils.getContentCharSet(entity);
		// Without a charset in the Content-Type header, the body is decoded as ISO-8859-1, which
		// maps each byte to one character.
		final Charset charset = (charsetName != null) ? Charset.forName(charsetName) : Charset
				.forName("ISO-8859-1");
		final CharsetDecoder decoder = charset.newDecoder();

		InputStream instream = null;

		try {
			instream = entity.getContent();
			decoder.reset();
			// pos is where the next read writes in tmpbuf. It is non-zero when undecoded bytes
			// were carried over from the previous pass.
			int pos = 0;

			int nbytes;
			// Each read fills tmpbuf from pos up to the buffer's free space, and the limit is set
			// to pos + nbytes so the decoder sees the carried bytes plus the new ones.
			while ((nbytes = instream.read(tmpbuf, pos, inbuf.remaining())) != -1) {
				inbuf.position(0).limit(pos + nbytes);
				outcbuf.clear();
				// endOfInput is false, so a multibyte sequence cut off at the end of a read is
				// left in inbuf instead of being treated as malformed.
				decoder.decode(inbuf, outcbuf, false);
				outcbuf.flip();
				if (outcbuf.remaining() > 0) {
					sb.append(outcbuf);
					outcbuf.clear();
				}
				// Undecoded bytes are moved to the front, and reading resumes after them. Example:
				// if only the first two bytes of a three-byte UTF-8 character arrive in one read,
				// they sit at index 0, pos becomes 2, and the next read puts the third byte at
				// index 2.
				if (inbuf.remaining() > 0) {
					inbuf.compact();
				} else {
					inbuf.clear();
				}
				pos = inbuf.position();
			}

			// After end of stream, the remaining bytes are decoded with endOfInput true and the
			// decoder is flushed, so any trailing decoder state is emitted before returning.
			inbuf.flip();
			decoder.decode(inbuf, outcbuf, true);
			outcbuf.flip();
			sb.append(outcbuf);
			outcbuf.clear();
			decoder.flush(outcbuf);
			outcbuf.flip();
			sb.append(outcbuf);


		} catch (IOException e) {
			PNLog.e(e);
			e.printStackTrace();
			// A read failure is rethrown unchecked, and the request methods turn it into
			// HttpFailureException.
			throw new RuntimeException(e);
		} finally {
			try {
				if (instream != null) {
					instream.close();
				}
			} catch (IOException e) {
				PNLog.e(e);
				e.printStackTrace();
			}
		}

		try {
			// consumeContent releases the entity so its pooled connection can be reused.
			entity.consumeContent();
		} catch (IOException e) {
			PNLog.e(e);
			e.printStackTrace();
		}
		ByteArrayPool.putByteArray(outbuf);
		ByteArrayPool.putByteArray(tmpbuf);

		return sb.toString();
	}

	/**
	 * Builds a space-separated User-Agent: the fixed tokens garbevan-android and 13, then the
	 * package name, game version, game key and OS version from the config. It needs
	 * GarbevanController.getInstance() to be non-null.
	 */
	private String getUserAgent() {
		ArrayList<String> infoElements = new ArrayList<String>();
		infoElements.add("garbevan-android");
		infoElements.add("13");

		infoElements.add(InternalSettings.packageName);
		infoElements.add(GarbevanController.getInstance().getConfig().mGameVersion);
		infoElements.add(GarbevanController.getInstance().getConfig().getGameKey());
		infoElements.add(GarbevanController.getInstance().getConfig().getOSVersion());

		return StringUtil.join(infoElements, " ");
	}

	public URI createURI(String uri, List params) {
		StringBuffer url = new StringBuffer( uri != null ? uri : "" );
		// Add parameters to URL
		if ( params != null && !params.isEmpty() ) {
			url.append('?');
	        for ( Iterator iter = params.iterator(); iter.hasNext(); ) {
	            final NameValuePair param = (NameValuePair) iter.next();
	            url.append( Uri.encode( param.getName() ) ).append( "=" ).append( Uri.encode( param.getValue() ) ).append( '&' );
	        }
	        url.deleteCharAt(url.length() - 1);
	    }

		URI url_ = null;
		try {
			url_ = new URI(url.toString());
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
		return url_;
	}

	/**
	 * GETs url and, only on status 200, streams the body into filename. It creates missing parent
	 * directories, overwrites any existing file, and returns the Content-Type value, or null when
	 * there is none. A non-200 body is decoded as text into the thrown exception, and any other
	 * exception is wrapped with status 0.
	 */
	public String downloadFromUrlToFile(String url, String filename) throws HttpFailureException {

		try {
		    URI url_ = new URI(url);
		    HttpGet httpRequest = new HttpGet(url_);

		    PNLog.i(LogFilter.HTTP_REQUEST, httpRequest.getURI().toString());

			final HttpResponse response = httpClient.execute(httpRequest);

			PNLog.i(LogFilter.HTTP_RESPONSE, response.getStatusLine().getReasonPhrase());

			if (isResponseOK(response)) {
				final HttpEntity entity = response.getEntity();

				File file = new File(filename);
				file.getParentFile().mkdirs();
				file.createNewFile();
				OutputStream outstream = new FileOutputStream(file);
				try {
					entity.writeTo(outstream);
				} finally {
					outstream.close();
				}

				return entity.getContentType() != null ? entity.getContentType().getValue() : null;
			} else {
				String errorContent = null;
				final HttpEntity entity = response.getEntity();
				if ( entity != null )
					errorContent = entityToString(entity);

				throw new HttpFailureException(response.getStatusLine().getStatusCode(), errorContent );
			}
		} catch (HttpFailureException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			PNLog.e("exception:" + e.getMessage());
			throw new HttpFailureException(e);
		}
	}

	public String getRequestWithUrl(String url, List parameters) throws HttpFailureException {
		return getRequestWithUrl(url, parameters, null);
	}

	/**
	 * Sends a GET with parameters as the query string plus any extra headers, and returns the
	 * decoded body, or null when the response has no entity.
	 */
	public String getRequestWithUrl(String url, List parameters, HeaderGroup requestHeaders) throws HttpFailureException {
		URI uri_ = createURI(url, parameters);
	    HttpGet httpRequest = new HttpGet(uri_);
		if ( requestHeaders != null ) {
			httpRequest.setHeaders(requestHeaders.getAllHeaders());
		}
	    String content = null;
	    try {
			PNLog.i(LogFilter.HTTP_REQUEST, httpRequest.getURI().toString());

			// Set user agent
			if ( GarbevanController.getInstance() != null ) {
				// The User-Agent goes on the shared client parameters, not on this request, so it
				// also applies to later requests, including downloads, which never set it
				// themselves.
				httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, getUserAgent());
			}

			final HttpResponse response = httpClient.execute(httpRequest);

			// The body is read before the status check so that a non-200 failure carries the
			// server's text in HttpFailureException.content.
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					content = entityToString(entity);
				} catch (Throwable e) {
					e.printStackTrace();
					throw new HttpFailureException(new Exception(e));
				}
				PNLog.i(LogFilter.HTTP_RESPONSE, content);
			}

			if (isResponseOK(response)) {

			} else {
				throw new HttpFailureException(response.getStatusLine().getStatusCode(), content );
			}

		} catch (HttpFailureException e) {
			PNLog.w(url + " is failed.");
			throw e;
		} catch (Exception e) {
			throw new HttpFailureException(e);
		}

		return content;
	}

	/**
	 * Only status 200 counts as success; other 2xx codes such as 201 or 204 reach the callers as
	 * failures.
	 */
	public boolean isResponseOK(HttpResponse response) {
		return (200 == response.getStatusLine().getStatusCode());
	}

	/**
	 * Sends a POST with parameters as a UTF-8 url-encoded form body and returns the decoded
	 * response text, reading the body before checking the status as getRequestWithUrl does.
	 */
	public String postRequestWithUrl(String url, List parameters, HeaderGroup requestHeaders) throws HttpFailureException {
		URI uri = null;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			// do nothing
		}
		HttpPost httpPost = new HttpPost(uri);
		String responseContent = null;

		try {

			if (null != parameters) {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parameters, "UTF-8");
				httpPost.setEntity(formEntity);

			}
			if (null != requestHeaders) {
				httpPost.setHeaders( requestHeaders.getAllHeaders() );
			}
			// Turns off Expect: 100-continue so the body is sent with the headers instead of
			// waiting for an interim reply.
			httpPost.getParams().setBooleanParameter("http.protocol.expect-continue",false);


			// The form body is read for the log only when request logging is on. A
			// UrlEncodedFormEntity keeps its bytes in memory, so reading it here leaves it intact
			// for sending.
			if (LogFilter.HTTP_REQUEST.IsEnabled()) {
				PNLog.i(LogFilter.HTTP_REQUEST, httpPost.getURI().toString() + "?" + EntityUtils.toString(httpPost.getEntity()));
			}

			// Set user agent
			if ( GarbevanController.getInstance() != null ) {
				httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, getUserAgent());
			}

			HttpResponse response = httpClient.execute(httpPost);

			final HttpEntity entity= response.getEntity();
			if (null != entity) {
				responseContent= entityToString(entity);

				PNLog.i(LogFilter.HTTP_RESPONSE, responseContent);

			}

			if (isResponseOK(response)) {

			} else {
				throw new HttpFailureException(response.getStatusLine().getStatusCode(), responseContent);
			}

		} catch(ClientProtocolException e) {
			PNLog.w("Request:" + url
					+ ". ClientProtocolException. " + e.toString());
			e.printStackTrace();
			throw new HttpFailureException(e);
		} catch(IOException e) {
			PNLog.w("Request:" + url
					+ ". IOException. " + e.toString());
			e.printStackTrace();
			throw new HttpFailureException(e);
		} catch(Exception e) {
			PNLog.w("Request:" + url
					+ ". Exception. " + e.getMessage());
			e.printStackTrace();
			throw new HttpFailureException(e);
		}
		return responseContent;
	}
}
