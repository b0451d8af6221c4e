package javax.microedition.media;

import java.io.InputStream;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

/**
 * MIDI music player.
 */
public final class MidiPlayer implements Player {
	
	private Sequence sequence;
	private Sequencer sequencer;
	
	//E: Same states as WavePlayer: 0 closed, 100/200 not ready, 300 stopped, 400 playing.
	private int state;
	
	public MidiPlayer(InputStream data) throws MediaException {
		try{
		// On failure no player is made: the factory's caller gets a MediaException.
		sequence = MidiSystem.getSequence(data);
		sequencer = MidiSystem.getSequencer();
		sequencer.open();
		sequencer.setSequence(sequence);
		state = 300;
		}
		catch (Exception e) { throw new MediaException(e.getMessage()); }
	}
	
	@Override
	public final void close()
	{
		if (state != 0) {
			if (sequencer.isRunning())
			{
				sequencer.stop();
			}
		
			if (sequencer.isOpen())
			{
				sequencer.close();
			}
		
			state = 0;
		}
	}

	@Override
	 public final void setLoop(int count) { sequencer.setLoopCount(-1); }

	@Override
	public final void start() throws MediaException
	{
		switch (state)
		{
		case 0:
			throw new IllegalStateException();
		// From 100 or 200 the sequence is stopped, rewound to 0 and marked ready, then falls
		// through to starting.
		case 100:
		case 200:
		//E: Rewind to the beginning before playing.
		if (state != 400)
		{
			if (state == 0) throw new IllegalStateException();
			try
			{
				if(sequencer.isRunning()) sequencer.stop();
				
				sequencer.setMicrosecondPosition(0x0);
				 
				state = 300;
			}
			catch (Exception e)
			{
				throw new MediaException(e.getMessage());
			}
		}
		break;
		// Still playing: start does nothing and does not restart from the beginning; a sequence
		// that ended on its own is rewound and played again.
		case 400: if (sequencer.isRunning()) return;
		sequencer.setMicrosecondPosition(0x0);
		break;
		default:
		break;
		}
		
		// Reached from 300 and any other state, continuing from the current position.
		sequencer.start();
		state = 400;
	}
	
	@Override
	public final void stop()
	{
		// Stopping keeps the position, so a later start resumes from there.
		if (state == 0) throw new IllegalStateException();
		sequencer.stop();
		state = 300;
	}
}
