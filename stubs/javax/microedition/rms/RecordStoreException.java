package javax.microedition.rms;

// Stands in for the J2ME layer on Android (MIDP record store exception).
public class RecordStoreException extends Exception {
	public RecordStoreException() {
	}

	public RecordStoreException(String message) {
		super(message);
	}
}
