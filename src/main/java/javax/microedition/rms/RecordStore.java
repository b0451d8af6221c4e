package javax.microedition.rms;

import com.telbelia.j2em.GameEngine;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Record store kept in memory and written to a file after every change.
*/
public final class RecordStore {

	/**
	 * Hashmap that maps record store <String> names to the <RecordStore> instances created or loaded in this session.
	 */
	private static Map<String, RecordStore> openStores = new HashMap<>();
	
	// ----- ----- ----- ----- ----- ----- ----- ----- ----- -----
	//Variable controlling the state of the record store:
	// ----- ----- ----- ----- ----- ----- ----- ----- ----- -----
	
	private String name;
	private ArrayList<byte[]> records;
	private boolean open;
	private long lastModified;
	private int version;
	
	/**
	 * Internal constructor, used by <openRecordStore> and <loadRecordStore>.
	 * 
	 * @param name	name of the recordstore, basically the filename of the recordstore.
	 */
	private RecordStore(String name) {
		this.name = name;
		this.records = new ArrayList<>();
		this.open = true;
		this.lastModified = System.currentTimeMillis();
		this.version = 0;
	}

	/**
	 * Performs the validation function whether the recordstore has been closed.
	 * 
	 * @throws <RecordStoreNotOpenException>
	 */
	private void checkOpen() throws RecordStoreNotOpenException {
		// Every public accessor calls this first, but nothing in this class ever clears the open
		// flag.
		if (!open) throw new RecordStoreNotOpenException();
	}
	
