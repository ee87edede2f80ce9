package kr.co.ixmenex.api;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A form POST to one URL: the added parameters are sent UTF-8 URL-encoded and the response body
 * is read as UTF-8.
 */
final class HttpRequest {

	/**
	 * The limit applies separately to connecting and to each read, so a slow body can take longer
	 * than 15 s in total.
	 */
	static final int TIMEOUT_MILLIS = 15000;

	final URL url;
	final Context context;
	/** The encoded body, "key=value" pairs joined by '&'. */
	final StringBuilder params = new StringBuilder();

	HttpRequest(URL url, Context context) {
		this.url = url;
		this.context = context;
	}

	void addParameters(Map<String, String> parameters) throws IOException {
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			// '&' goes before every pair but the first. A second addParameters call appends to the
			// same body.
			if (params.length() > 0) {
				params.append('&');
			}
			// A null value (for example no device id) is sent as an empty value.
			String value = entry.getValue() == null ? "" : entry.getValue();
			// Example: key "a b" with value "x&y" becomes "a+b=x%26y".
			params.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
	}

	/**
	 * Sends the request and returns the body. For an error status (400 or above) it is the error
	 * stream's body, or "" if there is none.
	 */
	String getResponse() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setRequestProperty("User-Agent", context.getPackageName());

			// Opening the output stream starts the request, so the method and headers must be set
			// before this line.
			OutputStream out = connection.getOutputStream();
			try {
				out.write(params.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}

			// getInputStream throws IOException for a 4xx or 5xx status, so the error stream is
			// read instead. It may be null when there is no body.
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
			StringBuilder body = new StringBuilder();
			if (in != null) {
				Reader reader = new InputStreamReader(in, "UTF-8");
				try {
					char[] buffer = new char[4096];
					int count;
					while ((count = reader.read(buffer)) != -1) {
						body.append(buffer, 0, count);
					}
				} finally {
					reader.close();
				}
			}
			return body.toString();
		} finally {
			// Runs on every path, including exceptions thrown while writing or reading.
			connection.disconnect();
		}
	}
}
