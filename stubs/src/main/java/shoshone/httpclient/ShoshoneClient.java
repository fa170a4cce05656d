/* Small working replacement of the maker's base-library class ShoshoneClient: only the members this program calls. */
package shoshone.httpclient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import net.util.Proxy;

import util.exception.CancelException;

/**
 * HTTP client over HttpURLConnection, reused for a chain of GET requests. An HTTP error status is
 * no exception: its body is read like any other; only network failures throw IOException.
 */
public class ShoshoneClient {

	private String url;
	private Proxy proxy;
	private boolean gzip;
	private boolean followRedirects = true;
	private boolean autoReferer;
	private String referer;
	private Map<String, String> properties = new LinkedHashMap<String, String>();
	private volatile HttpURLConnection conn;
	private InputStream in;
	private String response;
	private volatile int responseCode = -1;
	private volatile String contentType;
	private String disposition;
	private long contentLength = -1;
	private volatile long transferedBytes;
	private volatile boolean cancelled;

	public ShoshoneClient(String url, boolean gzip) {
		this.url = url;
		this.gzip = gzip;
	}

	/**
	 * A client with gzip enabled.
	 */
	public ShoshoneClient(String url, Proxy proxy) {
		this(url, true);
		this.proxy = proxy;
	}

	/**
	 * @param proxy an HTTP proxy, null for a direct connection
	 */
	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The URL set, or after a request the final URL (redirects included).
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Each following request sends the URL of the previous one as Referer.
	 */
	public void setAutoReferer() {
		autoReferer = true;
	}

	public void setFollowRedirects(boolean followRedirects) {
		this.followRedirects = followRedirects;
	}

	public void setGzipEnabled(boolean gzip) {
		this.gzip = gzip;
	}

	/**
	 * A header sent with every following request.
	 */
	public void addRequestProperty(String key, String value) {
		properties.put(key, value);
	}

	public void applyGetRequest() throws IOException, CancelException {
		applyGetRequest(true);
	}

	/**
	 * GETs the current URL.
	 * 
	 * @param readBody true reads the whole body for getResponse; false leaves it for
	 *            readResponseAndSave
	 */
	public void applyGetRequest(boolean readBody) throws IOException, CancelException {
		closeConnection();
		cancelled = false;
		transferedBytes = 0;
		response = null;
		URL u = new URL(url);
		HttpURLConnection c = (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(
				new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxy.getHost(), proxy.getPort()))));
		conn = c;
		c.setInstanceFollowRedirects(followRedirects);
		if (gzip) {
			c.setRequestProperty("Accept-Encoding", "gzip");
		}
		if (autoReferer && referer != null) {
			c.setRequestProperty("Referer", referer);
		}
		for (Map.Entry<String, String> p : properties.entrySet()) {
			c.setRequestProperty(p.getKey(), p.getValue());
		}
		try {
			responseCode = c.getResponseCode();
			in = responseCode >= 400 ? c.getErrorStream() : c.getInputStream();
			if (in == null) {
				in = new ByteArrayInputStream(new byte[0]);
			}
			url = c.getURL().toString();
			referer = url;
			contentType = c.getContentType();
			contentLength = c.getContentLengthLong();
			disposition = c.getHeaderField("Content-Disposition");
			if ("gzip".equalsIgnoreCase(c.getContentEncoding())) {
				in = new GZIPInputStream(in);
				contentLength = -1;
			}
		} catch (IOException e) {
			if (cancelled) {
				throw new CancelException();
			}
			throw e;
		}
		if (readBody) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			copy(b);
			response = new String(b.toByteArray(), charset());
		}
	}

	/**
	 * The body read by applyGetRequest(), as text (charset from Content-Type, else UTF-8).
	 */
	public String getResponse() throws IOException {
		return response;
	}

	/**
	 * Streams the body into the file; cancel() makes it stop with CancelException.
	 */
	public void readResponseAndSave(Path file) throws IOException, CancelException {
		OutputStream out = Files.newOutputStream(file);
		try {
			copy(out);
		} finally {
			out.close();
		}
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * type/subtype in lower case without parameters, or null.
	 */
	public String getFullContentType() {
		String ct = contentType;
		if (ct == null) {
			return null;
		}
		int i = ct.indexOf(';');
		return (i > -1 ? ct.substring(0, i) : ct).trim().toLowerCase(Locale.ROOT);
	}

	/**
	 * -1 when unknown (also for a gzip body).
	 */
	public long getContentLength() {
		return contentLength;
	}

	/**
	 * The Content-Disposition file name, else the last path segment of the URL, decoded.
	 */
	public String getFilename() {
		if (disposition != null) {
			int i = disposition.toLowerCase(Locale.ROOT).indexOf("filename=");
			if (i > -1) {
				String f = disposition.substring(i + 9).trim();
				if (f.startsWith("\"")) {
					int e = f.indexOf('"', 1);
					return f.substring(1, e > 0 ? e : f.length());
				}
				int e = f.indexOf(';');
				return (e > -1 ? f.substring(0, e) : f).trim();
			}
		}
		String p;
		try {
			p = new URL(url).getPath();
		} catch (MalformedURLException e) {
			p = url;
		}
		p = p.substring(p.lastIndexOf('/') + 1);
		if (p.isEmpty()) {
			return "index.html";
		}
		try {
			return URLDecoder.decode(p.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return p;
		}
	}

	/**
	 * Bytes of the body read so far by the last request.
	 */
	public long getTransferedBytes() {
		return transferedBytes;
	}

	/**
	 * Called from another thread: the running request stops with CancelException (a body read
	 * blocked on a silent server stops when the server sends or closes). Does not block.
	 */
	public void cancel() {
		cancelled = true;
		final HttpURLConnection c = conn;
		if (c != null) {
			// disconnect waits while a body read is blocked
			new Thread() {

				@Override
				public void run() {
					c.disconnect();
				}
			}.start();
		}
	}

	public void closeConnection() {
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}

	private void copy(OutputStream out) throws IOException, CancelException {
		byte[] b = new byte[8192];
		int n;
		try {
			while (!cancelled && (n = in.read(b)) != -1) {
				out.write(b, 0, n);
				transferedBytes += n;
			}
			in.close();
		} catch (IOException e) {
			if (!cancelled) {
				throw e;
			}
		}
		if (cancelled) {
			throw new CancelException();
		}
	}

	private Charset charset() {
		String ct = contentType;
		int i = ct == null ? -1 : ct.toLowerCase(Locale.ROOT).indexOf("charset=");
		if (i > -1) {
			try {
				return Charset.forName(ct.substring(i + 8).split(";")[0].replace("\"", "").trim());
			} catch (IllegalArgumentException e) {
			}
		}
		return StandardCharsets.UTF_8;
	}
}
