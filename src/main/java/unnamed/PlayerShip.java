package unnamed;

import java.io.IOException;
import javax.microedition.ui.GameGraphics;
import javax.microedition.ui.GameImage;

/**
 * Player-controlled ship: movement, fuel, collisions and drawing.
 */
public final class PlayerShip
{
	/**
	 * the current player's ship image
	 */
	private Sprite shipSprite;
	
	/**
	 * Index into the flame offset tables and ship frame; 2 is upright, lower values lean left and
	 * higher ones lean right.
	 */
	private byte pose; //left/center/right pose
	
	/**
	 * the explosion shown when the ship is destroyed
	 */
	private Sprite explosionSprite;

	// The current player's position in level coordinates
	public int posX;
	public int posY;
	
	// the velocity of the current player
	private int velX;
	private int velY;
	
	/**
	 * the collision box of the ship
	 */
	private Bounds hitbox;
	
	private boolean firing;
	public boolean dead;
	/**
	 * set once the ship has reached the top of the level.
	 */
	public boolean reachedTop;
	
	public int score;
	public int lives;
	public int nextExtraLife;
	public short fuel;
	
	/**
	 * the flame sprites drawn while firing
	 */
	private Sprite[] flames;
	//Per pose: {flame sprite index, x offset, y offset}, or null for no flame.
	private byte[][] leftFlameOffsets = new byte[][] {
			null, null, null, new byte[] {3, -11, 9}, new byte[] {4, -10, 6}};
	private byte[][] centerFlameOffsets = new byte[][] {
			new byte[] {1, 5, 11}, new byte[] {1, 3, 12}, new byte[] {0, 0, 11}, new byte[] {3, -3, 12}, new byte[] {3, -5, 11}};
	private byte[][] rightFlameOffsets = new byte[][] {
			new byte[] {2, 10, 6}, new byte[] {1, 11, 10}, null, null, null};
		
	private Level level;

	/**
	 * Frames left until the velocities drift back.
	 */
	private int frameCounter;
	
	/**
	 * 
	 * @param level the level the ship flies in
	 */
	public PlayerShip(Level level)
	{
		this.level = level;
		
		//E: Set up hitbox
		hitbox = new Bounds((byte) -11, (byte) -8, (byte) 9, (byte) 5);
	}
	
	public final void loadImages()
	{
		try
		{
			// lets the compiler accept the IOException handler
			if (false)
			{
				throw (IOException) null;
			}
			shipSprite = new Sprite(GameImage.load("/nave1_t.png"), 16, 13, 5, 0, 0);
			
			flames = new Sprite[5];
			flames[0] = new Sprite(GameImage.load("/fuego1_t.png"), 4, 0, 3, 0, 1);
			flames[1] = new Sprite(GameImage.load("/fuego2_t.png"), 2, 2, 3, 0, 1);
			flames[2] = new Sprite(GameImage.load("/fuego3_t.png"), 1, 1, 3, 0, 1);
			flames[3] = new Sprite(GameImage.load("/fuego4_t.png"), 6, 2, 3, 0, 1);
			flames[4] = new Sprite(GameImage.load("/fuego5_t.png"), 9, 1, 3, 0, 1);
			
			// Loop frame -1 plays the explosion once, then it is no longer drawn.
			explosionSprite = new Sprite(GameImage.load("/explosion_t.png"), 16, 16, 4, -1, 2);
		}
		catch(IOException e) {}
	}

	public final void unloadImages()
	{
		this.shipSprite = null;
		this.flames = null;
		this.explosionSprite = null;
	}
	
	public final void reset()
	{
		posX = level.startX;
		posY = level.startY;
		velY = 0;
		velX = 0;
		dead = false;
		firing = false;
		reachedTop = false;
		fuel = 128;
		pose = 2;
		level.focusCamera(posX, posY);
		frameCounter = 5;
	}
	
	private void explode()
	{
		if(!dead)
		{  
			// The dead guard means a life is lost only once per death.
			lives--;
			explosionSprite.setFrame(0);
			dead = true;
		}
	}

