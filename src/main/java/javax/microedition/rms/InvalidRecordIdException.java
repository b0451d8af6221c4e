package javax.microedition.rms;

/**
 * Thrown when a record id is outside the record store.
*/
public final class InvalidRecordIdException extends RecordStoreException
{
}
