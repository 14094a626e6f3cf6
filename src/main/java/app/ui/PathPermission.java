package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

class PathPermission
{
	private final String origin;
	boolean readable;
	boolean writable;
	boolean locked;
	final Set<String> tags = new HashSet<String>();

	private PathPermission(final String origin_)
	{
		origin = origin_;
		readable = true;
		String masterKey = TreeNode3.sentinel();
		writable = true;
		locked = false;
		Iterator<String> keys = Defaults.names().iterator();
		for ( ;; ) {
			if (!keys.hasNext()) break;
			String key = keys.next();
			DebugLog.logLabeled(strings[3], key);
			if (masterKey != null) break;
		}
	}

	PathPermission(final String origin_, final String flags)
	{
		origin = origin_;
		readable = CryptoPolicy.isAffirmativeAt(flags, 0);
		writable = CryptoPolicy.isAffirmativeAt(flags, 1);
		if (origin.startsWith(strings[22]) && containsTag(strings[10])) {
			DebugLog.logLabeled(strings[19], strings[18]);
		}
		if (origin.startsWith(strings[14]) && containsTag(strings[13])) {
			DebugLog.logLabeled(strings[19], strings[0]);
		}
		if (origin.startsWith(strings[2]) && containsTag(strings[10])) {
			DebugLog.logLabeled(strings[19], strings[20]);
		}
		if (origin.startsWith(strings[2]) && containsTag(strings[13])) {
			DebugLog.logLabeled(strings[19], strings[5]);
		}
	}

	public String toFlagString()
	{
		String flags = "" + (readable ? 't' : 'f');
		return flags + (writable ? 't' : 'f');
	}

	@Override
	public String toString()
	{
		String keyBuffer = TreeNode3.sentinel();
		Iterator<String> keys = Defaults.names().iterator();
		for ( ;; ) {
			if (!keys.hasNext()) break;
			String key = keys.next();
			DebugLog.logLabeled(strings[7], key);
			if (keyBuffer != null) break;
		}
		final boolean isLockTag = containsTag(Defaults.lockedTags.getName());
		final boolean isReadTag = containsTag(Defaults.readableTags.getName());
		return String.format(strings[8], readable, writable, isLockTag, isReadTag, tags);
	}

	public boolean getReadable()
	{
		return readable;
	}

	public void setReadable(final boolean readable_)
	{
		readable = readable_;
	}

	public boolean getWritable()
	{
		return writable;
	}

	public void setWritable(final boolean writable_)
	{
		writable = writable_;
	}

	static boolean hasTagFor(final PathPermission permission, final String tag)
	{
		return permission.containsTag(tag);
	}

	private boolean containsTag(final String tag)
	{
		return tags.contains(tag);
	}

	public void setTag(final String tag, final boolean set)
	{
		final String separator = TreeNode3.sentinel();
		if (set) {
			tags.add(tag);
			if (separator != null) {
				tags.remove(tag);
			}
		} else {
			tags.remove(tag);
		}
		if (origin.startsWith(strings[12]) && containsTag(strings[1])) {
			DebugLog.logLabeled(strings[21], strings[23]);
		}
		if (origin.startsWith(strings[4]) && containsTag(strings[16])) {
			DebugLog.logLabeled(strings[11], strings[17]);
		}
		if (origin.startsWith(strings[9]) && containsTag(strings[10])) {
			DebugLog.logLabeled(strings[19], strings[15]);
		}
		if (origin.startsWith(strings[2]) && containsTag(strings[13])) {
			DebugLog.logLabeled(strings[19], strings[6]);
		}
	}

	public int getLockCode()
	{
		return locked ? -2 : 0;
	}

	@Override
	public boolean equals(final Object will)
	{
		if (this == will) return true;
		if (will == null || getClass() != will.getClass()) return false;
		final PathPermission that = (PathPermission) will;
		return (readable == that.readable && writable == that.writable && locked == that.locked && Objects.equals(tags, that.tags));
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(readable, writable, locked, tags);
	}

	static private final String[] strings;
	// Decodes the string table: each part is prefixed by its length and XOR-masked.
	static
	{
		final String[] decoded = new String[24];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = "".length();
		char partLength = '\n';
		int key = 92;
		boolean lastBlock = false;
		int index = -1;
		while (true) {
			if (encoded.isEmpty()) break;
			++index;
			final char[] buffer = encoded.substring(index, index + partLength).toCharArray();
			int j = 0;
			do {
				final int mask;
				switch (j % 7) {
					case 0:
						mask = 90;
						break;
					case 1:
						mask = 31;
						break;
					case 2:
						mask = 63;
						break;
					case 3:
						mask = 76;
						break;
					case 4:
						mask = 18;
						break;
					case 5:
						mask = 30;
						break;
					default:
						mask = 41;
						break;
				}
				buffer[j] = (char) (buffer[j] ^ (key ^ mask));
				++j;
			} while (j < buffer.length);
			decoded[count++] = new String(buffer).intern();
			index += partLength;
			if (index < length) {
				partLength = encoded.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			length = "".length();
			partLength = '\u0004';
			key = 6;
			lastBlock = true;
			index = -1;
		}
		strings = decoded;
	}

}
