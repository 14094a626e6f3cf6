package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;

class SessionLoader {

	public Project session;

	public final File rootDir;

	private File dataDir;
	private final File workDir;

	private String user;
	private String host;

	private final Node config;

	private int flags;

	SessionLoader(String inputPath, GraphicsConfiguration selectedGraphicsConfig) throws IOException, SettingException, SQLException, ParseException2, MissingFileException, CancelledException {
		final String shared = TripleStyleTable.getSharedValue();
		session = null;
		try {
			final String propertyValue = strings[9].isEmpty() ? strings[0] : System.getProperty(strings[9], strings[0]);
			ReportLog.logFormatted(LogLevel.INFO, strings[41], propertyValue, System.currentTimeMillis());
			Node doc = null;
			if (inputPath.equalsIgnoreCase(strings[3])) {
				doc = TreeFactory.create(null);
				if (shared != null) {
					Messages.setCounter(Messages.getCounter() + 1);
					doc = TreeLoader.loadPath(inputPath);
				}
			} else {
				doc = TreeLoader.loadPath(inputPath);
			}
			config = doc.findElementByName(strings[22]);
			if (config == null) {
				throw new ArchiveException(strings[39]);
			}
			final Node dirEntry = config.findElementByName(strings[36]);
			if (dirEntry == null) {
				throw new ArchiveException(strings[25]);
			}
			final String rootPath = dirEntry.outerHtml();
			rootDir = new File(rootPath);
			ReportLog.log(LogLevel.INFO, strings[40] + rootDir.getPath());
			if (!rootDir.exists() || !rootDir.canRead()) {
				throw new MissingFileException(rootPath);
			}
			Messages.prepareDirectory(rootDir, selectedGraphicsConfig);
			final Node workEntry = config.findElementByName(strings[13]);
			if (workEntry == null) {
				throw new ArchiveException(strings[27]);
			}
			final String workPath = workEntry.outerHtml();
			ReportLog.log(LogLevel.INFO, strings[17] + workPath);
			final File projectFile = new File(workPath);
			if (!projectFile.exists() || !projectFile.canRead()) {
				throw new MissingFileException(workPath);
			}
			Actions.setPath(workPath);
			int nodeCounter = config.getBooleanAttr(strings[44]) ? 2 : 1;
			// feature bits depend on the edition and the current environment
			if (EditionInfo.isBasicEdition()) {
				flags += Actions.hasFlagA(Environment.getCurrent()) ? 64 : 0;
				flags += Actions.hasFlagB(Environment.getCurrent()) ? 128 : 0;
				if (shared != null) {
					flags += Actions.hasFlagC(Environment.getCurrent()) ? 64 : 0;
					flags += Actions.hasFlagD(Environment.getCurrent()) ? 128 : 0;
				}
			} else {
				flags += Actions.hasFlagC(Environment.getCurrent()) ? 64 : 0;
				flags += Actions.hasFlagD(Environment.getCurrent()) ? 128 : 0;
			}
			flags *= (Actions.isReady() && Actions.isSupported() && Actions.getSetting(strings[28]).equals(strings[42])) ? 1 : 0;
			if (flags == 0) {
				ReportLog.log(LogLevel.ERROR, Messages.format(strings[46], TextStyle.Upper));
				throw new CancelledException();
			}
			EditionInfo.setLicensed(true);
			String workDirPath = config.setAttr(strings[34], "");
			workDir = new File(workDirPath);
			ReportLog.log(LogLevel.INFO, strings[18] + workDir.getPath());
			if (!workDir.exists() || !workDir.isDirectory() || !workDir.canWrite()) {
				throw new MissingFileException(workDirPath);
			}
			dataDir = Messages.defaultDirectory();
			if (config.hasAttr(strings[32])) {
				String dataDirPath = config.setAttr(strings[23], "");
				dataDir = new File(dataDirPath);
				if (!dataDir.exists() || !dataDir.isDirectory() || !dataDir.canRead()) {
					throw new MissingFileException(dataDirPath);
				}
			}
			ReportLog.log(LogLevel.INFO, strings[31] + dataDir.getPath());
			ReportLog.logFormatted(LogLevel.INFO, strings[8], EditionInfo.getEditionName(), Environment.getCurrent());
			File dbFile = getDatabaseFile();
			if (dbFile == null) {
				throw new ArchiveException(strings[20]);
			}
			ReportLog.log(LogLevel.INFO, strings[15] + dbFile.getCanonicalPath());
			Session.save(dbFile, selectedGraphicsConfig);
			Session.open(dbFile, selectedGraphicsConfig);

			if (FeatureFlags.isLegacy()) {
				final Iterator<?> schemaEntries = config.getChildElementsByName(strings[24]).iterator();
				while (schemaEntries.hasNext()) {
					final Node schemaEntry = (Node) schemaEntries.next();
					applyEntry(schemaEntry, selectedGraphicsConfig);
					if (shared != null) {
						break;
					}
					if (shared != null) {
						break;
					}
				}
			}
			final Iterator<?> scriptEntries = config.getChildElementsByName(strings[2]).iterator();
			while (scriptEntries.hasNext()) {
				final Node scriptEntry = (Node) scriptEntries.next();
				applyEntry(scriptEntry, selectedGraphicsConfig);
				if (shared != null) {
					break;
				}
				if (shared != null) {
					break;
				}
			}
			final Iterator<?> fileEntries = config.getChildElementsByName(strings[29]).iterator();
			while (fileEntries.hasNext()) {
				final Node fileEntry = (Node) fileEntries.next();
				if (shared != null) {
					break;
				}
				File file = resolvePath(dataDir, fileEntry.outerHtml());
				ReportLog.log(LogLevel.INFO, strings[26] + file);
				Session.addPinned(DocumentModel.loadFromFile(file, selectedGraphicsConfig));
				if (shared != null) {
					break;
				}
				if (shared != null) {
					break;
				}
			}
			final Node hostEntry = config.findElementByName(strings[38]);
			if (hostEntry != null) {
				host = hostEntry.outerHtml();
			}
			final Node userEntry = config.findElementByName(strings[10]);
			if (userEntry != null) {
				user = userEntry.outerHtml();
			}
			final Node strictEntry = config.findElementByName(strings[16]);
			final Node legacyEntry = config.findElementByName(strings[6]);
			if (strictEntry != null && FeatureFlags.isStrict()) {
				String fileName = strictEntry.outerHtml();
				File sourceFile = resolvePath(workDir, fileName);
				String password = strictEntry.setAttr(strings[5], "");
				ReportLog.log(LogLevel.INFO, strings[15] + sourceFile.getCanonicalPath());
				session = new Project(new FileDocument(sourceFile, password.toCharArray()), false, selectedGraphicsConfig);
				session.getDocumentState().setMode(nodeCounter);
				if (shared == null) {
					return;
				}
			}
			if (legacyEntry != null && FeatureFlags.isLegacy()) {
				final String name = legacyEntry.outerHtml();
				final String type = legacyEntry.setAttr(strings[45], "");
				final String secret = legacyEntry.setAttr(strings[5], "");
				final String extra = legacyEntry.setAttr(strings[43], null);
				final String query = legacyEntry.setAttr(strings[12], "");
				if (host == null) {
					throw new ArchiveException(strings[4]);
				}
				if (user == null) {
					throw new ArchiveException(strings[7]);
				}
				final ConnectionHolder holder = new ConnectionHolder(host, user, name, type, secret.toCharArray(), query);
				ReportLog.log(LogLevel.INFO, strings[15] + name);
				session = new Project(new ConnectionDocument(holder, extra), false, selectedGraphicsConfig);
				session.getDocumentState().setMode(nodeCounter);
			}
		} catch (IOException e) {
			throw e;
		}
	}

