package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;

public class DatabaseConnection {
	private String label;
	private final Connection connection;
	private final String url;
	private final String catalog;
	private final Collection<String> tableNames;
	private final Map<String, String> aliases;
	private VersionNumber schema = null;
	private Boolean supported;
	private Map<String, Boolean> existenceCache = new HashMap<String, Boolean>();
	private String prefix;
	private String userName = "";

	public DatabaseConnection(Connection connection, String url,
			String catalog, Collection<String> tableNames,
			Map<String, String> aliases, String userName, String prefix) {
		this.connection = connection;
		this.url = url;
		this.catalog = catalog;
		this.tableNames = tableNames;
		this.aliases = aliases;
		this.userName = userName;
		this.prefix = prefix;
	}

	public Connection getConnection() {
		return this.connection;
	}

	public Statement createStatement() throws SQLException {
		return this.connection.createStatement();
	}

	Connection getConnectionState() {
		try {
			return connection.isClosed() ? null : connection;
		} catch (SQLException e) {
			return null;
		}
	}

	void setAutoCommit(boolean autoCommit) throws SQLException {
		this.connection.setAutoCommit(autoCommit);
	}

	public void commit() throws SQLException {
		this.connection.commit();
	}

	void rollback() throws SQLException {
		this.connection.rollback();
	}

	public void close() throws SQLException {
		this.connection.close();
	}

	String resolveAlias(String alias) {
		String result = this.aliases.get(alias);
		return (result != null) && (result.length() != 0) ? result
				: alias;
	}

	@Override
    public String toString() {
		return this.label == null ? url
				: String.format(STRINGS[7], url, this.label);
	}

	public String qualifyName(String n) {
		if (this.tableNames.contains(n)) {
			return n + "";
		}
		return n;
	}

	public VersionNumber getSchema() {
		if (this.schema == null) {
			loadSchema();
		}

		if (this.schema == null) {
			this.schema = new VersionNumber("");
		}

		return this.schema;
	}

	private void loadSchema() {
		try {
			Table sysTable = SqlHelper.findTable(STRINGS[15]);
			ResultSet results = sysTable.executeSelect(this);

			while(results.next()) {
                String keyName = null;
                String value = null;
                {
	                keyName = sysTable.readString(results, STRINGS[1]);
	                value = sysTable.readString(results, STRINGS[3]);
	                if(keyName.equalsIgnoreCase(STRINGS[4])) {
		                if (value.length() > 0) {
		                    this.schema = new VersionNumber(value);
		                }
		                break;                    	
                    }
                }
			}
		} catch (SQLException ex) {
			DebugLog.logLabeled(STRINGS[12], (Object) ex.toString());
		}
	}

	void setLabel(String label) {
		this.label = label;
	}

	String getLabel() {
		return this.label;
	}

	boolean isSupported() {
		if (this.supported == null) {
			try {
				Table table = SqlHelper.findTable(STRINGS[6]);
				boolean tableExists = tableExists(table);
				if(!tableExists) {
					this.supported = !SqlHelper.supportsLimit();
					return this.supported;
				}
				
				Statement statement = connection.createStatement();
				statement.executeQuery(STRINGS[0] + this.qualifiedName(table));
				supported = true;
			} catch (SQLException e) {
				this.supported = false;
			}
		}
		
		return this.supported;
	}

	String pickTable(GraphicsConfiguration gfxConfig) {
		Table table = SqlHelper.findTable(STRINGS[14]);
		if (!tableExists(table)) {
			return null;
		}

		String value;
		List<NamedOption> items = new ArrayList<NamedOption>();
		try
		{
			Statement statement = connection.createStatement();
			ResultSet orgs = statement.executeQuery(STRINGS[19] + this.qualifiedName(table));
			while (orgs.next()) {
				String name = table.readString(orgs, STRINGS[5]);
				value = table.readString(orgs, STRINGS[17]);
										
				items.add(new NamedOption(name, value));
			}
			
			if (items.size() == 0) {
				return null;
			}
		}
		catch(SQLException ex)
		{
			DebugLog.logLine(STRINGS[20] + ex.getMessage());
			return null;
		}

		ListDialog list = new ListDialog(toString(), items);
		ConnectionDialog dialog = new ConnectionDialog(Messages
				.get(STRINGS[8]), new JScrollPane(list),
				gfxConfig);
		if (dialog.showDialog() != 0) {
			return null;
		}

		NamedOption selected = list.selectedOption();
		if (selected == null) {
			return null;
		}

		return selected.getValue();
	}

	public String getUrl() {
		return this.url;
	}

	String getCatalog() {
		return this.catalog;
	}

	public boolean tableExists(Table table) {
		if (table == null) {
			return false;
		}

		String tableName = this.qualifiedName(table);
		Boolean cached = this.existenceCache.get(tableName);
		if (cached != null) {
			return (boolean) cached;
		}
		try
		{
			Statement statement = connection.createStatement();
			statement.executeQuery(STRINGS[13] + tableName);
			this.existenceCache.put(tableName, true);
			return true;
		}
		catch(SQLException ex)
		{
			// a failing query means the table is not there
		}
		
		this.existenceCache.put(tableName, false);
		return false;
	}

	public boolean hasTable(String tableName) {
		Table table = SqlHelper.findTable(tableName);
		if (table == null) {
			DebugLog.logLabeled(STRINGS[10], (Object) (STRINGS[2] + tableName));
		}

		return this.tableExists(table);
	}

	public boolean lacksTable(String tableName) {
		Table table = SqlHelper.findTable(tableName);
		if (table == null) {
			DebugLog.logLabeled(STRINGS[11], (Object) (STRINGS[9] + tableName));
		}

		return (table == null) || !this.tableExists(table);
	}

	String mapType(String type) {
		return type == null ? null : resolveAlias(type);
	}

	String quoteName(String name) {
		if (name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			return name;
		}
		return '"' + name.replace("\"", "\"\"") + '"';
	}

	String qualifiedName(Table table) {
		if (table == null) {
			return STRINGS[18];
		}
		if (prefix == null) {
			prefix = expandPrefix();
		}
		return prefix == null ? table.getName() : prefix + table.getName();
	}

	private String expandPrefix() {
		String rawPrefix = Messages.get(STRINGS[16], "");
		if (rawPrefix.indexOf('$') < 0) {
			return rawPrefix;
		}

		try {
			String result = "";

			int index = 0;

			do {
				char chr = rawPrefix.charAt(index++);
				if (chr == '$') {
					chr = rawPrefix.charAt(index++);
					if (chr == 'u') {
						result += userName;
						continue;
					}

					result = result + '$' + chr;
				} else {
					result += chr;
				}
			} while (index < rawPrefix.length());

			return result;
		} catch (Exception e) {
			return rawPrefix;
		}
    }

	private static final String[] STRINGS;

	// Decodes the string table, read in two blocks with different keys.
	static
	{
		String[] decoded = new String[21];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0014';
		int position = -1;
		int key = 42;
		boolean lastBlock = false;
		while (true) {
			position++;
			if (encoded.isEmpty()) break;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 14;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 109;
					break;
				case 4:
					mask = 21;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 53;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u000e';
			position = -1;
			key = 117;
			lastBlock = true;
		}
		STRINGS = decoded;
	}

}
