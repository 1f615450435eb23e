package javax.microedition.rms;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

// Stands in for the J2ME layer on Android: a MIDP record store kept in memory and written whole, after
// each change, to one file in the app's private files dir (next id, version, count, then id / length /
// bytes per record). Record ids start at 1 and are never reused. One instance per open name, shared by
// every opener; an open store cannot be deleted (MIDP).
public class RecordStore {
	private static File dir;
	private static final Hashtable<String, RecordStore> opened = new Hashtable<String, RecordStore>();

	private final String name;
	private final File file;
	private final TreeMap<Integer, byte[]> records = new TreeMap<Integer, byte[]>();
	private int nextId = 1, version, opens;

	private RecordStore(String name) {
		this.name = name;
		file = file(name);
	}

	/** Not MIDP: the directory the stores live in, set by MIDlet.onCreate to the app's files dir. */
	public static void setDirectory(File directory) {
		dir = directory;
	}

	private static File file(String name) {
		try {
			return new File(dir, "rms_" + URLEncoder.encode(name, "UTF-8") + ".rs");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized RecordStore openRecordStore(String name, boolean create)
			throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
		// Names go unchecked here, while MIDP throws IllegalArgumentException for an empty name or
		// one over 32 characters.
		RecordStore rs = opened.get(name);
		if (rs == null) {
			rs = new RecordStore(name);
			if (rs.file.exists()) {
				rs.load();
			} else if (create) {
				rs.save();
			} else {
				throw new RecordStoreNotFoundException(name);
			}
			opened.put(name, rs);
		}
		rs.opens++;
		return rs;
	}

	public static synchronized void deleteRecordStore(String name) throws RecordStoreException, RecordStoreNotFoundException {
		if (opened.containsKey(name)) {
			throw new RecordStoreException("record store is open: " + name);
		}
		if (!file(name).delete()) {
			throw new RecordStoreNotFoundException(name);
		}
	}

	public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException {
		synchronized (RecordStore.class) {
			check();
			if (--opens == 0) {
				opened.remove(name);
			}
		}
	}

	public synchronized String getName() throws RecordStoreNotOpenException {
		check();
		return name;
	}

	public synchronized int getVersion() throws RecordStoreNotOpenException {
		check();
		return version;
	}

	public synchronized int getNumRecords() throws RecordStoreNotOpenException {
		check();
		return records.size();
	}

	/** Bytes of record data plus 8 per record. */
	public synchronized int getSize() throws RecordStoreNotOpenException {
		check();
		int size = 0;
		for (byte[] data : records.values()) {
			size += data.length + 8;
		}
		return size;
	}

	public synchronized int addRecord(byte[] data, int offset, int numBytes)
			throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException {
		check();
		int id = nextId++;
		records.put(id, copy(data, offset, numBytes));
		changed();
		return id;
	}

	public synchronized void deleteRecord(int recordId)
			throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
		check();
		if (records.remove(recordId) == null) {
			throw new InvalidRecordIDException("" + recordId);
		}
		changed();
	}

	/** A copy of the record; null for an empty one, as in MIDP. */
	public synchronized byte[] getRecord(int recordId)
			throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
		check();
		byte[] data = records.get(recordId);
		if (data == null) {
			throw new InvalidRecordIDException("" + recordId);
		}
		return data.length == 0 ? null : data.clone();
	}

	public synchronized void setRecord(int recordId, byte[] newData, int offset, int numBytes)
			throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, RecordStoreFullException {
		check();
		if (!records.containsKey(recordId)) {
			throw new InvalidRecordIDException("" + recordId);
		}
		records.put(recordId, copy(newData, offset, numBytes));
		changed();
	}

	private void check() throws RecordStoreNotOpenException {
		if (opens == 0) {
			throw new RecordStoreNotOpenException(name);
		}
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] b = new byte[numBytes];
		if (numBytes > 0) {
			System.arraycopy(data, offset, b, 0, numBytes);
		}
		return b;
	}

	/**
	 * No space limit is kept: RecordStoreFullException is never thrown, and a write that fails for
	 * lack of room surfaces as a plain RecordStoreException from save.
	 */
	private void changed() throws RecordStoreException {
		version++;
		save();
	}

	private void load() throws RecordStoreException {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			try {
				nextId = in.readInt();
				version = in.readInt();
				for (int n = in.readInt(); n > 0; n--) {
					int id = in.readInt();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					records.put(id, data);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(name + ": " + e);
		}
	}

	/** Written to a temporary file first and renamed, so a failed write leaves the old file. */
	private void save() throws RecordStoreException {
		File tmp = new File(file.getPath() + ".tmp");
		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
			try {
				out.writeInt(nextId);
				out.writeInt(version);
				out.writeInt(records.size());
				for (Map.Entry<Integer, byte[]> e : records.entrySet()) {
					out.writeInt(e.getKey());
					out.writeInt(e.getValue().length);
					out.write(e.getValue());
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			tmp.delete();
			throw new RecordStoreException(name + ": " + e);
		}
		if (!tmp.renameTo(file)) {
			throw new RecordStoreException(name + ": cannot write " + file);
		}
	}
}
