package javax.microedition.rms;

// Stands in for the J2ME layer on Android (MIDP record store exception).
public class RecordStoreFullException extends RecordStoreException {
	public RecordStoreFullException() {
	}

	public RecordStoreFullException(String message) {
		super(message);
	}
}
