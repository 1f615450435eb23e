package javax.microedition.rms;

// Stands in for the J2ME layer on Android (MIDP record store exception).
public class RecordStoreNotFoundException extends RecordStoreException {
	public RecordStoreNotFoundException() {
	}

	public RecordStoreNotFoundException(String message) {
		super(message);
	}
}
