import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen. Every call to paint advances the game by one frame: it scrolls the background,
 * spawns, moves and collides every object, updates score and life, and then draws. Speeds and
 * waits below are therefore counted in paint calls, not in time.
 */
public class HFAnimationCanvas extends Canvas implements CommandListener {
	private Random random;
	private HoverForce midlet;
	private Command cmClose;

	// image of the background
	Image bck = null;
	// image of the scoreboard
	Image heart = null;
	// image of the points symbol
	Image points = null;
	// image of user and its firing animation
	Image user1 = null;
	Image user2 = null;
	// image of ammo amount
	Image ammoImage = null;
	// the user's missile
	Image userMissile = null;
	// enemy helicopter
	Image enemyHeli1a = null;
	Image enemyHeli1b = null;
	// explosions
	Image ex1 = null;
	Image ex2 = null;
	Image ex3 = null;
	Image ex4 = null;
	Image ex5 = null;
	// life symbol
	Image upperBar = null;
	Image lowerBar = null;
	Image blackout = null;
	// enemy helicopters missiles
	Image enemyHeliMissile = null;
	// enemy trucks
	Image enemyTruck = null;
	Image enemyTruckLeft = null;
	Image enemyTruckRight = null;
	Image enemyTruckStraight = null;
	// truck missiles
	Image TruckMissile = null;
	
	
	// truck ammo
	Image ammoTruck = null;
	
	// life aid
	Image lifeAid = null;
	Image bonusLife = null;
	
	// truck fuel
	Image fuelTruck = null;
	Image whichTruck = null;
	// game over
	Image gameover = null;

	// timers
	private Timer tm;
	private Timer m_scheduler;
	private HFAnimateTimerTask tt;
	
	private int width; // width of the screen
	private int height; // height of the screen

	int keyTest;

	// all the variables starting with val are used to determine certain
	// boundaries that the program will check against
	// for example, since elements will be displayed at different locations
	// depending on the screen size, certain checks against the location (case
	// statements) are done using some prior calculations done here

	private int heightDiff;
	private int widthDiff;


	// upper limit
	int upperY;
	// lower limit
	int lowerY;

	// right bound
	int rightX;
	// left bound
	int leftX;

	// x and y coordinates for the background
	int bckgrndX;
	int bckgrndY;

	// sizes of the background
	int actualSizeX;
	int actualSizeY;

	// these starting clips will be used to adjust the position of all images
	// displayed, in order to keep the images static on all phones
	int startClipX;
	int xSize;
	int startClipY;
	int ySize;

	Font theFont;

	// values that reference lifebar image (changes)
	int theLife;
	String stringTheLife;

	// values that reference score posistions (changes)
	int scorePosX;
	int scorePosY;
	// values that refrence the points symbol
	int pointsX;
	int pointsY;

	int theScore;
	String stringTheScore;

	boolean changeDisplay = false;

	// user image position coordinates (changes)
	int userX;
	int userY;
	
	// game over
	int gameOverX;
	int gameOverY;

	// background image (changes)
	int bckBottomX;
	int bckBottomY;
	int bckBottomY2;
	int bckBottomX2;

	// these boolean values are required for the background
	// setup, see paint() for further details
	boolean displayBckBottom2 = false;
	boolean displayBckBottom1 = true;

	// val image number value references
	int valA;
	int valB;
	int valC;

	// left limit for user X axis
	int val1;
	// right limit for user X axis
	int val2;
	// top limit for the user's missile
	int val3;
	// starting y coordinate for enemy trucks
	int val4;
	// left x coordinate used when placing new enemies
	int val5;
	// upper limit for user Y axis
	int val6;
	// lower limit for user Y axis
	int val7;
	// top limit used for generating enemy helicopters
	int val8;
	// top limit used for generating ammo and fuel trucks
	int val9;
	// top limit used for generating life aid (powerups)
	int val10;

	// the starting y coordinate from which the enemy will
	// be displayed and moved down
	int startDisplayEnemy;
	// the y coordinate at which the enemy is dissapeared and
	// can no longer be moved down
	int endDisplayEnemy;

	// count for which state the helicopter is currently in
	int userImageCycle;

	// position of the ammo symbol
	int ammoImageX;
	int ammoImageY;
	//position of the ammo counter
	int ammoTextX;
	
	int ammoAmount;
	String stringAmmoAmount;
	
	// user missile coordinates (changes)
	int userMissileX;
	int userMissileY;
	
	// is the helicopter firing?
	boolean userFire = false;

	// enemy helicopter coordinates
	int enemyHeliX;
	int enemyHeliY;

	// should the enemy be displayed,
	// and should it be reset to the top
	boolean displayEnemyHeli = false;
	boolean resetEnemyHeli = true;
	boolean countDownEnemyHeli = false;

	// enemy state
	int cycleEnemyHeli;

	// proximity between the user's missile
	// and the enemy (used for collision detection)
	int userMissileProxX;
	int userMissileProxY;

	// enemy explosion position
	boolean displayExplosion = false;
	int exX;
	int exY;
	int exploCycle;
	
	// generic proximity value for collision detection
	int userProxX;
	int userProxY;

	// position of the life bar symbol
	int lifeBarImageX;
	int lifeBarImageY;
	int movingLifeBarImageX;

	// enemy helicopter's missiles
	int enemyHeliMissileX;
	int enemyHeliMissileY;
	boolean enemyHeliFire = false;
	// the y coordinates between which the helicopter will fire
	int enemyFireStart;
	int enemyFireEnd;

	int enemyMissileProxX;
	int enemyMissileProxY;