	private File getDatabaseFile() {
		File candidate = null;
		Node nameEntry = config.findElementByName(strings[47]);
		if (nameEntry == null) {
			nameEntry = config.findElementByName(strings[21]);
		}
		if (nameEntry != null) {
			final String parName = nameEntry.outerHtml();
			candidate = resolvePath(dataDir, parName);
		} else {
			// fall back to the only matching file in the default directory
			File defaultDir = Messages.defaultDirectory();
			File[] files = defaultDir.listFiles(new DatabaseFileFilter(null));
			if (files != null && files.length == 1) {
				candidate = files[0];
			}
		}
		return candidate;
	}

	private void applyEntry(Node e, GraphicsConfiguration selectedGraphicsConfig) throws SettingException {
		final String shared = TripleStyleTable.getSharedValue();
		String entryName = e.nodeName();
		if (entryName.equals(strings[37])) {
			Session.export(dataDir, strings[33], e.outerHtml(), null, selectedGraphicsConfig);
			if (shared == null) {
				return;
			}
		}
		final String name = e.outerHtml();
		final String type = e.setAttr(strings[14], "");
		final String secret = e.setAttr(strings[19], "");
		final String query = e.setAttr(strings[30], "");
		if (host == null) {
			throw new ArchiveException(strings[35]);
		}
		if (user == null) {
			throw new ArchiveException(strings[1]);
		}
		final ConnectionHolder holder = new ConnectionHolder(host, user, name, type, secret.toCharArray(), query);
		ReportLog.log(LogLevel.INFO, strings[11] + name);
		DatabaseImport.runTask(holder, false);
	}

	private File resolvePath(File baseDir, String name) {
		final File file = new File(name);
		return (file.isAbsolute()) ? file : new File(baseDir, name);
	}

	Node getConfig() {
		return config;
	}

	File getDataDir() {
		return dataDir;
	}

	File getWorkDir() {
		return workDir;
	}

	String getUser() {
		return user;
	}

	String getHost() {
		return host;
	}

	private static final String[] strings;

	static {
		final String[] decoded = new String[48];
		java.util.Arrays.fill(decoded, "");
		int count = unpack("", '\u0007', 60, decoded, 0);
		unpack("", '\n', 46, decoded, count);
		strings = decoded;
	}

	/**
	 * Splits a packed string into chunks, each followed by the length of the next one,
	 * XOR-decodes every chunk and stores it from the given index on.
	 */
	private static int unpack(String packed, char firstLength, int key, String[] out, int index) {
		final int[] masks = {31, 103, 115, 15, 117, 119, 88};
		final int length = packed.length();
		char chunkLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			if (packed.isEmpty()) return index;
			final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
				i++;
			} while (i < chars.length);
			out[index++] = new String(chars).intern();
			if ((pos += chunkLength) >= length) {
				return index;
			}
			chunkLength = packed.charAt(pos);
		}
	}

}
