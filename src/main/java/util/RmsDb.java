package util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Keeps records in one RMS record store and a key-to-record-ID map in a second store named with an
 * "idx" suffix. The map lives in memory and is written back to record 1 of the index store
 * whenever a key is added or removed.
 */
public class RmsDb {

	/** Access time saving */
	private long lastAccessTime;

	/** Table File */
	private RecordStore table;

	/** Index file */
	private RecordStore index;

	/** Index cache */
	private java.util.Hashtable cacheKey;

	/** Whether the file is read only. */
	private boolean isReadOnly = false;

	public RmsDb(String tablename) throws RecordStoreFullException,
			RecordStoreNotFoundException, RecordStoreException {

		this(tablename, false);
	}

	public RmsDb(String tablename, boolean isReadOnly)
			throws RecordStoreFullException, RecordStoreNotFoundException,
			RecordStoreException {

		// Both stores are opened with create=true, so opening a name that does not exist creates
		// empty stores instead of failing.
		table = RecordStore.openRecordStore(tablename, true);

		index = RecordStore.openRecordStore(tablename + "idx", true);

		// Needs the index field already opened, since loadIndex reads from it rather than from the
		// name it is given.
		cacheKey = loadIndex(tablename);

		this.isReadOnly = isReadOnly;

		lastAccessTime = System.currentTimeMillis();
	}

	/**
	 * Delete the record store.
	 * 
	 * @param storename
	 *            name of the record store
	 */
	public static final void empty(String storename) {

		try {

			RecordStore.deleteRecordStore(storename);

		} catch (Exception e) {
		}
	}

	/**
	 * Load index
	 * 
	 * @param tablename
	 *            storage name
	 * 
	 * @return index data
	 */
	private Hashtable loadIndex(String tablename) {

		Hashtable cache = new Hashtable();

		try {

			// Index layout in record 1: a short count, then per entry a UTF key and a short record
			// ID. Any read error is swallowed, so a damaged index yields a partial or empty map.
			if (index.getNumRecords() > 0) {

				byte[] idx = index.getRecord(1);

				if (idx != null) {

					ByteArrayInputStream bais = new ByteArrayInputStream(idx);

					DataInputStream dis = new DataInputStream(bais);

					short count = dis.readShort();

					int i = 0;
					while (i < count) {

						String key = dis.readUTF();

						// IDs are stored as signed shorts, so a record ID above 32767 is read back
						// as a negative number.
						short recordId = dis.readShort();

						cache.put(key, new Integer(recordId));

						i++;
					}

					dis.close();

					bais.close();
				}
			}

		} catch (Exception e) {
		}

		return cache;
	}

	/**
	 * Open recordstore.
	 * 
	 * @param tablename
	 *            storage name
	 * 
	 * @return recordstore
	 */
	public static final RmsDb open(String tablename) {

		return open(tablename, false);
	}

	/**
	 * Open recordstore.
	 * 
	 * @param tablename
	 *            storage name
	 * 
	 * @param isReadOnly
	 *            Read-only or not
	 * 
	 * @return recordstore
	 */
	public static final RmsDb open(String tablename, boolean isReadOnly) {

		// Returns null on any record store failure, so callers must check before use.
		try {

			return new RmsDb(tablename, isReadOnly);

		} catch (RecordStoreFullException ex1) {
		} catch (RecordStoreNotFoundException ex3) {
		} catch (RecordStoreException ex4) {
		}

		return null;
	}

	/**
	 * Save the index.
	 */
	private final void saveIndex() {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		DataOutputStream dos = new DataOutputStream(baos);

		try {

			// Counts and IDs are written as shorts. With more than 32767 keys, or IDs above that,
			// the stored values wrap and reload differently.
			dos.writeShort(cacheKey.size());

			Enumeration keys = cacheKey.keys();
			while (keys.hasMoreElements()) {

				String key = (String) keys.nextElement();
				Integer recordId = (Integer) cacheKey.get(key);

				dos.writeUTF(key);
				dos.writeShort(recordId.intValue());
			}

			dos.flush();

			byte[] idx = baos.toByteArray();

			// The index always occupies record 1: it is added on the first save and overwritten
			// afterwards.
			if (index.getNumRecords() == 0)
				index.addRecord(idx, 0, idx.length);

			else
				index.setRecord(1, idx, 0, idx.length);

		} catch (Exception ex) {
		}
	}

