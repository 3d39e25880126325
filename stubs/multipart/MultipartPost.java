/*
 * The shared part of the stand-ins for the KJFrame, xUtils and Qiniu HTTP clients, which are
 * not available here: it really sends a multipart/form-data POST with HttpURLConnection and
 * reports upload progress as it writes, on the handler given.
 */
package multipart;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a multipart/form-data body in memory, one byte array per field or file added, then send
 * posts it with HttpURLConnection in fixed-length streaming mode, so the full length is summed
 * before any byte is written. Progress is posted to the given handler after each part and once
 * more at the end with current equal to total.
 */
public class MultipartPost {

	/** Hears, on the handler given to send, how many bytes of the body are written. */
	public interface Progress {
		void onProgress(long total, long current);
	}

	/** The server's answer. */
	public static class Response {
		public final int status;
		public final String body;

		Response(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	private static final String BOUNDARY = "----MultipartPostBoundary7MA4YWxkTrZu0gW";
	private final List<byte[]> mParts = new ArrayList<byte[]>();
	private int mReadTimeout = 30000;

	public void setReadTimeout(int millis) {
		mReadTimeout = millis;
	}

	public void addField(String name, String value) {
		String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
				+ "\"\r\n\r\n" + value + "\r\n";
		mParts.add(head.getBytes(StandardCharsets.UTF_8));
	}

	public void addFile(String name, String fileName, InputStream in) throws IOException {
		ByteArrayOutputStream part = new ByteArrayOutputStream();
		String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
				+ "\"; filename=\"" + new File(fileName).getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
		part.write(head.getBytes(StandardCharsets.UTF_8));
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			part.write(buffer, 0, read);
		}
		in.close();
		part.write("\r\n".getBytes(StandardCharsets.UTF_8));
		mParts.add(part.toByteArray());
	}

	public void addFile(String name, File file) throws IOException {
		addFile(name, file.getName(), new FileInputStream(file));
	}

	/** Sends the form and answers the status and body; a failed connection throws. */
	public Response send(String url, Handler handler, Progress progress) throws IOException {
		byte[] end = ("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8);
		long total = end.length;
		for (byte[] part : mParts) {
			total += part.length;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setReadTimeout(mReadTimeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		connection.setFixedLengthStreamingMode(total);
		long written = 0;
		OutputStream out = connection.getOutputStream();
		for (byte[] part : mParts) {
			out.write(part);
			written += part.length;
			report(handler, progress, total, written);
		}
		out.write(end);
		out.close();
		report(handler, progress, total, total);
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				body.write(buffer, 0, read);
			}
			in.close();
		}
		connection.disconnect();
		return new Response(status, body.toString("UTF-8"));
	}

	private static void report(Handler handler, final Progress progress, final long total,
			final long current) {
		if (progress != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					progress.onProgress(total, current);
				}
			});
		}
	}
}