	// users explosion
	boolean displayUserHitExplo = false;
	int userHitExploX;
	int userHitExploY;
	int cycleUserHitExplo;
	
	
	// the enemy trucks
	int enemyTruckX;
	int enemyTruckY;
	// should the enemy truck be displayed?
	boolean displayEnemyTruck = false;
	boolean countDownEnemyTruck = false;
	boolean resetEnemyTruck = true;
	// even though there is only one enemy truck,
	// the left, right and straight ways can be represented
	// using three different values demarcing the ranges
	int TruckLeft;
	int TruckCentre;
	int TruckRight;
	boolean displayTruckMissile = false;
	int TruckMissileX;
	int TruckMissileY;
	// the users hit explo
	int userHitTruckExploX;
	int userHitTruckExploY;
	boolean displayUserHitTruckExplo = false;
	int cycleUserHitTruckExplo;
		
	// the ammo truck coordinates
	int ammoTruckX;
	int ammoTruckY;
	// should the ammo truck be displayed?
	boolean displayAmmoTruck = false;
	boolean resetAmmoTruck = true;
	boolean countDownAmmoTruck = false;


	int distBetTrucks;
		
	// the life aid coordinates
	int lifeAidX;
	int lifeAidY;
	// should the life aid be displayed?
	boolean displayLifeAid = false;
	boolean resetLifeAid = true;
	boolean countDownLifeAid = false;
	
	
	// use a combination of random and determine to
	// decide which truck will appear
	int determineTruck;
	
	// game over
	boolean gameOver = false;





	public HFAnimationCanvas(HoverForce midlet) {
		this.midlet = midlet;
		this.width = super.getWidth();
		this.height = super.getHeight();
		random = new Random();
		cmClose = new Command("Close", Command.SCREEN, 1);
		addCommand(cmClose);
		setCommandListener(this);
		initialiseItems();
				
		tm = new Timer();
		tt = new HFAnimateTimerTask(this);
		// Starts at once and repeats every 100 ms. The key handlers write into tt, so it must
		// exist before any key event.
		tm.schedule(tt, 0, 100);
	}



	/**
	 * Runs every time the canvas is shown. It recomputes the layout for the current screen and
	 * resets score to 0, life to 5 and ammo to 10.
	 */
	protected void showNotify() {
		// set the font size and type of text to be used
		theFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
			
		// start with the heightDiff and widthDiff values which will
		// be used to clip the image in cases where the size of
		// the background image is larger then the size of the screen

		// if the height of the screen is less than the height of the background
		// image (which is 110), the value of heightDiff is calculated
		// this is the difference between these heights divided by 2
		if (this.height < 110) {
			// Half of the amount by which the 110-pixel background exceeds the screen. Height 100
			// gives 5; height 101 gives 4 after integer division.
			this.heightDiff = 110 - this.height;
			this.heightDiff /= 2;
		} else
			this.heightDiff = 0;
		// same thing as above for the width value
		if (this.width < 110) {
			this.widthDiff = 110 - this.width;
			this.widthDiff /= 2;
		} else
			this.widthDiff = 0;

		// the actual size of the background is obtained here
		this.actualSizeX = (this.width - 110) / 2;
		this.startClipX = 0 + this.actualSizeX;
		this.xSize = this.width - actualSizeX * 2;
		this.actualSizeY = (this.height - 110) / 2;
		this.startClipY = 0 + this.actualSizeY;
		this.ySize = this.height - actualSizeY * 2;

		// from the size of the background and the screen, the val
		// values are now accurately defined

		// the left, right, upper and lower limits
		this.upperY = startClipY;
		this.lowerY = startClipY + ySize;
		this.leftX = startClipX;
		this.rightX = startClipX + xSize;

		// the mid x position and mid y position of the background image
		// since this image is adjusted to move at full speed with no possible
		// clipping when used on different devices the mid x position is
		// just the
		// width of the screen divided by 2
		this.bckgrndX = this.width / 2;
		// the mid y position is calculated from the half of the height of the
		// screen, and adjusted by heightDiff (the same thing done for the
		// width)
		// - heightDiff is used because the starting upperY value is always the
		// initial position (since the background is moved)
		this.bckgrndY = (this.height / 2) - heightDiff;

		// the score labels position (the score numbers)
		this.scorePosX = leftX + (80 - widthDiff);
		this.scorePosY = upperY + (10 + heightDiff);
		// the points symbol used to display score
		this.pointsX = leftX + (95 - widthDiff);
		this.pointsY = upperY + (5 + heightDiff);

		
		this.gameOverX = this.width/2;
		this.gameOverY = this.height/2;
		
		// numerical value of the score
		stringTheScore = "0";
		theScore = 0;

		// initial value of the life bar
		theLife = 5;

		// the starting position (mostly off the screen) for the background
		// image
		this.bckBottomY = upperY + (55 + heightDiff);
		this.bckBottomX = this.width / 2;
		this.bckBottomY2 = upperY + (165 + heightDiff);

		// used to adjust these values to ultilize the whole background image
		// the image valA is reached at this stage
		this.valA = upperY + (55 + heightDiff);
		// valC is the final value, at which an image is no longer displayed
		this.valC = upperY + (165 + heightDiff);
		// valB is the position the next image is set to once valA is reached
		this.valB = upperY - (55 - heightDiff);

		// the userX starting position is the midpoint between the left and right
		// values (leftX and rightX), more precisely half of the width of the
		// screen if the screen doesnt need to be clipped
		this.userX = this.width / 2;
		// userY position is adjusted by heightDiff. Although X is drawn with
		// respect to the midscreen and so does not need to be adjusted, the Y
		// coordinate will be drawn with respect to the top left corner, and
		// therefore needs heightDiff
		this.userY = upperY + (90 - heightDiff);

		// left limit for the user
		this.val1 = leftX + (15 + widthDiff);
		// right limit for the user
		this.val2 = rightX - (15 + widthDiff);

		this.val3 = upperY - (5 + heightDiff);

		// the starting y value for the enemy truck
		this.val4 = upperY - (70 + heightDiff);

		// left x value for placing new enemies
		this.val5 = leftX + (15 + heightDiff);

		// the upper limit for the user
		this.val6 = upperY + (15 + heightDiff);

		// the lower limit
		this.val7 = lowerY - (15 + heightDiff);

		// the upper heli limit
		this.val8 = upperY - (300 + heightDiff);
		
		// the upper ammo and fuel truck limit
		this.val9 = upperY - (400 + heightDiff);
		
		// the upper life aid limit
		this.val10 = upperY - (600 + heightDiff);

		// the starting y value for displaying the enemy
		this.startDisplayEnemy = upperY - (20 + heightDiff);
		// the disappearing y value for displaying the enemy
		this.endDisplayEnemy = upperY + (130 + heightDiff);

		// the image cycle that will allow the character to flap its wings
		this.userImageCycle = 0;

		
		this.userX = bckgrndX;
		this.userY = upperY + (95 - heightDiff);
		
		this.ammoAmount = 10;
		stringAmmoAmount = "10";
		
		// position for the ammo symbol
		this.ammoImageX = leftX + (5 + widthDiff);
		// position for the ammo counter
		this.ammoTextX = leftX + (15 + widthDiff);
		// the ammo symbol and ammo counter is on the same y coordinates
		this.ammoImageY = lowerY - (7 + heightDiff);
		
		// defines the starting enemy animation state
		this.cycleEnemyHeli = 0;
			
		// the life bar symbol position
		this.lifeBarImageX = leftX + (13 + widthDiff);
		this.lifeBarImageY = upperY + (5 + heightDiff);

		// the moving part of the life bar starts at the life bar position
		// and is moved left by 4 for every life lost
		this.movingLifeBarImageX = leftX + (13 + widthDiff);

		// the range of the enemy missile firing
		this.enemyFireStart = upperY + (0 + heightDiff);
		this.enemyFireEnd = upperY + (60 + heightDiff);

		
		// set the initial value for the users hit explo animation
		this.cycleUserHitExplo = 0;
		
		
		// trucks range
		this.TruckLeft = bckgrndX - 15;
		this.TruckRight = bckgrndX + 15;

		
		// set the initial value for the users hit explo animation
		this.cycleUserHitTruckExplo = 0;
		
		//set the initial truck determine value to zero
		this.determineTruck = 0;
		
		
	}



