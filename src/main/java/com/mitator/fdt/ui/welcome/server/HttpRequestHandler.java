package com.mitator.fdt.ui.welcome.server;

import com.mitator.fdt.ui.welcome.server.files.FileLoader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.StringTokenizer;

public class HttpRequestHandler implements Runnable {
	final static String CRLF = "\r\n";
	Socket socket;
	OutputStream output;
	BufferedReader clientInputStream;

	public HttpRequestHandler(Socket socket) throws Exception {
		this.socket = socket;
		this.output = socket.getOutputStream();
		clientInputStream = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	}

	public void run() {
		try {
			processRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void processRequest() throws Exception {
		try {
			while (true) {
				String headerLine = clientInputStream.readLine();

				// readLine strips line endings, so the blank line after the headers ends the loop.
				// Each connection therefore serves one request before closing. Null means the
				// client closed.
				if (headerLine == null || headerLine.equals(CRLF) || headerLine.equals("")) {
					break;
				}
				// Only GET request lines are answered.
				StringTokenizer s = new StringTokenizer(headerLine);
				// Header lines such as "Host: x" have a first token other than GET and are
				// skipped.
				String temp = s.nextToken();
				if (temp.equals("GET")) {
					handleGet(s);
				}
			}
		} catch (SocketException e) {
		} finally {
			// Close streams and socket.
			try {
				// Reached on every path, including a SocketException from a dropped client. Close
				// errors are ignored.
				output.close();
				clientInputStream.close();
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	private void handleGet(StringTokenizer s) throws IOException, Exception {
		// The second token is the raw request path, e.g. "/index.html", passed to FileLoader
		// unchanged.
		String fileName = s.nextToken();
		InputStream inputStream = FileLoader.getFile(fileName);
		boolean fileExists = inputStream != null;
		// The length of the fully read file becomes the Content-Length. A missing file gives size 0 and a 404.
		byte[] data = null;
		if (fileExists) {
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
			sendBytes(inputStream, bytesOut);
			data = bytesOut.toByteArray();
			inputStream = new ByteArrayInputStream(data);
		}
		int size = data == null ? 0 : data.length;
		// Send the header, then the body.
		sendHeader(fileName, size, fileExists);
		sendContent(inputStream, fileExists);
	}

	private void sendContent(InputStream inputStream, boolean fileExists) throws Exception, IOException {
		if (fileExists) {
			sendBytes(inputStream, output);
		} else {
			String entityBody = "<HTML>"
					+ "<HEAD><TITLE>404 Not Found</TITLE></HEAD>" + "<BODY>404 Not Found</BODY></HTML>";
			output.write(entityBody.getBytes());
		}
	}

	/**
	 * The order is status, server, length (empty for 404), type, then the CRLF that ends the
	 * header block.
	 */
	private void sendHeader(String fileName, int size, boolean fileExists) throws IOException {
		String serverLine = "Server: FDT Welcome Server" + CRLF;
		String statusLine = null;
		String contentTypeLine = null;
		String contentLengthLine = "error";
		if (fileExists) {
			statusLine = "HTTP/1.1 200 OK" + CRLF;
			contentTypeLine = new StringBuilder().append("Content-Type: ").append(contentType(fileName)).append(CRLF)
					.toString();
			contentLengthLine = new StringBuilder().append("Content-Length: ").append(new Integer(size).toString())
					.append(CRLF).toString();
		} else {
			statusLine = "HTTP/1.1 404 Not Found" + CRLF;
			contentTypeLine = "Content-Type: text/html" + CRLF;
			contentLengthLine = "";
		}
		output.write(statusLine.getBytes());
		output.write(serverLine.getBytes());
		output.write(contentLengthLine.getBytes());
		output.write(contentTypeLine.getBytes());
		output.write(CRLF.getBytes());
	}

	private static void sendBytes(InputStream inputStream, OutputStream os) throws Exception {
		// Construct a 1K buffer to hold bytes on their way to the socket.
		byte[] buffer = new byte[1024];
		int bytes = 0;
		// Copy requested file into the socket's output stream.
		try {
			while ((bytes = inputStream.read(buffer)) != -1) {
				os.write(buffer, 0, bytes);
			}
		} finally {
			// The stream is closed once the copy ends, whether or not it completed.
			inputStream.close();
		}
	}

	private static String contentType(String fileName) {
		// the type of the file FileLoader serves: the query names no file, and "/" serves index.html
		fileName = fileName.split("\\?")[0];
		if (fileName.equals("/") || fileName.endsWith(".htm") || fileName.endsWith(".html")) {
			return "text/html";
		}
		if (fileName.endsWith(".swf")) {
			return "application/x-shockwave-flash";
		}
		if (fileName.endsWith(".js")) {
			return "text/javascript";
		}
		if (fileName.endsWith(".xml")) {
			return "text/xml";
		}
		// An unknown extension still sends the header, as "Content-Type: " with no value.
		return "";
	}
}
