/*
 * Runs one game engine instance. create builds it, shows it on the display and starts a thread
 * whose run loop updates the current Scene and asks for a repaint about every frameDelay ms until
 * stop is called. setScreen, paint, onKey and the update step all lock this same object, so a
 * scene is never switched while it is being updated, painted or given a key. onKey and
 * onKeyReleased turn key codes into bits of keyState through the keyMap table read at
 * construction, and scenes poll those bits. The other helpers load sounds, images, text and
 * record-store data.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class GameEngine extends javax.microedition.ui.GameDisplay implements Runnable {
    private javax.microedition.game.GameLoop midlet;
    /**
     * When false (after pause), the loop idles, paint draws nothing and keys are not passed to the
     * screen, though keyState is still updated.
     */
    private boolean running;
    /**
     * Set by stop. The loop exits at its next check, then clears this flag, drops the screen and
     * ends the engine.
     */
    private boolean stopped;
    /**
     * Skips update while paint still runs. pause sets it; resume clears it only when no screen is
     * set, and otherwise the screen's setVisible decides.
     */
    public boolean paused;
    /**
     * Target frame length in ms; 66 gives about 15 frames a second.
     */
    private long frameDelay;
    private Scene screen;
    /**
     * Whether the current screen was already active when it was set. If it was, setScreen leaves
     * it active when it is replaced; otherwise setScreen deactivates it.
     */
    private boolean screenWasActive;
    /**
     * Key codes read from /keymap.bin. Entries 0 to 14 each own one keyState bit, and entries 15
     * to 18 set two bits at once, so the table must hold at least 19 bytes. Being bytes, the
     * entries can never match a code above 127.
     */
    public byte[] keyMap;
    /**
     * One bit per mapped key, held while the key is down; bit i belongs to keyMap[i].
     */
    public short keyState;
    /**
     * Set by create; scenes reach the engine through it.
     */
    public static GameEngine instance;

    private GameEngine(javax.microedition.game.GameLoop midlet) {
        this.midlet = midlet;
        this.stopped = false;
        this.paused = false;
        this.running = true;
        this.keyState = 0;
        this.frameDelay = 66L;
        this.keyMap = this.readResource("/keymap.bin");
    }

    /**
     * Must run before any scene uses instance. The new thread enters run at once, after the engine
     * is shown.
     */
    public static GameEngine create(javax.microedition.game.GameLoop midlet) {
        instance = new GameEngine(midlet);
        com.telbelia.j2em.Screen.getDisplay(midlet);
        com.telbelia.j2em.Screen.showScreen(instance);
        new Thread(instance).start();
        return instance;
    }

    /**
     * Synchronized with setScreen, so the screen cannot be swapped mid-paint. Nothing is drawn
     * while running is false.
     */
    public final synchronized void paint(javax.microedition.ui.GameGraphics g) {
        if (this.running && this.screen != null) {
            this.screen.paint(g);
        }
    }

    public final void run() {
        while (!this.stopped) {
            // While not running, the else branch polls every 1 ms without touching the screen.
            if (this.running) {
                long beginTicks = System.currentTimeMillis();
                // Under the lock of setScreen, as paint and onKey are, so the screen is not
                // switched in the middle of its update.
                synchronized (this) {
                    if (!this.paused && this.screen != null) {
                        this.screen.update();
                    }
                }
                // Both calls fall inside the measured frame time, so their cost shortens the sleep
                // below.
                requestRepaint();
                awaitFrame();
                long elapsedTime = System.currentTimeMillis() - beginTicks;
                // Sleeps only for the rest of the frame: with frameDelay 66 and 20 ms used, it
                // sleeps 46 ms. A frame longer than 66 ms is followed by no sleep.
                if (elapsedTime < this.frameDelay) {
                    try {
                        Thread.sleep(this.frameDelay - elapsedTime);
                    } catch (InterruptedException e) {}
                }
            } else {
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException e) {}
            }
        }
        // After stop, the flags are reset and setScreen(null) gives the current screen its onExit,
        // and deactivate if due, before the engine is stopped.
        this.stopped = false;
        this.paused = false;
        this.setScreen((Scene)null);
        javax.microedition.game.GameLoop.stopEngine();
    }

    /**
     * Only sets the flag; the loop finishes the frame in progress first.
     */
    public final synchronized void stop() {
        this.stopped = true;
    }

    /**
     * The old screen goes first: onExit, then deactivate only if the engine activated it. The new
     * scene is activated unless already active, then setup runs. Passing null just removes the
     * current screen.
     */
    public final synchronized void setScreen(Scene newScene) {
        if (this.screen != null) {
            this.screen.onExit();
            if (!this.screenWasActive) {
                this.screen.deactivate();
            }
            this.screen = null;
        }

        if (newScene != null) {
            // Read before activate changes active, so it records the state the caller handed in.
            this.screenWasActive = newScene.active;
            if (!this.screenWasActive) {
                newScene.activate();
            }
            newScene.setup();
            // A scene set while running is false starts hidden, matching what pause did to the
            // previous screen.
            if (!this.running) {
                newScene.setVisible(false);
            }
            this.screen = newScene;
        }
    }

    /**
     * Negative codes are folded to positive so they can match the stored keyMap values.
     */
    public final synchronized void onKey(int keyCode) {
        if (keyCode < 0) {
            keyCode = -keyCode;
        }

        // Scanning from 14 down and stopping at the first match means a code listed twice sets
        // only the bit of its higher index.
        for (int i = 14; i >= 0; --i) {
            if (keyCode == this.keyMap[i]) {
                this.keyState |= (short)(1 << i);
                break;
            }
        }

        // Entries 15 to 18 set bit pairs: 5 is bits 0 and 2, 9 is bits 0 and 3, 6 is bits 1 and 2,
        // and 10 is bits 1 and 3. They are tested even after a match above.
        if (keyCode == this.keyMap[15]) this.keyState |= 5;
        if (keyCode == this.keyMap[16]) this.keyState |= 9;
        if (keyCode == this.keyMap[17]) this.keyState |= 6;
        if (keyCode == this.keyMap[18]) this.keyState |= 10;

        // Keys reach the screen only while running; keyState is updated either way.
        if (this.running && this.screen != null) {
            this.screen.onKey(keyCode);
        }
    }

    public final void onKeyReleased(int keyCode) {
        if (keyCode < 0) {
            keyCode = -keyCode;
        }

        for (int i = 14; i >= 0; --i) {
            if (keyCode == this.keyMap[i]) {
                this.keyState &= (short)(~(1 << i));
                break;
            }
        }

        // Releasing a pair key clears both of its bits, whichever key set them.
        if (keyCode == this.keyMap[15]) this.keyState &= ~5;
        if (keyCode == this.keyMap[16]) this.keyState &= ~9;
        if (keyCode == this.keyMap[17]) this.keyState &= ~6;
        if (keyCode == this.keyMap[18]) this.keyState &= ~10;
    }

    /**
     * The argument is a bit index into keyState (0 to 14 as set by onKey), not a raw key code;
     * isKeyDown(8) tests the key at keyMap[8].
     */
    public final boolean isKeyDown(int keyCode) {
        return (this.keyState & (1 << keyCode)) != 0;
    }

    /**
     * Stops updates, painting and key forwarding, and lets the screen hide itself through
     * setVisible.
     */
    public final void pause() {
        this.running = false;
        this.paused = true;
        if (this.screen != null) {
            this.screen.setVisible(false);
        }
    }

    /**
     * paused is cleared here only when there is no screen. With a screen, setVisible(true)
     * decides; InfoScreen's version clears it.
     */
    public final void resume() {
        this.running = true;
        if (this.screen != null) {
            this.screen.setVisible(true);
        } else {
            this.paused = false;
        }
    }

    /**
     * Returns null when the resource is absent or player creation throws.
     */
    private Object openPlayer(String filename, String mimeType) {
        javax.microedition.media.Player player = null;
        try {
            InputStream inStream;
            if ((inStream = this.getClass().getResourceAsStream(filename)) != null) {
                player = javax.microedition.media.PlayerFactory.createPlayer(inStream, mimeType);
            }
        } catch (Exception e) {}
        return player;
    }

    public final Object loadPlayer(String filename, String mimeType) {
        return this.openPlayer(filename, mimeType);
    }

    /**
     * Like the other player helpers, this does nothing for null, so a failed loadPlayer result can
     * be passed in.
     */
    public static void releasePlayer(Object player) {
        if (player != null) {
            ((javax.microedition.media.Player)player).close();
        }
    }

    public static void startPlayer(Object player, int times) {
        // loopFlags is fixed at 1, so every started player is first set to loop without end with
        // setLoop(-1). A MediaException from start is ignored.
        int loopFlags = 1;
        if (player != null) {
            try {
                boolean loops = (loopFlags & 1) != 0;
                if (loops) {
                    ((javax.microedition.media.Player)player).setLoop(-1);
                }
                ((javax.microedition.media.Player)player).start();
                return;
            } catch (javax.microedition.media.MediaException mediaException) {
                return;
            }
        }
    }

    public static void stopPlayer(Object player) {
        if (player != null) {
            try {
                // lets the compiler accept the media exception handler
                if (false) {
                    throw (javax.microedition.media.MediaException) null;
                }
                ((javax.microedition.media.Player)player).stop();
            } catch (javax.microedition.media.MediaException mediaException) {}
        }
    }

	/**
	 * Big-endian: 0x01020304 at offset 0 gives bytes 1, 2, 3, 4. It needs offset + 3 to lie within
	 * bytes.
	 */
	public static void writeInt(int value, byte[] bytes, int offset) {
		bytes[offset] = (byte)(value >>> 24);
		bytes[++offset] = (byte)(value >>> 16);
		bytes[++offset] = (byte)(value >>> 8);
		bytes[++offset] = (byte)value;
	}

    /**
     * Inverse of writeInt. Each & 255 undoes sign extension, so a byte of -1 contributes 255, not
     * -1.
     */
    public static int readInt(byte[] bytes, int offset) {
		return (bytes[offset] & 255) << 24 | (bytes[++offset] & 255) << 16 | (bytes[++offset] & 255) << 8 | bytes[++offset] & 255;
	}
    
    /**
     * Opens an existing store only, since false means it is not created. Returns null if the store
     * cannot be opened; if a read fails after the array is made, the entries not yet read stay
     * null.
     */
    public static byte[][] loadRecords(String filename) {
        javax.microedition.rms.RecordStore store;
        byte[][] records = null;
        try {
			records = new byte[(store = javax.microedition.rms.RecordStore.openRecordStore(filename, false)).getNumRecords()][];
			for (int i = 0, size = records.length; i < size; i++) {
				// Record IDs start at 1, so entry i comes from ID i + 1; this assumes IDs 1 to n
				// all exist.
				records[i] = store.getRecord(i + 1);
			}
        } catch (Exception e) {
            System.out.println("Error: loadRMS()");
        }
		return records;
    }
    
    /**
     * Creates the store if missing. Failures are printed, not thrown.
     */
    public static void saveRecords(String filename, byte[][] records) {
        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(filename, true);
            // The loop runs once (i = 0) and writes records[0] as record 1: added when the store
            // is empty, overwritten otherwise.
            for (int i = 0; i <= 0; i++) {
				if (store.getNumRecords() <= 0) {
					store.addRecord(records[0], 0, records[0].length);
				} else {
					store.setRecord(1, records[0], 0, records[0].length);
				}
			}
        } catch (Exception e) {
            System.out.println("Error: saveRMS()");
        }
    }

    /**
     * Returns null when the resource is absent or empty. For example, if available() reports 0 and
     * the stream holds 2500 bytes, data grows to 1024, 2048 and then 2500 bytes. On an IOException
     * the bytes read so far are returned.
     */
    public final byte[] readResource(String filename) {
        byte[] data = null;
        InputStream inStream;
        if ((inStream = this.getClass().getResourceAsStream(filename)) != null) {
            int size;
            try {
                // The size that available reports is read first, then the rest of the stream in
                // 1 KB chunks up to its end, growing the array each time.
                if ((size = inStream.available()) > 0) {
					data = new byte[size];
					new DataInputStream(inStream).readFully(data);
				}
                byte[] tmpbuf = new byte[1024];
                int bytesRead;
                while ((bytesRead = inStream.read(tmpbuf)) != -1) {
                    int pos = data != null ? data.length : 0;
                    byte[] tmp = new byte[pos + bytesRead];
                    if (data != null) {
						System.arraycopy(data, 0, tmp, 0, data.length);
					}
					System.arraycopy(tmpbuf, 0, tmp, pos, bytesRead);
                    data = tmp;
                }
            } catch (IOException e) {
				e.printStackTrace();
			}
            try {
				inStream.close();
			} catch (IOException e) {}
        }
		return data;
    }

    /**
     * Returns null when the load throws an IOException.
     */
    public static javax.microedition.ui.GameImage loadImage(String filename) {
        javax.microedition.ui.GameImage image = null;
        try {
            // lets the compiler accept the IOException handler
            if (false) {
                throw (IOException) null;
            }
			image = javax.microedition.ui.GameImage.load(filename);
        } catch (IOException e) {
			e.printStackTrace();
		}
        return image;
    }

    /**
     * The .i header holds an int image size, an int palette offset and a short palette size.
     * Frames come from file.p0, file.p1 and onward until the first missing one. The result is null
     * when there are none or on an IOException.
     */
    public final javax.microedition.ui.GameImage[] loadImageFrames(String file) {
        javax.microedition.ui.GameImage[] frames = null;
        InputStream iStream;
        if ((iStream = this.getClass().getResourceAsStream(file + ".i")) != null) {
            DataInputStream dis = new DataInputStream(iStream);
            try {
                int imageSize = dis.readInt();
                int paletteOffset = dis.readInt();
                int paletteSize = dis.readShort();
                // The .i file holds the image bytes apart from a palette block of paletteSize bytes
                // at paletteOffset; each .pN file supplies that block, giving one frame per palette.
                byte[] indBuf = new byte[imageSize];
                // With imageSize 1000, paletteOffset 40 and paletteSize 48, 40 bytes go to 0..39
                // and the next 912 to 88..999, leaving 40..87 for each palette.
                dis.readFully(indBuf, 0, paletteOffset);
                dis.readFully(indBuf, paletteOffset + paletteSize, imageSize - (paletteOffset + paletteSize));
                dis.close();
                Vector imgCache = new Vector();
                int pi = 0;
                // The same indBuf is reused: each palette overwrites the block before the next
                // image is built from the whole buffer.
                while ((iStream = this.getClass().getResourceAsStream(file + ".p" + pi)) != null) {
                    new DataInputStream(iStream).readFully(indBuf, paletteOffset, paletteSize);
                    iStream.close();
                    imgCache.addElement(javax.microedition.ui.GameImage.fromBytes(indBuf, 0, imageSize));
                    ++pi;
                }
                if (imgCache.size() > 0) {
                    frames = new javax.microedition.ui.GameImage[imgCache.size()];
                    imgCache.copyInto(frames);
                    imgCache.removeAllElements();
                }
            } catch (IOException e) {
				System.out.println("loadIndexededImage(String) - ERROR:" + e.getMessage());
			}
        }
		return frames;
    }

    /**
     * A first byte of 254 marks two-byte text: the next byte is skipped and chars are read
     * big-endian with readChar. Otherwise each byte is one char from 0 to 255. Carriage returns
     * are dropped.
     */
    public final String readText(String filename) {
        String tmp;
        tmp = null;
        boolean wideChars = false;
        InputStream inStream;
        if ((inStream = this.getClass().getResourceAsStream(filename)) != null) {
            DataInputStream dis = new DataInputStream(inStream);
            StringBuffer sb = new StringBuffer();
            // This initial ' ' is appended if the first read already hits the end of the stream,
            // so an empty resource yields a single space.
            char currentChar = ' ';
            try {
                int c = dis.readByte() & 255;
                if (c == 254) {
                    dis.readByte();
                    wideChars = true;
                    currentChar = dis.readChar();
                } else {
                    currentChar = (char)c;
                }
            } catch (IOException iOException) {}
            
            try {
                // The loop ends only by exception: end of stream returns the text, and any other
                // IOException leaves the result null.
                while (true) {
                    if (currentChar != '\r') {
                        sb.append(currentChar);
                    }
                    currentChar = wideChars ? dis.readChar() : (char)(dis.readByte() & 255);
                }
            } catch (EOFException e) {
                tmp = sb.toString();
            } catch (IOException iOException) {
			}
            
            try {
				dis.close();
			} catch (IOException iOException) {}
        }
		return tmp;
    }

    /**
     * Decodes the same way as readText but splits at '\n'. The text after the last '\n' is always
     * added, so "a\nb\n" gives "a", "b" and "". Returns null for a missing resource or a read
     * error other than end of stream.
     */
    public final String[] readLines(String filename, char breaker) {
        StringBuffer sb = new StringBuffer();
        Vector cache = new Vector();
        String[] tmp = null;
        boolean wideChars = false;
        InputStream inStream;
        if ((inStream = this.getClass().getResourceAsStream(filename)) != null) {
            DataInputStream dis = new DataInputStream(inStream);
            char currentChar = ' ';
            try {
                int c = dis.readByte() & 255;
                if (c == 254) {
                    dis.readByte();
                    wideChars = true;
                    currentChar = dis.readChar();
                } else {
                    currentChar = (char)c;
                }
            } catch (IOException iOException) {}
            
            try {
                while (true) {
					if (currentChar == '\n') {
						cache.addElement(sb.toString());
						sb.setLength(0);
					} else {
						if (currentChar != '\r') {
							sb.append(currentChar);
						}
					}
                    currentChar = wideChars ? dis.readChar() : (char)(dis.readByte() & 255);
                }
            } catch (EOFException e) {
                cache.addElement(sb.toString());
				tmp = new String[cache.size()];
                cache.copyInto(tmp);
            } catch (IOException iOException) {
			}
            
            try {
				dis.close();
			} catch (IOException iOException) {}
        }
        cache.removeAllElements();
        return tmp;
    }

    /**
     * Breaks text into lines that fit width as measured by font.stringWidth. n is where the
     * current line starts and origin the last space seen in it, and '\n' forces a break. On
     * overflow the line ends at that space, which is dropped; if no space was seen, the word is
     * cut two chars before the one that overflowed. Any exception, such as from null text, is
     * printed and the lines found so far are returned.
     */
    public static String[] wrapText(String text, int width, javax.microedition.ui.GameFont font, char breaker) {
        Vector res = new Vector();
        try {
            String tmp = "";
            short textLength = (short)text.length();
            short n = 0;
            short origin = 0;
            for (int i = 0; i < textLength; ++i) {
                char ch = text.charAt(i);
                tmp = tmp + ch;
                if (ch == ' ') {
                    origin = (short)i;
                    // A space at the very start of a line moves n past it, so lines do not begin
                    // with spaces.
                    if (i == n) {
                        origin = (short)(origin + 1);
                        n = (short)(n + 1);
                    }
                }
                if (ch == '\n') {
                    res.addElement(text.substring(n, i));
                    n = (origin = (short)(i + 1));
                    tmp = "";
                } else {
                    boolean cand = false;
                    if (font.stringWidth(tmp) > width) {
                        if (origin == n) {
                            cand = true;
                            i -= 2;
                            origin = (short)i;
                        }
                        // Take "ab cde fg" where "ab cd" fits but "ab cde" does not. At 'e' (i =
                        // 5), origin is 2, so "ab" is emitted, i becomes 2 and n becomes 3, and
                        // scanning resumes at "cde".
                        res.addElement(text.substring(n, origin));
                        i = origin;
                        if (cand) {
                            --origin;
                        }
                        ++origin;
                        n = origin;
                        tmp = "";
                    }
                }
            }
            // The remainder after the last break is added only if it is not empty.
            if (n < textLength) {
                res.addElement(text.substring(n, text.length()));
            }
        } catch (Exception e) {
            System.out.println("Frag: " + e.toString());
        }
        String[] arr = new String[res.size()];
        res.copyInto(arr);
        res.removeAllElements();
        return arr;
    }
}
