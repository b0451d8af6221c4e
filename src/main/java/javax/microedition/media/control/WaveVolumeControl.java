/*
 * A VolumeControl implementation that declares no fields or methods of its own.
 */
package javax.microedition.media.control;

public class WaveVolumeControl implements VolumeControl {

}
