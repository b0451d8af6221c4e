/*
 * Builds MIDI and WAV players through PlayerFactory and reaches their private Sequencer or Clip by
 * reflection, to see what start, stop, setLoop and close do to the Java Sound objects. The sound
 * data is either a MIDI resource from the classpath or made in memory. An unsupported type, or a
 * null stream and type, must give MediaException.
 */
package javax.microedition.media;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.junit.jupiter.api.Test;

/** Job 15: players for audio/midi and audio/x-wav; another type throws MediaException. */
class PlayerFactoryTest {
	/**
	 * Reads a private field by name; only fields declared on the player's own class are found, not
	 * inherited ones.
	 */
	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** One second of silence as a WAV file. */
	private static InputStream wave() throws Exception {
		// 8000 Hz, 8-bit, mono, signed samples, so 8000 zero bytes last exactly one second.
		AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]), format, 8000),
				AudioFileFormat.Type.WAVE, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Test
	void midiStartsStopsLoopsAndCloses() throws Exception {
		// The type is matched regardless of case: AUDIO/MIDI gives the MIDI player.
		Player player = PlayerFactory.createPlayer(getClass().getResourceAsStream("/volcan.mid"), "AUDIO/MIDI");
		Sequencer sequencer = (Sequencer) field(player, "sequencer");
		// setLoop(-1) shows as Sequencer.LOOP_CONTINUOUSLY.
		player.setLoop(-1);
		player.start();
		assertTrue(sequencer.isRunning());
		assertEquals(Sequencer.LOOP_CONTINUOUSLY, sequencer.getLoopCount());
		player.stop();
		assertFalse(sequencer.isRunning());
		player.start();
		assertTrue(sequencer.isRunning());
		player.close();
		assertFalse(sequencer.isOpen());
		// After close, start and stop throw IllegalStateException.
		assertThrows(IllegalStateException.class, player::start);
		assertThrows(IllegalStateException.class, player::stop);
	}

	@Test
	void waveStartsStopsLoopsAndCloses() throws Exception {
		Player player = PlayerFactory.createPlayer(wave(), "audio/x-wav");
		Clip clip = (Clip) field(player, "clip");
		// setLoop(3) keeps the clip playing past the end of its first play.
		player.setLoop(3);
		player.start();
		// the clip is one second long, and loops
		Thread.sleep(1500);
		assertTrue(clip.isRunning());
		player.stop();
		assertFalse(clip.isRunning());
		player.close();
		assertFalse(clip.isOpen());
		assertThrows(IllegalStateException.class, player::start);
	}

	@Test
	void playersThatEndedOnTheirOwnPlayAgain() throws Exception {
		// a quarter of a second of MIDI
		Sequence sequence = new Sequence(Sequence.PPQ, 24);
		sequence.createTrack().add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 12));
		ByteArrayOutputStream midi = new ByteArrayOutputStream();
		MidiSystem.write(sequence, 0, midi);
		Player music = PlayerFactory.createPlayer(new ByteArrayInputStream(midi.toByteArray()), "audio/midi");
		Player sound = PlayerFactory.createPlayer(wave(), "audio/x-wav");
		Sequencer sequencer = (Sequencer) field(music, "sequencer");
		Clip clip = (Clip) field(sound, "clip");
		music.start();
		sound.start();
		Thread.sleep(1500);
		// Both players have run out by 1.5 s without stop being called.
		assertFalse(sequencer.isRunning());
		assertFalse(clip.isRunning());
		// A second start must run them again, even though they ended on their own.
		music.start();
		sound.start();
		assertTrue(sequencer.isRunning());
		assertTrue(clip.isRunning());
	}

	@Test
	void otherTypesThrow() {
		MediaException e = assertThrows(MediaException.class,
				() -> PlayerFactory.createPlayer(new ByteArrayInputStream(new byte[0]), "audio/mpeg"));
		// The message names the type exactly as given.
		assertEquals("Type not supported: audio/mpeg", e.getMessage());
		assertThrows(MediaException.class, () -> PlayerFactory.createPlayer(null, null));
	}
}