	/**
	 * Add a record to the file.
	 * 
	 * @param key
	 *            key
	 * 
	 * @param record
	 *            content
	 * 
	 * @return record ID
	 */
	public final int add(String key, byte[] record)

	throws RecordStoreNotOpenException, RecordStoreFullException,
			RecordStoreException {

		// This clears the read-only flag, so after any write the instance behaves as writable.
		if (isReadOnly) {

			isReadOnly = false;
		}

		int id = table.addRecord(record, 0, record.length);

		// The index is rewritten after each add. A duplicate key replaces the old mapping but
		// leaves the old record in place.
		cacheKey.put(key, new Integer(id));

		saveIndex();

		return id;
	}

	/**
	 * Close the file.
	 */
	public final void close() {

		try {

			table.closeRecordStore();

			index.closeRecordStore();

		} catch (Exception e) {
		}
	}

	/**
	 * Delete the record based on record ID.
	 * 
	 * @param id
	 *            record ID
	 */
	public final void delete(int id)

	throws RecordStoreNotOpenException, InvalidRecordIDException,
			RecordStoreException {

		if (isReadOnly) {

			isReadOnly = false;
		}

		table.deleteRecord(id);

		// Removes only the first key found with this ID. The index store is rewritten afterwards.
		Enumeration field = cacheKey.keys();
		while (field.hasMoreElements()) {

			String k = (String) field.nextElement();
			if (((Integer) cacheKey.get(k)).intValue() == id) {

				cacheKey.remove(k);

				break;
			}
		}

		saveIndex();
	}

	/**
	 * Delete the record based on keys.
	 * 
	 * @param key
	 *            keys
	 */
	public final void delete(String key)

	throws RecordStoreNotOpenException, InvalidRecordIDException,
			RecordStoreException {

		if (isReadOnly) {

			isReadOnly = false;
		}

		// Unknown keys throw IllegalArgumentException, not a record store exception.
		if (!cacheKey.containsKey(key)) {

			throw new IllegalArgumentException(key + " Record not exists!");
		}

		int id = ((Integer) cacheKey.get(key)).intValue();

		table.deleteRecord(id);

		cacheKey.remove(key);

		saveIndex();
	}

	/**
	 * Delete the datafile.
	 */
	public final void deleteAll() throws RecordStoreNotFoundException,
			RecordStoreNotOpenException, RecordStoreException {

		// The index store is deleted by name built the same way as in the constructor. Its failure
		// is ignored, while failure on the table propagates. Both stores are closed first.
		String name = table.getName();

		close();

		RecordStore.deleteRecordStore(name);

		try {

			RecordStore.deleteRecordStore(name + "idx");

		} catch (Exception e) {
		}
	}

	/**
	 * Based on record ID returns content.
	 * 
	 * @param id
	 *            record ID
	 * 
	 * @return content byte stream
	 */
	public final byte[] getById(int id) {

		byte[] record = null;

		try {

			record = table.getRecord(id);

		} catch (Exception e) {
		}

		return record;
	}

	/**
	 * Based on keys to return to the content.
	 * 
	 * @param key
	 *            key
	 * @return content byte stream
	 */
	public final byte[] getByKey(String key) {

		// Returns null both for an unknown key and for a record that cannot be read.
		return (cacheKey.containsKey(key)) ? getById(((Integer) cacheKey
				.get(key)).intValue()) : null;
	}

	public long getLastAcccessTime() {

		return lastAccessTime;
	}

	/**
	 * Gets the total number of records.
	 * 
	 * @return the total number of records
	 */
	public final int getRecords() {

		int records = 0;

		try {
			records = table.getNumRecords();
		} catch (Exception e) {
		}

		return records;
	}

	/**
	 * Based on the keys returns the record ID.
	 * 
	 * @return record ID, -1 means no record
	 */
	public final int getRidByKey(String key) {

		// Returns -1 when the key is absent, as the javadoc states.
		return (cacheKey.containsKey(key)) ? ((Integer) cacheKey.get(key))
				.intValue() : -1;
	}

