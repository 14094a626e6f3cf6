package app.ui;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

class FileServer extends Thread {
	
	private static int nextPort = 49152;
	private static Map<String,FileServer> servers;

	private final int port;
	private final ServerSocket serverSocket;
	private File root;
	
	static int portFor(String path) {
		String[] args = BrowserLauncher.getArgs();
		
		FileServer server = servers.get(path);
		if (server == null){
			while (true) {
				try {
					server = new FileServer(nextPort++,path);
				} catch (Exception ex) {
					server = null;
				}
				
				if (server != null) {
					break;
				}
			}
			do {
				servers.put(path,server);
				server.setDaemon(true);
			} while (args == null);
			server.start();
			DebugLog.logFormat(strings[1], server.port, path);
		}
		return server.port;
	}
	
	private FileServer(int port, String path) throws IOException {
		root = new File(path);
		if (!root.isAbsolute()) {
			root = new File(Messages.getHomeDir(), path);
		}
		this.port = port;
		serverSocket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
	}
	
	@Override
	public void run() {
		while (true) {
			try {
				while (true) {
					Socket socket = serverSocket.accept();
					Thread thread = new FileServerConnection(socket,root);
					thread.setDaemon(true);
					thread.start();
				}
			} catch (Exception ex) {
				DebugLog.logLabeled(strings[0], ex.getMessage());
			}
		}
	}

	private static final String[] strings;
	
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char segmentLength = '\u0006';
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
				case 0: mask = 8; break;
				case 1: mask = 27; break;
				case 2: mask = 28; break;
				case 3: mask = 98; break;
				case 4: mask = 53; break;
				case 5: mask = 12; break;
				default: mask = 6; break;
				}
				chars[i] = (char) (chars[i] ^ (8 ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) >= length) {
				break;
			}
			segmentLength = encoded.charAt(pos);
		}
		strings = decoded;
		servers = new HashMap<>();
	}
}
