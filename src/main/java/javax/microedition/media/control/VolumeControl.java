/*
 * An interface with no methods, implemented by MIDIVolumeControl and WaveVolumeControl.
 */
package javax.microedition.media.control;

public interface VolumeControl {
}
