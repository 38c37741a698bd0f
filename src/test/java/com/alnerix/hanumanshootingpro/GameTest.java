/*
 * Drives the whole game under Robolectric. launch opens MainActivity, clicks its first button and
 * follows the started intent into AndroidLauncher. It then wraps the launcher's graphics in
 * GlThread, renders one frame and takes the screen under test from HanumanShootingGame.gameScreen.
 * Each helper (touch, press, shoot, hitPlane) changes input or state and then renders one frame,
 * so every assertion sees that frame's result. Private GameScreen fields are read through
 * reflection with get. Every helper except click needs launch to have run first, because they use
 * launcher, gl and screen.
 */
package com.alnerix.hanumanshootingpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.alnerix.hanumanshootingpro.android.AndroidLauncher;
import com.alnerix.hanumanshootingpro.android.MainActivity;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private ActivityController<MainActivity> menu;
    private AndroidLauncher launcher;
    private GlThread gl;
    private GameScreen screen;

    @After
    public void close() {
        // Tests that never call launch leave screen null, so there is nothing to dispose.
        if (screen != null) screen.dispose();
    }

    private void launch() {
        menu = Robolectric.buildActivity(MainActivity.class).setup();
        click(0);
        Intent start = shadowOf(menu.get()).getNextStartedActivity();
        assertEquals(AndroidLauncher.class.getName(), start.getComponent().getClassName());
        launcher = Robolectric.buildActivity(AndroidLauncher.class, start).setup().get();
        gl = new GlThread(launcher);
        // The screen is read from a static field, so a second launch in the same test replaces it
        // with the new game's screen.
        screen = HanumanShootingGame.gameScreen;
        gl.frame();
    }

    private void click(int button) {
        ViewGroup content = menu.get().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
    }

    private void touch(int action, float x, float y) {
        ((AndroidGraphics) launcher.getGraphics()).getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 480 - y, 0));
        gl.frame();
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String name) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(screen);
    }

    private void hitPlane() throws Exception {
        // Moving the first enemy onto the plane's corner makes the next frame's collision check
        // end the run.
        this.<Array<GameScreen.Enemy>>get("enemies").first().position.set(screen.getBounds().x, screen.getBounds().y);
        gl.frame();
    }

    /** Puts a missile on the enemy, so that the next frame's collision check hits it. */
    private void shoot(GameScreen.Enemy enemy) throws Exception {
        // The enemy is parked at (600, 400) with zero direction and the missile is placed 10 units
        // above it, so neither has drifted apart when the frame checks for a hit.
        enemy.position.set(600, 400);
        enemy.direction.setZero();
        this.<Array<GameScreen.Missile>>get("missles").add(new GameScreen.Missile(new Vector2(600, 410)));
        gl.frame();
    }

    private void press(int keycode) {
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
        gl.frame();
    }

    private void startRun() {
        launch();
        // A press and release anywhere on the menu starts a run.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
    }

    @Test
    public void startOpensGameShowingMenuWithBestScore() throws Exception {
        launch();
        assertEquals(GameScreen.GameState.MENU, get("currentstate"));
        assertEquals(0, screen.bestscore);
        // The default of -1 would show a missing key, so 0 here means a best score was already
        // written on start.
        assertEquals(0, launcher.getSharedPreferences("mypreferences", Context.MODE_PRIVATE).getInt("int", -1));
    }

    @Test
    public void moreAppsOpensStudioPageAndExitFinishes() {
        menu = Robolectric.buildActivity(MainActivity.class).setup();
        click(1);
        Intent intent = shadowOf(menu.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.studio-apps.example/projects/android-apps/", intent.getDataString());
        click(2);
        assertTrue(menu.get().isFinishing());
    }

    @Test
    public void touchOnMenuStartsFirstWave() throws Exception {
        startRun();
        assertEquals(GameScreen.GameState.RUNNING, get("currentstate"));
        assertEquals(1, screen.level);
        int[] hits = new int[3];
        // hits is indexed by hitsLeft: the first wave has 31 one-hit enemies, one two-hit enemy
        // and none with zero.
        for (GameScreen.Enemy e : this.<Array<GameScreen.Enemy>>get("enemies")) hits[e.hitsLeft]++;
        assertArrayEquals(new int[] {0, 31, 1}, hits);
    }

    @Test
    public void heldTouchSteersAndFiresAtTheInterval() throws Exception {
        startRun();
        Rectangle start = screen.getBounds();
        touch(MotionEvent.ACTION_DOWN, 600, 400);
        Array<GameScreen.Missile> missiles = get("missles");
        // The missile is fired on the same frame as the press, and the plane has moved toward the
        // touch.
        assertEquals(1, missiles.size);
        assertTrue(screen.getBounds().x > start.x && screen.getBounds().y > start.y);
        gl.frame();
        // An immediate second frame fires nothing; after a 210 ms sleep one more missile appears,
        // so the firing interval is longer than one frame and no longer than 210 ms.
        assertEquals(1, missiles.size);
        Thread.sleep(210);
        gl.frame();
        assertEquals(2, missiles.size);
        touch(MotionEvent.ACTION_UP, 600, 400);
        GameScreen.Missile missile = missiles.first();
        float x = missile.position.x;
        gl.frame();
        // A missile moves 5 units along x per frame.
        assertEquals(x + 5, missile.position.x, 0);
        // From x = 796 the next frame carries the missile past the 800-wide surface, and it is
        // removed (contains with true compares identity).
        missile.position.x = 796;
        gl.frame();
        assertFalse(missiles.contains(missile, true));
    }

    @Test
    public void hitsScoreStepDownStrongEnemiesAndSaveBestScore() throws Exception {
        startRun();
        Array<GameScreen.Enemy> enemies = get("enemies");
        // peek takes the last enemy, the single two-hit one.
        GameScreen.Enemy strong = enemies.peek();
        Texture texture = strong.texture;
        shoot(strong);
        assertEquals(1, screen.score);
        assertEquals(1, strong.hitsLeft);
        assertTrue(enemies.contains(strong, true));
        // The first hit leaves the enemy alive but swaps in a different texture.
        assertNotSame(texture, strong.texture);
        texture = strong.texture;
        shoot(strong);
        assertEquals(2, screen.score);
        assertFalse(enemies.contains(strong, true));
        // A handle of 0 shows that the replaced texture was disposed.
        assertEquals(0, texture.getTextureObjectHandle());
        assertEquals(2, launcher.getSharedPreferences("mypreferences", Context.MODE_PRIVATE).getInt("int", -1));
        // Back closes the game; relaunching reads the saved best score of 2.
        press(KeyEvent.KEYCODE_BACK);
        launch();
        assertEquals(2, screen.bestscore);
    }

    @Test
    public void clearedWaveStartsNextLevelAndItsRunShowsTheInterstitial() throws Exception {
        startRun();
        Array<GameScreen.Enemy> enemies = get("enemies");
        // Keeping only one enemy lets a single hit clear the wave.
        enemies.truncate(1);
        shoot(enemies.first());
        assertEquals(2, screen.level);
        assertEquals(34, enemies.size);
        // Level 2 brings 34 enemies and a bulletSpeed of 200, down from the 220 set on reset.
        assertEquals(200, (int) get("bulletSpeed"));
        hitPlane();
        assertEquals(GameScreen.GameState.GAMEOVER, get("currentstate"));
        // Dying in level 2 logs exactly one interstitial, while dying in level 1 logs none (see
        // the next test).
        assertEquals(1, ShadowLog.getLogsForTag("AndroidLauncher").size());
    }

    @Test
    public void enemyOnPlaneEndsRunAndResetsTheWave() throws Exception {
        startRun();
        hitPlane();
        assertEquals(GameScreen.GameState.GAMEOVER, get("currentstate"));
        assertTrue(this.<Array<?>>get("enemies").isEmpty());
        assertTrue(this.<Array<?>>get("missles").isEmpty());
        // After a game over the counts are back to 30 of the first kind, none of the others, and a
        // bulletSpeed of 220.
        assertArrayEquals(new int[] {30, 0, 0, 0, 0, 220}, new int[] {get("enemy1"), get("enemy2"), get("enemy3"), get("enemy4"), get("enemy5"), get("bulletSpeed")});
        assertTrue(ShadowLog.getLogsForTag("AndroidLauncher").isEmpty());
    }

    @Test
    public void playRestartsOnlyFromTheButton() throws Exception {
        startRun();
        // Scoring one hit makes the best score 1 before the run ends.
        shoot(this.<Array<GameScreen.Enemy>>get("enemies").first());
        hitPlane();
        // A tap away from the play button leaves the game over screen in place.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertEquals(GameScreen.GameState.GAMEOVER, get("currentstate"));
        // A press alone, at (400, 265) on the play button, restarts from level 1 with the score
        // cleared and the best score kept.
        touch(MotionEvent.ACTION_DOWN, 400, 265);
        assertEquals(GameScreen.GameState.RUNNING, get("currentstate"));
        assertEquals(1, screen.level);
        assertEquals(0, screen.score);
        assertEquals(1, screen.bestscore);
    }

    @Test
    public void backEndsRunAndClosesTheGame() throws Exception {
        startRun();
        press(KeyEvent.KEYCODE_VOLUME_UP);
        // idle runs the tasks posted to the main looper; after a volume key, none of them ends the
        // run or finishes the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameScreen.GameState.RUNNING, get("currentstate"));
        assertFalse(launcher.isFinishing());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(GameScreen.GameState.GAMEOVER, get("currentstate"));
        assertTrue(this.<Array<?>>get("enemies").isEmpty());
        // The finish only shows after the main looper has run, because it is posted there.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void waveCountsGrowByLevelThenTurnRandom() throws Exception {
        startRun();
        int[][] counts = new int[17][];
        for (screen.level = 2; screen.level <= 16; screen.level++) {
            // The level is set directly and level() is called to fill the counts for that level.
            screen.level();
            counts[screen.level] = new int[] {get("enemy1"), get("enemy2"), get("enemy3"), get("enemy4"), get("enemy5")};
        }
        assertArrayEquals(new int[] {35, 5, 0, 0, 0}, counts[5]);
        assertArrayEquals(new int[] {36, 6, 1, 0, 0}, counts[6]);
        // At level 10, for example, the counts are 40, 10, 5, 0 and 0, each kind one more than at
        // level 9.
        assertArrayEquals(new int[] {40, 10, 5, 0, 0}, counts[10]);
        assertArrayEquals(new int[] {41, 11, 6, 1, 0}, counts[11]);
        assertArrayEquals(new int[] {45, 15, 10, 5, 0}, counts[15]);
        // From level 16 the counts are random, each between 0 and 15, and bulletSpeed has fallen
        // to 100.
        for (int count : counts[16]) assertTrue(count >= 0 && count <= 15);
        assertEquals(100, (int) get("bulletSpeed"));
    }

    @Test
    public void enemiesWrapOnlyOncePastTheLeftEdge() throws Exception {
        launch();
        // The texture is null because update only moves the enemy and never draws.
        GameScreen.Enemy enemy = new GameScreen.Enemy(null, new Vector2(-29, 50), new Vector2(-2, 0), 1);
        enemy.update();
        assertEquals(-31, enemy.position.x, 0);
        enemy.update();
        // At x = -31 the enemy is still kept; the next update puts it back at x = 800 with a new y
        // between 0 and 448.
        assertEquals(800, enemy.position.x, 0);
        assertTrue(enemy.position.y >= 0 && enemy.position.y <= 448);
    }
}