	/**
	 * Gets file size.
	 * 
	 * @return file size
	 */
	public final int getSize() {

		int size = 0;

		try {

			size = table.getSize();

		} catch (Exception e) {
		}

		return size;
	}

	/**
	 * Store data assembled into writable HashTable.
	 * 
	 * @param key
	 *            keys
	 * 
	 * @param vector
	 *            target table
	 */
	public final void getV(String key, Hashtable vector) {

		if (vector != null) {

			try {

				byte[] record = getByKey(key);

				if (record != null) {

					ByteArrayInputStream bais = new ByteArrayInputStream(
							record);

					DataInputStream dis = new DataInputStream(bais);

					// Record layout written by saveV: a short entry count, then per entry a UTF
					// name, an int length and that many bytes. Parsing stops silently at the first
					// error, leaving entries already put.
					short count = dis.readShort();

					String name;
					byte[] data;

					int i = 0;
					while (i < count) {

						name = dis.readUTF();

						data = new byte[dis.readInt()];

						// A single read() may return fewer bytes than requested, leaving the tail
						// of data zero.
						dis.read(data);

						vector.put(name, data);

						i++;
					}
				}

			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Get recordstore version.
	 * 
	 * @return recordstore version
	 */
	public final int getVersion() {

		int version = 0;

		try {

			version = table.getVersion();

		} catch (Exception e) {
		}

		return version;
	}

	/**
	 * Check if keys exist.
	 * 
	 * @param key
	 *            keys
	 * 
	 * @return existence
	 */
	public final boolean isContains(String key) {

		return cacheKey.containsKey(key);
	}

	/**
	 * Save the data to file, with the keys ensure that data is unique.
	 * 
	 * @param key
	 *            keys
	 * 
	 * @param record
	 *            information for preservation
	 * 
	 * @return record ID
	 */
	public final int save(String key, byte[] record)

	throws RecordStoreNotOpenException, RecordStoreFullException,
			RecordStoreException {

		if (isReadOnly) {

			isReadOnly = false;
		}

		int id;

		// An existing key is overwritten in place and the index is not rewritten, because its ID
		// is unchanged.
		if (cacheKey.containsKey(key)) {

			id = ((Integer) cacheKey.get(key)).intValue();

			table.setRecord(id, record, 0, record.length);
		}

		else {

			id = table.addRecord(record, 0, record.length);

			cacheKey.put(key, new Integer(id));

			// Always true here, since the flag was cleared above, so every new key rewrites the
			// index.
			if (!isReadOnly)

				saveIndex();
		}

		return id;
	}

	/**
	 * Store assembled table data to the file.
	 * 
	 * @param key
	 *            keys
	 * 
	 * @param vector
	 *            table of byte arrays to store
	 */
	public final void saveV(String key, java.util.Hashtable vector) {

		try {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			DataOutputStream dos = new DataOutputStream(baos);

			dos.writeShort(vector.size());

			Enumeration iter = vector.keys();

			while (iter.hasMoreElements()) {

				// An entry that fails, such as one with a non-byte[] value, is skipped, but the
				// count written at the start still includes it.
				try {

					String name = (String) iter.nextElement();

					byte[] data = (byte[]) vector.get(name);

					dos.writeUTF(name);

					dos.writeInt(data.length);

					dos.write(data, 0, data.length);

				} catch (Exception ex) {
				}
			}

			save(key, baos.toByteArray());

		} catch (Exception ex) {
		}
	}

	/**
	 * Update visiting time.
	 */
	public void setLastAccess() {

		lastAccessTime = System.currentTimeMillis();
	}

	/**
	 * To update the information in the record.
	 * 
	 * @param key
	 *            key
	 * 
	 * @param record
	 *            information to be updated
	 */
	public final void update(String key, byte[] record)

	throws RecordStoreNotOpenException, InvalidRecordIDException,
			RecordStoreFullException, RecordStoreException {

		if (isReadOnly) {

			isReadOnly = false;
		}

		if (!cacheKey.containsKey(key)) {

			throw new IllegalArgumentException(key + " Record not exists!");
		}

		int id = ((Integer) cacheKey.get(key)).intValue();

		// Overwrites in place. The ID and index entry stay unchanged.
		table.setRecord(id, record, 0, record.length);
	}
}
