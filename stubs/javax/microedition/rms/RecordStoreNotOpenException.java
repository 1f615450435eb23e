package javax.microedition.rms;

// Stands in for the J2ME layer on Android (MIDP record store exception).
public class RecordStoreNotOpenException extends RecordStoreException {
	public RecordStoreNotOpenException() {
	}

	public RecordStoreNotOpenException(String message) {
		super(message);
	}
}
