/*
 * Answers one HTTP-style request on an accepted socket. It reads the request line, checks the peer
 * host name, the method and that the path stays under the root, then writes a 200 status line, a
 * content-type header picked by file extension, a blank line and, for one method, the file bytes.
 * Every failure goes through sendError, which writes an error response and then throws
 * InterruptedException; the outer catch swallows it, and the finally block closes the reader, the
 * stream and the socket. The static block fills the strings table and the extension map before any
 * instance runs.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class FileServerConnection extends Thread {

	private static Map<String, String> mimeTypes;

	private final Socket socket;
	private final File root;
	private String rootPath;
	
	public FileServerConnection(Socket socket, File root) {
		String[] args = BrowserLauncher.getArgs();
		this.socket = socket;
		this.root = root;
		this.rootPath = root.getAbsolutePath();
		// Only when BrowserLauncher.getArgs() returns null does each new connection add one to the
		// count stored through Messages.
		if (args == null) {
			int count = Messages.readCount() + 1;
			Messages.writeCount(count);
		}
	}
	
	@Override
	public void run() {
		String[] args = BrowserLauncher.getArgs();
		BufferedReader br = null;
		DataOutputStream out = null;
		try {
			try {
				InputStream input = socket.getInputStream(); 
				if (input == null) return;
				br = new BufferedReader(new InputStreamReader(input));

				OutputStream os = socket.getOutputStream();
				if (os == null) return;
				out = new DataOutputStream(os);

				String host = socket.getInetAddress().getHostName();
				// A mismatch ends the request here, because sendError throws and nothing after it
				// runs.
				if (!host.equalsIgnoreCase(strings[30])) {
					sendError(os, 403, strings[21]);
				}

				// Read the request
				String getLine = br.readLine();
				DebugLog.logLine(getLine);
				// If the client closes before sending a line, getLine is null and split throws
				// NullPointerException; a line without a space fails at parts[1]. Both end in the
				// generic catch as a 500.
				String[] parts = getLine.split(" ");
				String command = parts[0];
				if (!command.equalsIgnoreCase(strings[32])
						&& !command.equalsIgnoreCase(strings[14])) {
					sendError(os, 501, strings[16]);
				}
				String uri = parts[1];
				// The child path is resolved under root even when it starts with a slash, e.g.
				// root /srv and uri /a/../../etc normalize to /etc, which fails the prefix test
				// below and gets a 403.
				File file = new File(root,uri);
				// Reject requests that resolve outside the root directory
				if (!file.getAbsoluteFile().toPath().normalize()
						.startsWith(new File(rootPath).toPath().normalize())) {
					sendError(os, 403, strings[10]);
				}
				if (!file.exists() || !file.isFile() || !file.canRead()) {
					sendError(os, 404, uri + strings[4]);
				}

				InputStream fileInput = new FileInputStream(file);
				PrintWriter pw = new PrintWriter(os);
				pw.print(statusLine(200));
				pw.print(strings[8] + mimeType(file.getName()) + strings[9]);
				pw.print(strings[9]);
				pw.flush();

				// The other accepted method gets the same headers but no body.
				if (command.equalsIgnoreCase(strings[5])) {
					byte[] buffer = new byte[4096];
					int r;
					while ( (r = fileInput.read(buffer)) >= 0) {
						out.write(buffer,0,r);
						if (args == null) {
							break;
						}
					}
				}
				fileInput.close();
			
			} catch (IOException ex) {
				// An exception thrown by sendError inside a catch skips the sibling catches and
				// reaches the outer InterruptedException handler.
				sendError(out, 403, ex.getMessage());
			} catch (InterruptedException ix) {
				throw ix;
			} catch (Exception ex) {
				sendError(out, 500, ex.getMessage());
			}
		} catch (InterruptedException ix) {
			// No message necessary - we are just exiting
		} finally {
			try {
			if (br != null) br.close();
			} catch (IOException io) {
				// ignore
			}
			try {
			if (out != null) out.close();
			} catch (IOException io) {
				// ignore
			}
			try {
			socket.close();
			} catch (IOException io) {
				// ignore
			}
		}
	}
	
	/**
	 * Writes the status line, headers and message, flushes, then always throws, so callers never
	 * go on past the call.
	 */
	private void sendError(OutputStream out, int status, String msg) throws InterruptedException {
		PrintWriter pw = new PrintWriter(out);
		pw.print(statusLine(status));
		
		pw.print(strings[34]);
		pw.print(strings[12]);
		pw.print(msg);
		pw.print(strings[9]);
		pw.flush();
		throw new InterruptedException();
	}
	
	private String statusLine(int status) {
		switch (status) {
		case 200: return strings[37];
		case 301: return strings[1];
		case 400: return strings[22];
		case 403: return strings[31];
		case 404: return strings[35];
		case 500: return strings[19];
		case 501: return strings[6];
		}
		// Any status not listed falls through to this default line.
		return strings[7];
	}

	/**
	 * The extension is the text after the last period, taken from the lower-cased name, e.g.
	 * "Page.Tar.HTML" looks up "html"; a name with no period or an unknown extension gets its own
	 * default type.
	 */
	private String mimeType(String name) {
		String lower = name.toLowerCase();
		String ext;
		String type;
		
		int period = name.lastIndexOf('.');
		if (period < 0) return strings[27];

		ext = lower.substring(period+1);
		type = mimeTypes.get(ext);
		return type != null ? type : strings[11];
	}
	
	private static final String[] strings;
	
	static {
		// Slots start as empty strings, so an index never decoded yields "" rather than null.
		String[] decoded = new String[38];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char segmentLength = '\n';
		int key = 123;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			if (length == 0) break;
			pos++;
			if (length == 0) break;
			char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0: mask = 107; break;
				case 1: mask = 15; break;
				case 2: mask = 35; break;
				case 3: mask = 118; break;
				case 4: mask = 36; break;
				case 5: mask = 120; break;
				default: mask = 126; break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			// Each segment is followed by one char giving the next segment's length; running past
			// the end finishes the current block.
			if ((pos += segmentLength) < length) {
				segmentLength = encoded.charAt(pos);
				continue;
			}
			// The second block is decoded once with its own key and first length, then the loop
			// stops.
			if (secondPart) {
				break;
			}
			// Continue with the second encoded block
			encoded = "";
			length = encoded.length();
			segmentLength = '\t';
			key = 113;
			secondPart = true;
			pos = -1;
		}
		strings = decoded;
		// Built after strings is assigned, because the keys and types are read from that table.
		mimeTypes = new HashMap<String, String>();
		mimeTypes.put(strings[3], strings[18]);
		mimeTypes.put(strings[23], strings[13]);
		mimeTypes.put(strings[24], strings[15]);
		mimeTypes.put(strings[2], strings[26]);
		mimeTypes.put(strings[17], strings[0]);
		mimeTypes.put(strings[29], strings[25]);
		mimeTypes.put(strings[28], strings[36]);
		mimeTypes.put(strings[33], strings[20]);
	}
}