	public void initialiseItems() {

		// create the life bar black image
		blackout = Image.createImage(23, 4);
		// The black backing for the life bar is drawn in code rather than loaded.
		Graphics g = blackout.getGraphics();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 23, 4);
		
		
		
		// get images
		try {
			// background
			bck = Image.createImage("/bck1.png");
			// score symbol
			points = Image.createImage("/score.png");
			// helicopters
			user1 = Image.createImage("/heli3a.png");
			user2 = Image.createImage("/heli3b.png");
			// ammo symbol
			ammoImage = Image.createImage("/ammoAmt.png");
			// user missile
			userMissile = Image.createImage("/userMissile.png");
			// explosions
			ex1 = Image.createImage("/ex1.png");
			ex2 = Image.createImage("/ex2.png");
			ex3 = Image.createImage("/ex3.png");
			ex4 = Image.createImage("/ex4.png");
			ex5 = Image.createImage("/ex5.png");
			//the enemy helicopters
			enemyHeli1a = Image.createImage("/enemyHeli2a.png");
			enemyHeli1b = Image.createImage("/enemyHeli2b.png");
			// image of the life bar	
			upperBar = Image.createImage("/upperBar.png");
			lowerBar = Image.createImage("/lowerBar.png");
			// enemy helicopter missile
			enemyHeliMissile = Image.createImage("/enemyMissile.png");
			// enemy trucks
			enemyTruckRight = Image.createImage("/enemyTruckLeft.png");
			enemyTruckLeft = Image.createImage("/enemyTruckRight.png");
			enemyTruckStraight = Image.createImage("/enemyTruckStraight.png");
			// enemy truck turrent missile
			TruckMissile = Image.createImage("/turrentMissile.png");
			// truck ammo
			ammoTruck = Image.createImage("/enemyTruckAmmo.png");
			
			// life aid
			lifeAid = Image.createImage("/bonusPoints.png");
			// truck fuel
			fuelTruck = Image.createImage("/enemyTruckFuel.png");
			// gameover
			gameover = Image.createImage("/gameover.png");
			
		} catch (Exception e) {
			// All images load in one try block. A failure leaves that image and every later one
			// null, and only prints a message.
			System.out.println("error with image load: " + e);
		}

	}
	
	
	public void paint(Graphics g) {
		
		// set the background color(black) and fill it
		g.setColor(0, 0, 0);
		// The whole screen is cleared to black before the clip is set, so the area outside the
		// 110-pixel window stays black.
		g.fillRect(0, 0, this.width, this.height);
		
		// set the clip region using start clip values calculated earlier
		// these values ensure that the image is not stretched no matter
		// what the screen size
		g.setClip(startClipX, startClipY, xSize, ySize);

		// Two copies of the background scroll down one pixel per frame. When a copy's centre
		// reaches valA, its top meets the clip top. The other copy is then placed at valB, exactly
		// 110 pixels higher, so no gap opens. At valC a copy has moved fully below and stops
		// drawing. These tests use ==, so they only fire while both copies move by exactly 1 per
		// frame.
		if (bckBottomY == valA) {
			displayBckBottom2 = true;
			bckBottomY2 = valB;
		} else if (bckBottomY == valC) {
			displayBckBottom1 = false;
		}
		if (bckBottomY2 == valA) {
			displayBckBottom1 = true;
			bckBottomY = valB;
		} else if (bckBottomY2 == valC) {
			displayBckBottom2 = false;
		}
		if (displayBckBottom1) {
			g.drawImage(bck, bckBottomX, bckBottomY, Graphics.VCENTER | Graphics.HCENTER);
			bckBottomY++;
		}
		if (displayBckBottom2) {
			g.drawImage(bck, bckBottomX, bckBottomY2, Graphics.VCENTER | Graphics.HCENTER);
			bckBottomY2++;
		}
		
		// Checked before anything moves. gameOver replaces the repeating timer, but this frame
		// still runs to the end and draws the game over image.
		if (theLife <= 0) {
			gameOver = true;
			gameOver();
		}
		
		
// ********** LIFE AID **********//
				
		
		
		if (resetLifeAid) {

			// The unsigned shift clears the sign bit, so the remainder is 0..5 rather than
			// possibly negative. This gives six lanes: val5, val5+10, up to val5+50.
			this.lifeAidX = ((random.nextInt()>>>1) % 6) * 10 + val5;
			this.lifeAidY = val10;

			resetLifeAid = false;
			countDownLifeAid = true;
			displayLifeAid = false;
		}

		if (countDownLifeAid) {
			// Objects wait off screen, moving down 1 pixel per frame, until they pass
			// startDisplayEnemy. From val10 the life aid needs 581 frames; the enemy truck needs
			// 51 frames from val4.
			if (lifeAidY > startDisplayEnemy) {
				countDownLifeAid = false;
				displayLifeAid = true;
			} else {
				lifeAidY++;
			}
		}
		if (displayLifeAid) {
			userProxX = Math.abs(userX-lifeAidX);
			userProxY = Math.abs(userY-lifeAidY);
			// Pickup needs the user within 15 pixels on both axes.
			if ((userProxX < 15) & (userProxY < 15)) {
				displayLifeAid = false;
				countDownLifeAid = false;
				resetLifeAid = true;
							
				// The pickup restores all 5 lives, puts the life bar back to full and adds 40
				// points.
				theLife = 5;
				movingLifeBarImageX = lifeBarImageX;
	
				theScore = theScore + 40;
				changeDisplay = true;
											
			} 

			
			// check if the enemy has gone to disappear value (the limit)
			// if it has, no need to display it any further		
			if (lifeAidY > endDisplayEnemy) {
				displayLifeAid = false;
				countDownLifeAid = false;
				resetLifeAid = true;
			} else {
				lifeAidY++;
			}
		}

				
		
	// ********** END LIFE AID **********//
		
		
	// ********** AMMO TRUCK **********//
		
	
		if (resetAmmoTruck) {
			// RESET THE AMMO BEFORE ENEMY TRUCK
			resetAmmoTruck = false;
			this.ammoTruckX = ((random.nextInt()>>>1) % 6) * 10 + val5;
			// The ammo truck ends up 30 pixels from enemyTruckX, on its centre side. This block
			// runs before the enemy truck block, so enemyTruckX is the one from its previous
			// spawn, 0 on the first frame.
			if(enemyTruckX >= bckgrndX){
				this.ammoTruckX = enemyTruckX - 30;
			}else if(enemyTruckX < bckgrndX){
				this.ammoTruckX = enemyTruckX + 30;
			}
			this.ammoTruckY = val9;
			
			displayAmmoTruck = false;
			countDownAmmoTruck = true;	
		
			// The image is fixed at spawn: determineTruck 0 gives the ammo truck, 1 the fuel
			// truck.
			if(determineTruck==0){
				whichTruck = ammoTruck;
			}else if(determineTruck==1){
				whichTruck = fuelTruck;
			}
		}

		if (countDownAmmoTruck) {
			if (ammoTruckY > startDisplayEnemy) {
				countDownAmmoTruck = false;
				displayAmmoTruck = true;
			} else {
				ammoTruckY++;
			}
		}
		if (displayAmmoTruck != false) {
			
			// Targets are tested in the order ammo truck, enemy truck, helicopter, and the first
			// hit clears userFire. One missile therefore destroys at most one target. The hit
			// tests use the missile position from the previous frame's move.
			if(userFire){
			// check for missile impact with the truck
			// using proximity calculation
			userMissileProxX = Math.abs(userMissileX-ammoTruckX);
			userMissileProxY = Math.abs(userMissileY-ammoTruckY);
			// Truck hit box is 10 x 20 pixels; the helicopter's is 10 x 15.
			if ((userMissileProxX < 10) & (userMissileProxY < 20)) {
				displayExplosion = true;
				displayAmmoTruck = false;
				countDownAmmoTruck = false;
				resetAmmoTruck = true;

				exX = ammoTruckX;
				exY = ammoTruckY;
				exploCycle = 0;
				userFire = false;

				

				
				// an ammo truck refills the ammo; the next truck
				// alternates between ammo and fuel
							
						if(determineTruck==0){
							// The refill sets ammo to 10 rather than adding to it. The counter
							// updates because changeDisplay is set below.
							ammoAmount = 10;
							determineTruck = 1;
						}else if(determineTruck==1){
							determineTruck = 0;
						}
						
					
					
					theScore = theScore + 20;
					changeDisplay = true;
					
					
				
			}
			}

			
			// check if the enemy has gone to disappear value (the limit)
			// if it has, no need to display it any further
			if (ammoTruckY > endDisplayEnemy) {
				displayAmmoTruck = false;
				countDownAmmoTruck = false;
				resetAmmoTruck = true;
			} else {
				
				ammoTruckY++;
			}
		}


		
		// ********* END AMMO TRUCK **********//
		
	// ********** ENEMY TRUCK **********//
	

		if (resetEnemyTruck) {
				
			// RESET THE ENEMY TRUCK AFTER AMMO
			resetEnemyTruck = false;
			this.enemyTruckX = ((random.nextInt()>>>1) % 6) * 10 + val5;
			
			// Keeps the two trucks at least 20 pixels apart. A distance of -20..0 moves the enemy
			// 40 left or 20 right, and 1..20 moves it 20 left or 40 right. Example: ammo at 60 and
			// enemy at 70, left of centre, give distance -10; the enemy moves to 90, now 30 apart.
			this.distBetTrucks = ammoTruckX - enemyTruckX;
			if((distBetTrucks <= 0) & (distBetTrucks >= -20)){
				if(enemyTruckX >= bckgrndX){
						enemyTruckX = enemyTruckX - 40;
				}else if(enemyTruckX < bckgrndX){
						enemyTruckX = enemyTruckX + 20;
				}
			}
			else if ((distBetTrucks > 0) & (distBetTrucks <= 20)){
				if(enemyTruckX >= bckgrndX){
					enemyTruckX = enemyTruckX - 20;
				}else if(enemyTruckX < bckgrndX){
					enemyTruckX = enemyTruckX + 40;
				}
			}
					
					
			
			

			this.enemyTruckY = val4;

			countDownEnemyTruck = true;
			displayEnemyTruck = false;
		}

		if (countDownEnemyTruck) {
			if (enemyTruckY > startDisplayEnemy) {
				countDownEnemyTruck = false;
				displayEnemyTruck = true;
			} else {
				enemyTruckY++;
			}
		}
		if (displayEnemyTruck) {
						
			if(userFire){
			// check for missile impact with the truck
			// using proximity calculation
			userMissileProxX = Math.abs(userMissileX-enemyTruckX);
			userMissileProxY = Math.abs(userMissileY-enemyTruckY);
			if ((userMissileProxX < 10) & (userMissileProxY < 20)) {
				displayExplosion = true;
				displayEnemyTruck = false;
				countDownEnemyTruck = false;
				resetEnemyTruck = true;

				exX = enemyTruckX;
				exY = enemyTruckY;
				exploCycle = 0;
				userFire = false;

				
				// the enemy is hit, increase the score
				theScore = theScore + 20;
				changeDisplay = true;
						
			}
			}
			
			// if the enemy truck is between this distances, then it will fire
			if(((enemyTruckY >= enemyFireStart) & (enemyTruckY < enemyFireEnd))
				& (displayUserHitTruckExplo != true) & (displayTruckMissile != true)){
				displayTruckMissile = true;
				// truck is either straight, left or right
				// the start missile coordinates are turret posistion and bias for 
				// graphic generation issues
				if (enemyTruck == enemyTruckStraight){
					TruckMissileX = enemyTruckX;
					TruckMissileY = enemyTruckY - 5;
				}else if (enemyTruck == enemyTruckLeft){
					TruckMissileX = enemyTruckX + 15;
					TruckMissileY = enemyTruckY - 5;
				}else if (enemyTruck == enemyTruckRight){
					TruckMissileX = enemyTruckX - 15;
					TruckMissileY = enemyTruckY - 5;
				}
			}

			
			// check if the enemy has gone to disappear value (the limit)
			// if it has, no need to display it any further
			if (enemyTruckY > endDisplayEnemy) {
				displayEnemyTruck = false;
				countDownEnemyTruck = false;
				resetEnemyTruck = true;
			} else {
				// movement of the enemy truck
				// firstly, check if it is left of the left bound
				if(enemyTruckX < TruckLeft){
					// if so, check if user is left from it, "straight" mode
					if(userX < TruckLeft){
						if(enemyTruck != enemyTruckStraight){
							enemyTruck = enemyTruckStraight;  
						}

					}else{
						if(enemyTruck != enemyTruckLeft){
							enemyTruck = enemyTruckLeft;
						}
					}					
				}else if(enemyTruckX > TruckRight){
					if(userX > TruckRight){
						if(enemyTruck != enemyTruckStraight){
							enemyTruck = enemyTruckStraight;  
						}

					}else{
						if(enemyTruck != enemyTruckRight){
							enemyTruck = enemyTruckRight;
						}
					}	
				}else if((enemyTruckX >= TruckLeft) & (enemyTruckX <= TruckRight)){
					if(userX > TruckRight){
						if(enemyTruck != enemyTruckLeft){
							enemyTruck = enemyTruckLeft;
						}
					}else if(userX < TruckLeft){
						if(enemyTruck != enemyTruckRight){
							enemyTruck = enemyTruckRight;
						}
					}else if((userX <= TruckRight) & (userX >= TruckLeft)){
						if(enemyTruck != enemyTruckStraight){
							enemyTruck = enemyTruckStraight;
						}
					}
				}
				enemyTruckY++;				
			}
		}

		
		if(displayTruckMissile){
			// displays the enemy truck's mssile if it has been ignited
			// in this loop, it will also move
			if(!displayUserHitTruckExplo){
			enemyMissileProxX = Math.abs(userX - TruckMissileX);
			enemyMissileProxY = Math.abs(userY - TruckMissileY);
			
			// collision detection
			if((enemyMissileProxX < 10) & (enemyMissileProxY < 10)){
				displayTruckMissile = false;
				
				// Each hit costs one life. paint ends the game at the start of the next frame once
				// theLife reaches 0.
				theLife--;
				// moving life bar
				movingLifeBarImageX = movingLifeBarImageX - 4;
				
				displayUserHitTruckExplo = true;
				userHitTruckExploX = TruckMissileX;
				userHitTruckExploY = TruckMissileY;
				cycleUserHitTruckExplo = 0;
			}
			}
			
			
			// if missile reaches the bottom, make it dissapear,
			// otherwise increase the y coordinate
			
			if (TruckMissileY >= endDisplayEnemy){
				displayTruckMissile = false;				
			}else{
				
				// moving missile toward the user
				// first check if it is to the left side of the user
				if(TruckMissileX < userX){
					TruckMissileX++;
					// else check if it is to the right side
				}else if (TruckMissileX > userX){
					TruckMissileX--;
				}
				

				// Falls 3 pixels a frame while steering only 1 pixel sideways.
				TruckMissileY = TruckMissileY + 3;
			}
		}


		
	// ********* END ENEMY TRUCK **********//	
		

	// ********** ENEMY HELICOPTER **********//
		
	
		if (resetEnemyHeli) {

			this.enemyHeliX = ((random.nextInt()>>>1) % 6) * 10 + val5;
			this.enemyHeliY = val8;

			resetEnemyHeli = false;
			countDownEnemyHeli = true;
			displayEnemyHeli = false;
		}

		if (countDownEnemyHeli) {
			if (enemyHeliY >= startDisplayEnemy) {
				displayEnemyHeli = true;
				countDownEnemyHeli = true;
			} else {
				// The helicopter descends 3 pixels a frame from val8. It reaches startDisplayEnemy
				// after about 94 frames (280 / 3, rounded up).
				enemyHeliY = enemyHeliY + 3;
			}
		}

		if (displayEnemyHeli) {
						
			if(userFire){
			// check for missile impact with the helicopter
			// using proximity calculation
			userMissileProxX = Math.abs(userMissileX-enemyHeliX);
			userMissileProxY = Math.abs(userMissileY-enemyHeliY);
			if ((userMissileProxX < 10) & (userMissileProxY < 15)) {
				displayExplosion = true;
				displayEnemyHeli = false;
				countDownEnemyHeli = false;
				resetEnemyHeli = true;

				exX = enemyHeliX;
				exY = enemyHeliY;
				exploCycle = 0;
				userFire = false;

				
				// the enemy is hit, increase the score
				theScore = theScore + 30;
				changeDisplay = true;
						
			}
			}
			
			// collison against the user
			
			userProxX = Math.abs(userX - enemyHeliX);
			userProxY = Math.abs(userY - enemyHeliY);
			// Ramming within 20 x 24 pixels destroys the helicopter and costs one life, but scores
			// nothing.
			if((userProxX < 20) & (userProxY < 24)){
			displayExplosion = true;
			displayEnemyHeli = false;
			countDownEnemyHeli = false;
			resetEnemyHeli = true;

			exX = enemyHeliX;
			exY = enemyHeliY;
			exploCycle = 0;
			
			theLife--;
			// moving life bar
			movingLifeBarImageX = movingLifeBarImageX - 4;
			
			}
			
			
			// if the enemy helicopter is between this y coordinates, it will fire
			if(((enemyHeliY >= enemyFireStart) & (enemyHeliY < enemyFireEnd))
				& (displayUserHitExplo != true) & (enemyHeliFire != true)){
				// Only one helicopter missile exists at a time. It starts 10 pixels below the
				// helicopter.
				enemyHeliFire = true;
				enemyHeliMissileX = enemyHeliX;
				// since the missile starts from below the enemy helicopter, the y offset is more
				// then actual enemy helicopter location
				enemyHeliMissileY = enemyHeliY + 10;
			}

			
			// check if the enemy has gone to disappear value (the limit)
			// if it has, no need to display it any further
			if (enemyHeliY > endDisplayEnemy) {
				displayEnemyHeli = false;
				countDownEnemyHeli = false;
				resetEnemyHeli = true;
			} else {
				// add the y coordinate with each visit
				enemyHeliY = enemyHeliY + 3;
			}
		}

		
		// displays the enemy helicopter's missile if it has been ignited
		// in this loop, it will also move
		if(enemyHeliFire){
			
			if(!displayUserHitExplo){
			// collision detection against the user
			enemyMissileProxX = Math.abs(userX - enemyHeliMissileX);
			enemyMissileProxY = Math.abs(userY- enemyHeliMissileY);
			
			// Hit box 15 x 20, larger than the truck missile's 10 x 10.
			if((enemyMissileProxX < 15) & (enemyMissileProxY < 20)){
				enemyHeliFire = false;
				
				
				theLife--;
				// moving life bar
				movingLifeBarImageX = movingLifeBarImageX - 4;
				
				
				
				displayUserHitExplo = true;
				userHitExploX = enemyHeliMissileX;
				userHitExploY = enemyHeliMissileY;
				cycleUserHitExplo = 0;
			}
			}
			// if missile reaches the bottom, make it dissapear,
			// otherwise increase the y coordinate
			if (enemyHeliMissileY >= endDisplayEnemy){
				enemyHeliFire = false;				
			}else{
				
				// moving missile toward the user
				// first check if it is to the left side of the user
				if(enemyHeliMissileX < userX){
					enemyHeliMissileX++;
					// else check if it is to the right side
				}else if (enemyHeliMissileX > userX){
					enemyHeliMissileX--;
				}
				

				// Falls 6 pixels a frame and homes 1 pixel sideways.
				enemyHeliMissileY = enemyHeliMissileY + 6;
			}
		}

	
	// ********* END ENEMY HELICOPTER **********//		
		
		
		
	// ********** USER **********//
		
		// the user missile launch

		if (userFire) {
			// if the missile has reached val3, it is removed
			if (userMissileY < val3) {
				userFire = false;
			} else {
				// The missile rises 10 pixels a frame.
				userMissileY = userMissileY - 10;
			}
		}
		
		// the ammo truck
		if(displayAmmoTruck){
			g.drawImage(whichTruck, ammoTruckX,
					ammoTruckY, Graphics.VCENTER | Graphics.HCENTER);
		}
		
		// the enemy truck
		if(displayEnemyTruck){
			g.drawImage(enemyTruck, enemyTruckX,
					enemyTruckY, Graphics.VCENTER | Graphics.HCENTER);
		}
		
		// the truck missile
		if(displayTruckMissile){
			g.drawImage(TruckMissile, TruckMissileX,
					TruckMissileY, Graphics.VCENTER | Graphics.HCENTER);
		}
		
		
		// draw the enemy helicopter missile (if it has been fired)
		if(enemyHeliFire){
			g.drawImage(enemyHeliMissile, enemyHeliMissileX,
					enemyHeliMissileY, Graphics.VCENTER | Graphics.HCENTER);
		}
		// displays the enemy helicopter, with the present state of flapping wings
		
		if (displayEnemyHeli) {
			if (cycleEnemyHeli == 0) {
				g.drawImage(enemyHeli1a, enemyHeliX,
						enemyHeliY, Graphics.VCENTER | Graphics.HCENTER);
				cycleEnemyHeli = 1;
			} else if (cycleEnemyHeli == 1) {
				g.drawImage(enemyHeli1b, enemyHeliX,
						enemyHeliY, Graphics.VCENTER | Graphics.HCENTER);
				cycleEnemyHeli = 0;
			}

		}
		
		// do users hit explosion
		if (displayUserHitExplo) {
			if (cycleUserHitExplo == 0) {
				g.drawImage(ex1, userHitExploX, userHitExploY,
						Graphics.VCENTER | Graphics.HCENTER);
				cycleUserHitExplo++;
			} else if (cycleUserHitExplo == 1) {
				g.drawImage(ex2, userHitExploX, userHitExploY,
						Graphics.VCENTER | Graphics.HCENTER);
				cycleUserHitExplo++;
			} else if (cycleUserHitExplo == 2) {
				g.drawImage(ex3, userHitExploX, userHitExploY,
						Graphics.VCENTER | Graphics.HCENTER);
				cycleUserHitExplo++;
			} else if (cycleUserHitExplo == 3) {
				g.drawImage(ex4, userHitExploX, userHitExploY,
						Graphics.VCENTER | Graphics.HCENTER);
				cycleUserHitExplo++;
			} else if (cycleUserHitExplo == 4) {
				g.drawImage(ex5, userHitExploX, userHitExploY,
						Graphics.VCENTER | Graphics.HCENTER);
				cycleUserHitExplo = 0;
				// The explosion runs five frames, one image per paint. Ending it also lets the
				// helicopter fire again, since firing waits for displayUserHitExplo to be false.
				displayUserHitExplo = false;
				enemyHeliFire = false;
			}
		}
		
		// do users hit truck explosion
		if (displayUserHitTruckExplo) {
			if (cycleUserHitTruckExplo == 0) {
				g.drawImage(ex1, userHitTruckExploX, userHitTruckExploY,
						Graphics.VCENTER | Graphics.HCENTER);
				cycleUserHitTruckExplo++;
			} else if (cycleUserHitTruckExplo == 1) {
				g.drawImage(ex2, userHitTruckExploX, userHitTruckExploY,
						Graphics.VCENTER | Graphics.HCENTER);
				cycleUserHitTruckExplo++;
			} else if (cycleUserHitTruckExplo == 2) {
				g.drawImage(ex3, userHitTruckExploX, userHitTruckExploY,
						Graphics.VCENTER | Graphics.HCENTER);
				cycleUserHitTruckExplo++;
			} else if (cycleUserHitTruckExplo == 3) {
				g.drawImage(ex4, userHitTruckExploX, userHitTruckExploY,
						Graphics.VCENTER | Graphics.HCENTER);
				cycleUserHitTruckExplo++;
			} else if (cycleUserHitTruckExplo == 4) {
				g.drawImage(ex5, userHitTruckExploX, userHitTruckExploY,
						Graphics.VCENTER | Graphics.HCENTER);
				cycleUserHitTruckExplo = 0;
				displayUserHitTruckExplo = false;
				displayTruckMissile = false;
			}
		}

		
		// displays the enemy explosion if displayExplosions is true
		if (displayExplosion) {
			// One shared enemy explosion slot: a new kill moves it and restarts it at ex1.
			if (exploCycle == 0) {
				g.drawImage(ex1, exX, exY, Graphics.VCENTER
						| Graphics.HCENTER);
				exploCycle++;
			} else if (exploCycle == 1) {
				g.drawImage(ex2, exX, exY, Graphics.VCENTER
						| Graphics.HCENTER);
				exploCycle++;
			} else if (exploCycle == 2) {
				g.drawImage(ex3, exX, exY, Graphics.VCENTER
						| Graphics.HCENTER);
				exploCycle++;
			} else if (exploCycle == 3) {
				g.drawImage(ex4, exX, exY, Graphics.VCENTER
						| Graphics.HCENTER);
				exploCycle++;
			} else if (exploCycle == 4) {
				g.drawImage(ex5, exX, exY, Graphics.VCENTER
						| Graphics.HCENTER);
				exploCycle = 0;
				displayExplosion = false;
			}
		}

		
		// drawing the userMissile
		if (userFire != false) {
			g.drawImage(userMissile, userMissileX, userMissileY,
					Graphics.VCENTER | Graphics.HCENTER);
		}
		
		
		// displays the user helicopter, with the present state of flapping wings
		if (userImageCycle == 0) {
			g.drawImage(user1, userX, userY, Graphics.VCENTER
					| Graphics.HCENTER);
			userImageCycle = 1;
		} else if (userImageCycle == 1) {
			g.drawImage(user2, userX, userY, Graphics.VCENTER
					| Graphics.HCENTER);
			userImageCycle = 0;
		}
		
		
		// draw the life aid (to score points)
		if(displayLifeAid){
			g.drawImage(lifeAid, lifeAidX, lifeAidY, Graphics.VCENTER | Graphics.HCENTER);
			
		}
		
		
// ********* END USER **********//
		
		// change the displayed score
		if (changeDisplay) {
			// The strings are rebuilt only while changeDisplay is set. Any change to theScore or
			// ammoAmount must set it, or the old numbers stay on screen.
			stringTheScore = Integer.toString(theScore);
			stringAmmoAmount = Integer.toString(ammoAmount);

			changeDisplay = false;
		}

		// set the font
		g.setFont(theFont);
		// draw the points symbol
		g.drawImage(points, pointsX, pointsY, Graphics.VCENTER
				| Graphics.HCENTER);
		// draw the string representing score
		g.drawString(stringTheScore, scorePosX, scorePosY, Graphics.TOP
				| Graphics.LEFT);
		// draw the life bar
		g.drawImage(blackout, lifeBarImageX, lifeBarImageY, Graphics.VCENTER | Graphics.HCENTER);		
		// The draw order matters: the black 23 x 4 strip, then lowerBar shifted 4 pixels left per
		// life lost, then upperBar on top. Five lives span 20 pixels; after two hits lowerBar sits
		// at lifeBarImageX - 8.
		g.drawImage(lowerBar, movingLifeBarImageX, lifeBarImageY,
					Graphics.VCENTER | Graphics.HCENTER);
		g.drawImage(upperBar, lifeBarImageX, lifeBarImageY, Graphics.VCENTER | Graphics.HCENTER);
		
		// draw the ammo symbol, along with the ammo counter
		g.drawImage(ammoImage, ammoImageX, ammoImageY, Graphics.VCENTER | Graphics.HCENTER);
		// draw the string representing ammo
		g.drawString(stringAmmoAmount, ammoTextX, ammoImageY, Graphics.BASELINE | Graphics.HCENTER);

		// if the game is over, draw the game over image
		if(this.gameOver){
			g.drawImage(gameover, gameOverX, gameOverY, Graphics.VCENTER | Graphics.HCENTER);
		}
		

	}

   public void gameOver(){
	   	// A cancelled Timer or TimerTask cannot be scheduled again, so both are replaced. The new
	   	// task runs once, after 100000 ms (100 s), instead of every 100 ms.
	   	tt.cancel();
		tm.cancel();
		tm = new Timer();	
		tt = new HFAnimateTimerTask(this);
	
	tm.schedule(tt, 100000);
   }

   public void reStartSA(){	
		// New Timer and task, because gameOver and Close cancel the previous ones. Only flags are
		// reset here; score, life, ammo and positions are set in showNotify.
		tm = new Timer();	
		tt = new HFAnimateTimerTask(this);
		tm.schedule(tt, 0, 100);
		
		changeDisplay = false;
		displayBckBottom2 = false;
		displayBckBottom1 = true;
		userFire = false;
		displayEnemyHeli = false;
		resetEnemyHeli = true;
		countDownEnemyHeli = false;
		displayExplosion = false;
		enemyHeliFire = false;
		displayUserHitExplo = false;
		displayEnemyTruck = false;
		countDownEnemyTruck = false;
		resetEnemyTruck = true;
		displayTruckMissile = false;
		displayUserHitTruckExplo = false;
		displayAmmoTruck = false;
		resetAmmoTruck = true;
		countDownAmmoTruck = false;
		displayLifeAid = false;
		resetLifeAid = true;
		countDownLifeAid = false;
		gameOver = false;
		
	}


   
	protected void hideNotify() {

	}



	public void commandAction(Command com, Displayable displ) {
		if (com == cmClose) {
			// Stops both timers so no more frames run, then hands theScore to the midlet.
			tt.cancel();
			tm.cancel();
			hideNotify();
			midlet.RRScore(theScore);
			midlet.RMSScore();
			
			 
		}
	}
	//end commandAction
	

	protected void keyRepeated (int keyCode) {
		// If the MIDP device has repeat capability let the timer task repeat the key action
		if (super.hasRepeatEvents()) {
			// Arms repeat only when the device reports repeat events.
			tt.repeatKey = true;
			tt.m_keyCode = keyCode;
		}
	}

	protected void keyPressed(int keyCode) {
		// get the game action
		this.keyTest = getGameAction(keyCode);

		switch (keyTest) {
		case UP:
			// Limits are tested before the 4-pixel step, so the user can pass one by up to 4. LEFT
			// is allowed while userX >= val1, so userX can reach val1 - 4.
			if (this.userY <= val6) break;
			userY = userY - 4;
			break;
		case LEFT:
			if (this.userX < val1) break;
			userX = userX - 4;
			break;
		case RIGHT:
			if (this.userX > val2) break;
			userX = userX + 4;
			break;
		case DOWN:
			if (this.userY >= val7) break;
			userY = userY + 4;	
		break;
			
		case FIRE:
			if ((userFire == false)
					& (ammoAmount > 0)) {
				// One missile at a time, only with ammo left. It starts 10 pixels above the user.
				userFire = true;

				userMissileX = userX;
				userMissileY = userY - 10;

				
				ammoAmount--;
				changeDisplay = true;
				
			}
			break;

		}
		// a key has been pressed, let the timer task repeat it until keyReleased
		tt.repeatKey = true;
		// tt receives the raw key code passed to keyPressed, not keyTest. Repeat is armed even on
		// devices without repeat events.
		tt.m_keyCode = keyCode;
	}

	protected void keyReleased(int keyCode) {
		tt.repeatKey = false;
	}
	
}
