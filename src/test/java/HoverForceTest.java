/*
 * Drives the HoverForce MIDlet through MicroEmulator's headless runner and checks its main form,
 * game canvas, keys and score store. Every test starts from a fresh launch and steers the game
 * through a few helpers. choose fires a screen's own Command through the phone, and press sends a
 * key press and release pair. settle waits for the phone's event queue, and frame paints one frame
 * into an offscreen image, which moves the game on one step. freeze stops the game's timer so that
 * only the test's frames advance it, play adds Start and one frame to that, and storedScores reads
 * the record store directly to check what the game kept.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Each job of the game, run as MicroEmulator runs the MIDlet, headless: commands through the
 * screens' own Command objects and listeners, keys through the phone, frames through paint.
 */
public class HoverForceTest {

    private HoverForce midlet;
    private Display display;
    /**
     * Emulator-side access to the display, used to inject key and command events the way the phone
     * would.
     */
    private DisplayAccess phone;

    /**
     * Runs before every test with an in-memory record store, so no scores carry over between
     * tests.
     */
    @Before
    public void launch() throws Exception {
        launch("memory");
    }

    private void launch(String rms) throws Exception {
        // The "--rms" value selects the memory or file store, and "--appclassloader system" makes
        // the MIDlet class come from the test's own class path, which the cast below and the
        // direct field access on the canvas depend on.
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "HoverForce"});
        midlet = (HoverForce) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
        phone = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Headless.main can return before the MIDlet sets its first screen, so this polls until
        // the main Form is current.
        waitFor(() -> display.getCurrent() instanceof Form);
    }

    @Test
    public void launchShowsTheMainForm() throws Exception {
        Form form = (Form) display.getCurrent();
        assertEquals("HoverForce", form.getTitle());
        // The two items are the logo image and the instruction text, checked in that order below.
        assertEquals(2, form.size());
        assertNotNull(((ImageItem) form.get(0)).getImage());
        String text = ((StringItem) form.get(1)).getText();
        // The text is also the failure message, so a mismatch shows what the form really says.
        assertTrue(text, text.contains("Hover Force.") && text.contains("**Instructions**\n2-Forward"));
        assertEquals(2, commands(form).size());
        assertNotNull(command(form, "Start"));
        assertNotNull(command(form, "Exit"));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Displayable form = display.getCurrent();
        phone.commandAction(command(form, "Exit"), form);
        // The MIDlet counts as ended once the bridge no longer reports it as the current MIDlet.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void firstStartShowsTheGameAndCreatesTheScoreStore() throws Exception {
        Form form = (Form) display.getCurrent();
        choose("Start");
        assertTrue(display.getCurrent() instanceof HFAnimationCanvas);
        // The first Start creates the store with three records, each holding the int 1.
        assertArrayEquals(new int[] {1, 1, 1}, storedScores());
        // Start removes the logo and leaves only the text item.
        assertEquals(1, form.size());
        assertTrue(((StringItem) form.get(0)).getText().contains("presents Hover Force"));

        // a logo that fails to load leaves the text alone on the form, which Start replaces too
        File logo = new File(HoverForce.class.getResource("/smallLogo2.png").toURI());
        File hidden = new File(logo.getPath() + ".hidden");
        // Renaming the resource on disk makes the logo fail to load on relaunch, and the finally
        // block puts it back even if launch throws, so later tests still see the logo.
        assertTrue(logo.renameTo(hidden));
        try {
            launch("memory");
        } finally {
            assertTrue(hidden.renameTo(logo));
        }
        Form textOnly = (Form) display.getCurrent();
        assertEquals(1, textOnly.size());
        choose("Start");
        assertEquals(1, textOnly.size());
        assertTrue(((StringItem) textOnly.get(0)).getText().contains("presents Hover Force"));
    }

    @Test
    public void everyTickPaintsAFrameInWhichEnemiesComeDownAndMissilesHome() throws Exception {
        choose("Start");
        HFAnimationCanvas c = (HFAnimationCanvas) display.getCurrent();
        int y = c.bckBottomY;
        // Waits until the running timer has scrolled the background at least 3 pixels, proving
        // that ticks fire before the timer is frozen.
        waitFor(() -> c.bckBottomY >= y + 3);

        freeze(c);
        // a helicopter 20 pixels left of the player fires; its missile homes in and hits
        c.enemyHeliX = c.userX - 20;
        c.enemyHeliY = c.enemyFireStart;
        // Stops as soon as a life is lost; the cap of 30 frames turns a missed hit into a failed
        // assertion instead of an endless loop.
        for (int i = 0; i < 30 && c.theLife == 5; i++) {
            frame(c);
        }
        assertEquals(4, c.theLife);
        // Each lost life moves the life bar 4 pixels left, so one loss gives lifeBarImageX − 4,
        // two give − 8 and three give − 12.
        assertEquals(c.lifeBarImageX - 4, c.movingLifeBarImageX);

        // over 700 frames the background always fills the window, and each object comes down
        // from above the window into it
        Set<String> above = new HashSet<>(), inside = new HashSet<>();
        for (int i = 0; i < 700; i++) {
            frame(c);
            // each copy was drawn centred one row above its moved position
            int top1 = c.bckBottomY - 1 - 55, top2 = c.bckBottomY2 - 1 - 55;
            // Every row between upperY and lowerY must lie inside at least one displayed copy, or
            // the frame has a gap.
            for (int row = c.upperY; row < c.lowerY; row++) {
                assertTrue("frame " + i + " row " + row,
                        c.displayBckBottom1 && row >= top1 && row < top1 + 110
                        || c.displayBckBottom2 && row >= top2 && row < top2 + 110);
            }
            seen(c, "helicopter", c.displayEnemyHeli, c.enemyHeliY, above, inside);
            seen(c, "truck", c.displayEnemyTruck, c.enemyTruckY, above, inside);
            seen(c, "ammo truck", c.displayAmmoTruck, c.ammoTruckY, above, inside);
            seen(c, "life aid", c.displayLifeAid, c.lifeAidY, above, inside);
        }
        // All four objects must have been seen above the window and later inside it.
        assertEquals(4, above.size());
        assertEquals(4, inside.size());
    }

    @Test
    public void keysMoveThePlayerAndFireAndAHeldKeyRepeats() throws Exception {
        choose("Start");
        HFAnimationCanvas c = (HFAnimationCanvas) display.getCurrent();
        int x = c.userX;
        phone.keyPressed(c.getKeyCode(Canvas.LEFT));
        // A single keyPressed with no further events must move the player at least 12 pixels,
        // which only repeated moves can do.
        waitFor(() -> c.userX <= x - 12);
        phone.keyReleased(c.getKeyCode(Canvas.LEFT));
        settle();
        // After release, 150 ms passes so that any pending repeat can finish, and then the
        // position must stay put for another 350 ms.
        Thread.sleep(150);
        int released = c.userX;
        Thread.sleep(350);
        assertEquals(released, c.userX);

        freeze(c);
        int y = c.userY;
        press(c, Canvas.UP);
        // With the timer frozen, each press moves the player exactly 4 pixels.
        assertEquals(y - 4, c.userY);
        press(c, Canvas.DOWN);
        assertEquals(y, c.userY);
        press(c, Canvas.RIGHT);
        assertEquals(released + 4, c.userX);
        press(c, Canvas.FIRE);
        assertTrue(c.userFire);
        assertEquals(c.userX, c.userMissileX);
        // Firing launches the missile from the player's x and uses one of the 10 starting rounds.
        assertEquals(9, c.ammoAmount);
    }

    @Test
    public void keysStopAtTheLimitsAndWithoutAmmo() throws Exception {
        HFAnimationCanvas c = play();
        // the player starts at the lower limit
        int y = c.userY;
        press(c, Canvas.DOWN);
        assertEquals(y, c.userY);
        for (int i = 0; i < 20; i++) {
            press(c, Canvas.LEFT);
        }
        // Twenty presses of 4 pixels each would move 80 pixels, but the player stops at val1 − 4.
        assertEquals(c.val1 - 4, c.userX);

        press(c, Canvas.FIRE);
        // A second FIRE while the first missile is in flight is ignored.
        press(c, Canvas.FIRE);
        assertEquals("one missile at a time", 9, c.ammoAmount);
        // Paints frames until the missile is gone, at most 20, so that the next fire is not
        // blocked by it.
        for (int i = 0; i < 20 && c.userFire; i++) {
            frame(c);
        }
        c.ammoAmount = 0;
        press(c, Canvas.FIRE);
        assertFalse(c.userFire);
        assertEquals(0, c.ammoAmount);
    }

    @Test
    public void hitsScoreAndTheLifeAidRestoresLife() throws Exception {
        HFAnimationCanvas c = play();
        c.theLife = 2;
        c.movingLifeBarImageX = c.lifeBarImageX - 12;
        c.lifeAidX = c.userX;
        c.lifeAidY = c.userY;
        frame(c);
        // Touching the life aid restores the life to 5, puts the bar back at lifeBarImageX and
        // scores 40.
        assertEquals(5, c.theLife);
        assertEquals(c.lifeBarImageX, c.movingLifeBarImageX);
        assertEquals(40, c.theScore);

        c.enemyHeliX = c.userX;
        c.enemyHeliY = c.userY - 60;
        shootAt(c);
        // A helicopter hit is worth 30 (40 to 70) and a truck hit is worth 20 (70 to 90).
        assertEquals(70, c.theScore);

        c.enemyTruckX = c.userX;
        c.enemyTruckY = c.userY - 60;
        shootAt(c);
        assertEquals(90, c.theScore);

        // ammo and fuel trucks alternate; only the ammo truck refills
        c.ammoAmount = 3;
        assertSame(c.ammoTruck, c.whichTruck);
        shootTheAmmoTruck(c);
        assertFalse("the next truck waits above the window unseen", c.displayAmmoTruck);
        assertEquals(110, c.theScore);
        // The shot leaves 2 rounds, and hitting the ammo truck refills them to 10.
        assertEquals(10, c.ammoAmount);
        assertSame(c.fuelTruck, c.whichTruck);
        shootTheAmmoTruck(c);
        assertEquals(130, c.theScore);
        // The fuel truck scores 20 as well but refills nothing, so the shot leaves 10 − 1 = 9.
        assertEquals(9, c.ammoAmount);
        assertSame(c.ammoTruck, c.whichTruck);
        // The displayed strings must follow the numbers.
        assertEquals("130", c.stringTheScore);
        assertEquals("9", c.stringAmmoAmount);
    }

    @Test
    public void theTrucksMissileAndARamCostALifeEach() throws Exception {
        HFAnimationCanvas c = play();
        // a truck lower in the window, past its firing range, holds its fire
        c.enemyTruckX = c.userX - 15;
        c.enemyTruckY = c.userY - 30;
        frame(c);
        assertFalse(c.displayTruckMissile);

        // a truck 15 pixels left of the player fires once it is in range; its missile homes in
        c.enemyTruckX = c.userX - 15;
        c.enemyTruckY = c.startDisplayEnemy + 10;
        // The loop runs up to 60 frames, enough for the missile to home in from the truck's firing
        // position.
        for (int i = 0; i < 60 && c.theLife == 5; i++) {
            frame(c);
        }
        assertEquals(4, c.theLife);

        c.enemyHeliX = c.userX;
        // A helicopter placed 20 pixels below the player rams it, which costs a life but scores
        // nothing.
        c.enemyHeliY = c.userY + 20;
        frame(c);
        assertEquals(3, c.theLife);
        assertEquals(c.lifeBarImageX - 8, c.movingLifeBarImageX);
        assertEquals(0, c.theScore);
    }

    @Test
    public void theGameStopsWhenLifeRunsOut() throws Exception {
        choose("Start");
        HFAnimationCanvas c = (HFAnimationCanvas) display.getCurrent();
        // The running timer, not the test, must notice that the life has run out.
        c.theLife = 0;
        waitFor(() -> c.gameOver);
        // The sleep and settle let any tick still in progress finish before the background
        // position is sampled.
        Thread.sleep(200);
        settle();
        int y = c.bckBottomY;
        Thread.sleep(500);
        assertEquals(y, c.bckBottomY);
        Image screen = frame(c);
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, c.gameOverX, c.gameOverY, 1, 1);
        // The alpha byte is masked off so that only the RGB value at the game-over text is
        // compared.
        assertEquals(0x780000, pixel[0] & 0xffffff);
    }

    @Test
    public void closeStoresTheScoreAndShowsItUntilDismissed() throws Exception {
        choose("Start");
        ((HFAnimationCanvas) display.getCurrent()).theScore = 50;
        choose("Close");
        Alert alert = (Alert) display.getCurrent();
        // "Last Score" shows the 1 written on first Start, and "Best Score" takes the new 50.
        assertEquals("\nScore:\n50\nLast Score:\n1\nBest Score\n50", alert.getString());
        // Alert.FOREVER keeps the score up until the user dismisses it.
        assertEquals(Alert.FOREVER, alert.getTimeout());
        assertArrayEquals(new int[] {50, 50, 50}, storedScores());
        dismiss();
        assertTrue(display.getCurrent() instanceof Form);
    }

    @Test
    public void startAgainRestartsTheSameCanvasAndKeepsTheStore() throws Exception {
        choose("Start");
        HFAnimationCanvas c = (HFAnimationCanvas) display.getCurrent();
        c.theScore = 50;
        c.theLife = 2;
        c.ammoAmount = 3;
        c.userX -= 20;
        choose("Close");
        dismiss();
        Form form = (Form) display.getCurrent();

        choose("Start");
        // The canvas instance is reused, and its score, life, ammo and position are reset on the
        // second Start.
        assertSame(c, display.getCurrent());
        assertEquals(0, c.theScore);
        assertEquals(5, c.theLife);
        assertEquals(10, c.ammoAmount);
        assertEquals(c.getWidth() / 2, c.userX);
        assertEquals(1, form.size());
        int y = c.bckBottomY;
        // The timer runs again after the restart.
        waitFor(() -> c.bckBottomY >= y + 3);
        // The second Start neither resets nor re-creates the stored records.
        assertArrayEquals(new int[] {50, 50, 50}, storedScores());
    }

    @Test
    public void scoresOutliveTheEmulator() throws Exception {
        File home = new File(System.getProperty("user.home"), ".microemulator");
        // Deletes the emulator's directory under the user's home before using the file store, so
        // that no earlier run's scores leak in.
        deleteTree(home);
        launch("file");
        choose("Start");
        ((HFAnimationCanvas) display.getCurrent()).theScore = 70;
        choose("Close");

        launch("file");
        choose("Start");
        choose("Close");
        // The second launch reads what the first one stored: the last and best scores are both 70.
        assertEquals("\nScore:\n0\nLast Score:\n70\nBest Score\n70",
                ((Alert) display.getCurrent()).getString());
    }

    /** Starts a game and stops its 100 ms timer, so that only the test paints frames. */
    private HFAnimationCanvas play() throws Exception {
        choose("Start");
        HFAnimationCanvas c = (HFAnimationCanvas) display.getCurrent();
        freeze(c);
        frame(c);
        return c;
    }

    private void freeze(HFAnimationCanvas c) throws Exception {
        // the game's own gameOver() replaces the 100 ms timer by a single run 100 s later
        c.gameOver();
        settle();
    }

    private Image frame(HFAnimationCanvas c) {
        // The image has the canvas's size, so every coordinate the game paints lands on it.
        Image screen = Image.createImage(c.getWidth(), c.getHeight());
        c.paint(screen.getGraphics());
        return screen;
    }

    private void shootAt(HFAnimationCanvas c) throws Exception {
        int score = c.theScore;
        press(c, Canvas.FIRE);
        // Paints up to 10 frames, stopping as soon as the score changes to show the hit.
        for (int i = 0; i < 10 && c.theScore == score; i++) {
            frame(c);
        }
    }

    /** Shoots the ammo/fuel truck above the player; the next frame spawns the next truck. */
    private void shootTheAmmoTruck(HFAnimationCanvas c) throws Exception {
        c.ammoTruckX = c.userX;
        c.ammoTruckY = c.userY - 60;
        shootAt(c);
        frame(c);
    }

    private static void seen(HFAnimationCanvas c, String name, boolean shown, int y,
            Set<String> above, Set<String> inside) {
        // An object counts as inside only if it was first seen above the window, so one that
        // appears already inside does not count as coming down.
        if (shown && y < c.upperY) {
            above.add(name);
        } else if (shown && y < c.lowerY && above.contains(name)) {
            inside.add(name);
        }
    }

    private void press(HFAnimationCanvas c, int gameAction) throws Exception {
        phone.keyPressed(c.getKeyCode(gameAction));
        // settle after both events ensures the press and the release have both been handled before
        // the test reads any state.
        phone.keyReleased(c.getKeyCode(gameAction));
        settle();
    }

    /** Waits until the phone has handled every event queued before this call. */
    private void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs the countdown only after the events queued before it, and the 5 s
        // bound keeps a stuck queue from hanging the test.
        display.callSerially(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls every 10 ms and fails the test once 5 s have passed.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 5 s");
            }
            Thread.sleep(10);
        }
    }

    private void dismiss() throws Exception {
        // DISMISS_COMMAND is the command the emulator fires when an alert without its own commands
        // is dismissed.
        phone.commandAction(Alert.DISMISS_COMMAND, display.getCurrent());
        settle();
    }

    private void choose(String label) throws Exception {
        Displayable screen = display.getCurrent();
        Command command = command(screen, label);
        // The screen is named in the message, so a missing command shows which screen was current.
        assertNotNull(label + " on " + screen, command);
        phone.commandAction(command, screen);
        settle();
    }

    private static Command command(Displayable screen, String label) throws Exception {
        for (Object command : commands(screen)) {
            // The first command whose label matches wins, and null comes back if none does.
            if (((Command) command).getLabel().equals(label)) {
                return (Command) command;
            }
        }
        return null;
    }

    private static Vector<?> commands(Displayable screen) throws Exception {
        // getCommands is not accessible from here, so reflection reads the command list the
        // emulator keeps on every Displayable.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        return (Vector<?>) commands.invoke(screen);
    }

    private static int[] storedScores() throws Exception {
        // Passing false opens the store without creating it, so a missing store makes the test
        // fail with an exception.
        RecordStore store = RecordStore.openRecordStore(HoverForce.REC_STORE, false);
        try {
            int[] scores = new int[store.getNumRecords()];
            // Record ids in RMS start at 1; the loop assumes ids 1 to n with none deleted.
            for (int id = 1; id <= scores.length; id++) {
                // Each record is read as one big-endian int from its first four bytes.
                scores[id - 1] = new DataInputStream(new ByteArrayInputStream(store.getRecord(id))).readInt();
            }
            return scores;
        } finally {
            // The store is closed even when a read fails.
            store.closeRecordStore();
        }
    }

    private static void deleteTree(File file) {
        // listFiles returns null for a missing path or a plain file, which ends the recursion
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        // Children are deleted first, because a directory can only be deleted once it is empty.
        file.delete();
    }
}
