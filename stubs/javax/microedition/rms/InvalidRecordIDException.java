package javax.microedition.rms;

// Stands in for the J2ME layer on Android (MIDP record store exception).
public class InvalidRecordIDException extends RecordStoreException {
	public InvalidRecordIDException() {
	}

	public InvalidRecordIDException(String message) {
		super(message);
	}
}