	/**
	 * Updates the version information and writes the store to its file.
	 */
	private void save() {
		
		// Version and timestamp change before writing, so the file always holds the values of this
		// change.
		this.lastModified = System.currentTimeMillis();
		this.version++;
		
		final File out = GameEngine.getInstance().resourceFile(name);
		try {
			out.getParentFile().mkdirs();
			// The whole file is rewritten on every change; an IO error is only printed, so memory
			// and file can then differ.
			final DataOutputStream fos = new DataOutputStream(new FileOutputStream(out));
			
			fos.writeInt(version);
			fos.writeLong(lastModified);
			
			final int numRecords = records.size();
			fos.writeInt(numRecords);
			for(int i=0;i<numRecords;++i) {
				final byte[] record = records.get(i);
				if(record != null) {
					// A freed slot is stored as length 0, and loading turns length 0 back into
					// null, so an empty record reads back as null too.
					fos.writeInt(record.length);
					fos.write(record);
				}
				else fos.writeInt(0);
			}
			
			fos.close();
		} catch(final FileNotFoundException e) {
			e.printStackTrace();
		} catch(final IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Stores a copy of the data in the first free slot, or appends it.
	 * 
	 * @param data the data to add to the recordstore
	 * @param recordStoreOffset the index in data where copying starts
	 * @param recordLength the number of bytes to copy
	 * @throws RecordStoreNotOpenException
	 */
	public final int addRecord(byte[] data, int recordStoreOffset, int recordLength)
			throws RecordStoreNotOpenException {
		
		// Copies from the given offset; a length past the end of data throws
		// before the store is touched.
		byte[] newData = new byte[recordLength];
		System.arraycopy(data,recordStoreOffset,newData,0,recordLength);
		
		checkOpen();
		
		int recordNumber;
		// Looks for the first null slot so ids of freed records are reused before the list grows.
		for(recordNumber=0;recordNumber<records.size();++recordNumber) {
			byte[] line = records.get(recordNumber);
			if (line == null) {
				break;
			}
		}
		// Turns the 0-based slot into a 1-based id, e.g. a null at slot 1 gives id 2, and no null
		// in 3 records gives id 4, which appends.
		recordNumber++;
		
		if(recordNumber <= records.size())
			records.set(recordNumber-1, newData);
		else
			records.add(newData);
		
		save();
		
		//E: Return the line number of the written data (1-index based).
		return recordNumber;		
	}
	
	/**
	 * @return the numbers of records in the recordstore
	 * @throws RecordStoreNotOpenException
	 */
	public final int getNumRecords() throws RecordStoreNotOpenException {
		checkOpen();
		
		// Counts null slots too, so this is the highest id, not the number of non-empty records.
		return records.size();
	}
	
	/**
	 * @param recordID the ID of the record to get (1-index based)
	 * @return the <byte[]> record currently in memory.
	 * @throws RecordStoreException 
	 */
	public final byte[] getRecord(int recordID) throws RecordStoreException {
		checkOpen();

		// Ids are 1-based; 0, negatives and ids past the list size count as invalid.
		if(recordID <= 0 || recordID > records.size())
			 throw new InvalidRecordIdException();
		
		byte[] record = records.get(recordID-1);
		// A slot inside the range that holds no data is reported with the base exception.
		if(record == null)
			throw new RecordStoreException();
		
		return record;
	}
	
	/**
	 * Returns the record store with the given name, loading it from its file
	 * if it is not in memory, or creating it if <createIfNecessary> is set.
	 * 
	 * @param recordStoreName, name of the recordstore to open or create.
	 * @param createIfNecessary, whether to create if it doesn't exist
	 * @return the record store, or null if it doesn't exist and was not created
	 */
	public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary) {
		RecordStore rs;
		
		// A store loaded from its file is kept in openStores too, so every open returns the same
		// instance and no change is lost to another instance's save.
		if((rs = openStores.get(recordStoreName)) == null) {
			rs = RecordStore.loadRecordStore(recordStoreName);
			if(rs != null) openStores.put(recordStoreName, rs);
		}
		
		if(rs == null) {
			if(createIfNecessary)
			{
				rs = new RecordStore(recordStoreName);
				openStores.put(recordStoreName, rs);
			}
		}
		return rs;
	}
	
	/**
	 * 
	 * @param recordID the ID of the record to set (1-index based) 
	 * @param data to set the buffer to
	 * @param offset the index in data where copying starts
	 * @param numBytes the number of bytes to copy in from <data>
	 * @throws RecordStoreNotOpenException
	 * @throws InvalidRecordIdException
	 */
	public final void setRecord (int recordID, byte[] data, int offset, int numBytes) throws InvalidRecordIdException, RecordStoreNotOpenException {
		checkOpen();
		if(recordID <= 0 || recordID > records.size())
			 throw new InvalidRecordIdException();
		
		byte[] record = new byte[numBytes];
		// Copies from the given offset; the caller's array is not kept.
		System.arraycopy(data, offset, record, 0, numBytes);		
		
		//E: The old record is replaced by the new copy.
		records.set(recordID - 1, record);
		save();
	}

	/**
	 * Loads data from a recordstore file.
	 * 
	 * @param recordStoreName name of the recordstore to load
	 * @return the loaded record store, or null if there is no file.
	 */
	private static RecordStore loadRecordStore(String recordStoreName) {
		RecordStore rs = null;
		final File in = GameEngine.getInstance().resourceFile(recordStoreName);
		if(in.exists()) {
			// The file is closed whether reading ends or fails.
			try (final DataInputStream dis = new DataInputStream(new FileInputStream(in))) {
				rs = new RecordStore(recordStoreName);

				rs.version = dis.readInt();
				rs.lastModified = dis.readLong();
				
				final int recordCount = dis.readInt();
				// The count comes from the file; a negative value skips the loop and a corrupt one
				// can fail here.
				rs.records.ensureCapacity(recordCount);
				int lineLen;
				for(int i=0;i<recordCount;++i) {
					byte[] line = null;
					if((lineLen = dis.readInt()) != 0) {
						line = new byte[lineLen];
						dis.readFully(line);
					}
					rs.records.add(line);
				}
			} catch(final FileNotFoundException e) {
                        } catch(final IOException e) {
				// A truncated file still returns the partly loaded store, not null.
				e.printStackTrace();
			}
        }
        return rs;
        
	}
}
