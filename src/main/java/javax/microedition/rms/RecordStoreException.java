package javax.microedition.rms;

/**
 * This is the base class for all RMS errors.
*/
public class RecordStoreException extends Exception {
}
