package javax.microedition.media;

import java.io.InputStream;

/**
 * Creates a <typeof>Player</typeof> for a sound stream and its MIME type.
 * Only MIDI and WAV are supported.
 */
public final class PlayerFactory {

	static {
		// This local array is thrown away; only the two types checked below are supported.
		String[] types = {"audio/x-wav", "audio/basic", "audio/mpeg", "audio/midi", "audio/x-tone-seq"};
	}
	
	public static Player createPlayer(InputStream stream, String audio_file_type) throws MediaException {
        Player player = null;

        // MIME types are compared ignoring case.
        if("audio/midi".equalsIgnoreCase(audio_file_type))
        	player = new MidiPlayer(stream);
        else if ("audio/x-wav".equalsIgnoreCase(audio_file_type))
        {
        	player = new WavePlayer(stream);
        }
        
        // Any other type, or null, ends here.
        if(player == null)
            throw new MediaException("Type not supported: " + audio_file_type);
        else return player;
        
	}
}