	public final void draw(GameGraphics g)
	{
		int drawX = level.toScreenX(posX);
		int drawY = level.toScreenY(posY);
		if(!dead)
		{
			if(firing)
			{
				//Draw flame sprites:
				byte[] lft = leftFlameOffsets[pose];
				if(lft != null)
				{
					flames[lft[0]].draw(drawX + lft[1], drawY + lft[2], g);
					// Each flame advances only while drawn, so flames animate only during firing.
					flames[lft[0]].advance();
				}
				byte[] ctr = centerFlameOffsets[pose];
				if(ctr != null)
				{
					flames[ctr[0]].draw(drawX + ctr[1], drawY + ctr[2], g);
					flames[ctr[0]].advance();
				}
				byte[] rht = rightFlameOffsets[pose];
				if(rht != null)
				{
					flames[rht[0]].draw(drawX + rht[1], drawY + rht[2], g);
					flames[rht[0]].advance();
				}
			}
			
			//Draw ship sprite:
			shipSprite.setFrame(pose);
			shipSprite.draw(drawX, drawY, g);
		}
		else
		{
			//Draw explosion image.
			explosionSprite.draw(drawX, drawY, g);
			explosionSprite.advance();
		}
	}
	
	public final void update()
	{
		if(dead) return;
		
		//update frame counter. Velocities drift back only every 5 frames
		frameCounter--;
		
		//Update velocity based on keys pressed.
		if(fuel > 0 && (GameEngine.instance.keyState & 0x111) != 0)
		{
			if(velY > -4) velY--;
			if(fuel > 0) fuel--;
			firing = true;
		}
		else
		{
			// Gravity and the sideways drift back apply only when the counter reaches 0, so every
			// fifth update.
			if(frameCounter == 0 && velY < 10) velY++;
			firing = false;
		}
		if((GameEngine.instance.keyState & 0x404) != 0)
		{
			if(velX > -3) velX--;
			// Pose moves one step per update towards the held direction, giving a gradual lean.
			if(pose > 0) pose--;
		}
		else
		{
			if(frameCounter == 0 && velX < 0) velX++;
			if(pose < 2) pose++;
		}
		if((GameEngine.instance.keyState & 0x808) != 0)
		{
			if(velX < 3) velX++;
			if(pose < (shipSprite.frameCount-1)) pose++;
		}
		else
		{
			if(frameCounter == 0 && velX > 0) velX--;
			if(pose > 2) pose--;
		}
		
		//reset frame counter.
		if(frameCounter == 0) frameCounter = 5;
		
		//Update position:
		posX += velX;
		posY += velY;
		level.focusCamera(posX, posY);
		
		//If below the lava level
		if(posY + hitbox.bottom > level.lavaLevel)
		{
			//Dead.
			explode();
			return;
		}
		
		//Perform collision checks:
		int collisionTileIndex = level.checkCollision((short)posX, (short)posY, hitbox);
			
		// -2 is handled as a fatal hit and -1 as no hit; other values index tileData.
		if(collisionTileIndex == -2)
		{
			explode();
		}
		else if(collisionTileIndex != -1)
		{
			//What tile is it?
			switch(level.tileData[collisionTileIndex])
			{
				//E: Tiles that can be passed through.
				case 0x03:
				case 0x33:
				case 0x39: //OK
				{
					break;
				}
				case 0x34: //Fuel
				{
					fuel += 50;
					if(fuel > 128) fuel = 128;
					// The tile becomes 3, a pass-through tile, so pickups count only once.
					level.tileData[collisionTileIndex] = 3;
					break;
				}
				case 0x35: //Point
				{
					score += 25;
					// Only one extra life per coin, with the next threshold raised by 5000.
					if(score >= nextExtraLife)
					{
						//Give an extra life
						lives++;
						nextExtraLife += 5000;
					}
					level.tileData[collisionTileIndex] = 3;
					level.coinsCollected++;
					break;
				}
				case 0x36: //Life
				{
					// Lives from this tile are capped at 9; score-based extra lives are not.
					if(lives < 9) lives++;
					level.tileData[collisionTileIndex] = 3;
					break;
				}
				default:
				{
					//If it reached here, it means we're solid. We're dead then.
					explode();
					break;
				}
			}
		}
		
		//Check if we're at the top now or not
		if(posY < 16)
			reachedTop = true;
	}
	
}
