package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Plays a sampled sound through a Clip; states as in MidiPlayer: 0 closed, 100/200 not ready, 300
 * stopped, 400 playing.
 */
public final class WavePlayer implements Player {

	private AudioInputStream stream;
	private Clip clip;
	private int loopCount;
	private int state;
	//stat = 0, closed (non init)
	//300 ready stoped
	//100 stat = preload , 200 stat = prefetch
	//400 playing
	
	//E: Data that cannot be played gives a MediaException instead of a player.
	public WavePlayer(InputStream datastream) throws MediaException {
		try {
				// The sampled-sound reader needs mark/reset support, which the buffered stream
				// provides; an already buffered stream is used as is.
				stream = AudioSystem.getAudioInputStream(datastream instanceof BufferedInputStream ? (BufferedInputStream)datastream : new BufferedInputStream(datastream)); //Apparently data must be buffered

                clip = AudioSystem.getClip();
                clip.open(stream);
                // End point -1 loops over the whole clip.
                clip.setLoopPoints(0x0, -1);
                
                // Plays once until setLoop is called.
                loopCount = 0;
                
                state = 300;
            }
        catch(Exception e) { throw new MediaException(e.getMessage()); }
	}
	
	@Override
	public final void close() {
		if (state != 0) {
			if (clip.isRunning()) clip.stop();
            if (clip.isOpen()) clip.close();
            
            state = 0;
		}
	}
	
	@Override
	public final void setLoop(int count) {
		// Ignores count; any call makes the clip loop forever.
		loopCount = -1;
	}

	@Override
	public final void start() throws MediaException {
		switch (state) {
		case 0: throw new IllegalStateException();
		case 100:
		case 200:
		//E: Rewind to the beginning before playing.
		if (state != 400) {
			if (state == 0) throw new IllegalStateException();
			try {
				if (clip.isRunning()) {
					clip.stop();
				}
				// Rewinds to frame 0 only when leaving a not-ready state.
				clip.setFramePosition(0x0);
				state=300;
			}
			catch (Exception e) {
				throw new MediaException(e.getMessage());
			}
		}
		break;
		case 400:
		// A clip that ended on its own is rewound and played again.
		if (clip.isRunning()) return;
		clip.setFramePosition(0x0);
		break;
		default:
		break;
		}
         // A count of 0 plays once and -1 loops forever; a stop then start resumes at the current
         // frame.
         clip.loop(loopCount);
         state = 400;        
	}
	
	@Override
	public final void stop(){
		if (state == 0) throw new IllegalStateException();
		clip.stop();
		state = 300;
	}
}
