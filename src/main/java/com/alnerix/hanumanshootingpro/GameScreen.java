/*
 * Runs the whole shooter on one libGDX screen: each render frame draws the world and then updates
 * it, with a GameState field choosing between menu, play and game-over behaviour. Touch input
 * drives everything: it starts a run, steers the player and fires missiles on a timer, or restarts
 * from the play button. Missiles and enemies live in two shared static lists that updateWorld and
 * checkCollissions walk through copies, so entries can be removed mid-loop. Clearing a wave raises
 * the level, and level() spawns the next, larger one; an enemy touching the player calls gameStop,
 * which empties the lists and resets the wave settings. The best score is kept in libGDX
 * Preferences across launches.
 */
package com.alnerix.hanumanshootingpro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class GameScreen implements Screen {

    /**
     * Selects what drawWorld draws and what a touch does in updateWorld.
     */
    private GameState currentstate = GameState.MENU;
    private SpriteBatch spriteBatch;
    private Texture background, hanuman, startUp, startUpLogo, playButtonUp, playButtonDown;
    /**
     * Static so the nested static Enemy class can read its size when wrapping; it is only loaded
     * in show(), so no Enemy may update before show() runs.
     */
    private static Texture enemyTexture;
    BitmapFont bitmapFont;
    /**
     * Bottom-left corner of the player sprite in world units.
     */
    private Vector2 hanumanPosition = new Vector2();
    private OrthographicCamera camera;
    /**
     * Static and final, so one shared pair of lists serves every GameScreen instance; only
     * gameStop and dispose empty them in full. Every entry owns its own texture, which must be
     * disposed when it is removed.
     */
    private static final Array<Missile> missles = new Array<Missile>();
    private static final Array<Enemy> enemies = new Array<Enemy>();
    private TextureRegion upRegion, downRegion;
    /**
     * Starting gap in milliseconds between missiles; bulletSpeed holds the current gap, so a
     * smaller value fires faster.
     */
    private final int DEFAULTSPEED = 220;
    private int bulletSpeed = DEFAULTSPEED;
    /**
     * Number of basic enemies a new run starts from; gameStop seeds enemy1 with it again.
     */
    private int ENEMYSIZE = 30;
    /**
     * Time in milliseconds of the last missile fired; 0 lets the first touch fire at once.
     */
    private long lastFire = 0;
    public int level = 1;
    public int score = 0;
    public int bestscore = 0;
    /**
     * How many enemies of each kind level() spawns: enemy1 counts one-hit basics and enemyN, for N
     * from 2 to 5, counts enemies taking N hits.
     */
    private int enemy1 = ENEMYSIZE;
    private int enemy2 = 0;
    private int enemy3 = 0;
    private int enemy4 = 0;
    private int enemy5 = 0;
    HanumanShootingGame hanumanShootingGame;
    SimpleButton playbutton;
    Sound laughingSound, heyRamSound;
    Preferences prefs;

    public GameScreen(HanumanShootingGame game) {
        hanumanShootingGame = game;
    }

    /**
     * Draws the background, then the parts for the current state, then every missile and enemy;
     * those two lists are drawn in every state.
     */
    public void drawWorld() {
        camera.update();
        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();
        spriteBatch.draw(background, 0, 0);

        if (currentstate == GameState.MENU) {
            // Screen-centre x is 400 on the 800-wide camera; the logo sits above y=240 and the
            // startup image is centred just below it, 20 units lower.
            spriteBatch.draw(startUpLogo, 400 - startUpLogo.getWidth() / 2, 240);
            spriteBatch.draw(startUp, 400 - startUp.getWidth() / 2, 240 - startUp.getHeight() / 2 - 20);
            // Text starts at y=460, near the top of the 480-high world.
            bitmapFont.draw(spriteBatch, "Best score: " + bestscore,10,460);
        } else if (currentstate == GameState.RUNNING) {
            spriteBatch.draw(hanuman, hanumanPosition.x, hanumanPosition.y);
            bitmapFont.draw(spriteBatch, "Level: " + level + "\nBest score: " + bestscore + "\nScore: " + score, 10, 460);
        } else if (currentstate == GameState.GAMEOVER) {
            playbutton.draw(spriteBatch);
            bitmapFont.draw(spriteBatch, "Level: " + level + "\nBest score: " + bestscore + "\nScore: " + score, 10, 460);

        }

        for (Missile m : missles) {
            spriteBatch.draw(m.texture, m.position.x, m.position.y);
        }
        for (Enemy e : enemies) {
            spriteBatch.draw(e.texture, e.position.x, e.position.y);
        }
        spriteBatch.end();
    }

    /**
     * Handles one frame of input and movement; render calls it after drawWorld, so a change here
     * shows on the next frame.
     */
    public void updateWorld() {
        if (Gdx.input.isTouched()) {
            // Converts the touch from screen pixels, with y pointing down, into camera world units
            // so it can be compared with sprite positions at any screen size.
            Vector3 touch = camera.unproject(new Vector3().set(Gdx.input.getX(), Gdx.input.getY(), 0));
            if (currentstate == GameState.MENU) {
                // Any touch on the menu starts a run.
                startGame();
            } else if (currentstate == GameState.GAMEOVER) {
                // On game over only a touch on the play button restarts; level and score are kept
                // until then so the game-over screen can show them.
                if (playbutton.isTouchDown(touch.x, touch.y)) {
                    level = 1;
                    score = 0;
                    startGame();

                }
            } else {
                // Steers toward a point W-20 to the right of the touch, W being the player's
                // width; normalising and scaling by 8 gives a fixed step of 8 units per frame
                // whatever the distance.
                Vector2 direction = new Vector2(touch.x - hanumanPosition.x + (hanuman.getWidth() - 20), touch.y - hanumanPosition.y);
                direction.nor();
                direction.x *= 8;
                direction.y *= 8;
                hanumanPosition.add(direction);
                // Fires at most once per bulletSpeed ms while the touch is held: at 210 ms, the
                // gap after the first level() call, that is under five missiles per second.
                if (System.currentTimeMillis() - lastFire >= bulletSpeed) {
                    // The missile starts at the player's centre moved down by 5; cpy() gives it
                    // its own vector, so later player moves do not drag it along.
                    missles.add(new Missile(hanumanPosition.cpy().add(hanuman.getWidth() / 2, hanuman.getHeight() / 2 - 5)));
                    lastFire = System.currentTimeMillis();
                }
            }
        }
        // Iterates a copy so removing from missles inside the loop leaves the iteration intact; a
        // removed missile's texture is disposed first.
        for (Missile m : getMissles()) {
            m.update();
            if (m.checkEnd()) {
                m.texture.dispose();
                missles.removeValue(m, false);
            }
        }
        for (Enemy e : enemies) {
            e.update();
        }

        // Collisions are tested after everything has moved for this frame.
        checkCollissions();
    }

    /**
     * Checks every enemy against every missile, then against the player. The inner copy of missles
     * is taken afresh for each enemy, so a missile spent on one enemy is gone before the next
     * enemy is tested.
     */
    public void checkCollissions() {

        for (Enemy e : getEnemies()) {
            for (Missile m : getMissles()) {
                // The identity contains() check skips an enemy already removed this frame, so
                // further missiles overlapping it are neither spent nor scored.
                if (e.getBounds().overlaps(m.getBounds()) && enemies.contains(e, true)) {
                    hitEnemy(e);
                    m.texture.dispose();
                    missles.removeValue(m, false);
                    // Killing the last enemy raises the level and spawns the next wave at once:
                    // with one enemy left holding 1 hit, a single hit empties the list and level 3
                    // becomes 4.
                    if (waveCleared()) {
                        level++;
                        level();
                    }
                }

            }
            // Touching the player ends the run; this enemy is removed first, and gameStop then
            // clears all the rest.
            if (e.getBounds().overlaps(getBounds()) && enemies.contains(e, true)) {
                e.texture.dispose();
                enemies.removeValue(e, false);
                gameStop();
            }

        }

    }

    /**
     * Every hit scores a point, even if the enemy survives. The best score is saved under key
     * "int" whenever the score ties or beats it. A hit on an enemy with 3 hits left swaps to
     * power-enemy-2.png and leaves 2.
     */
    public void hitEnemy(Enemy e) {

        score++;
        if (score >= bestscore) {
            bestscore = score;
            prefs.putInteger("int", bestscore);
            prefs.flush();
        }
        // An enemy with n hits left, for n from 2 to 5, swaps to power-enemy-(n-1).png and drops
        // to n-1, so its image tracks the hits remaining; at 1 it is removed, and any other count
        // only scores.
        if (e.hitsLeft == 1) {
            e.texture.dispose();
            enemies.removeValue(e, false);
        } else if (e.hitsLeft == 2) {
            e.texture.dispose();
            e.texture = new Texture(Gdx.files.internal("power-enemy-1.png"));
            e.hitsLeft--;
        } else if (e.hitsLeft == 3) {
            e.texture.dispose();
            e.texture = new Texture(Gdx.files.internal("power-enemy-2.png"));
            e.hitsLeft--;
        } else if (e.hitsLeft == 4) {
            e.texture.dispose();
            e.texture = new Texture(Gdx.files.internal("power-enemy-3.png"));
            e.hitsLeft--;
        } else if (e.hitsLeft == 5) {
            e.texture.dispose();
            e.texture = new Texture(Gdx.files.internal("power-enemy-4.png"));
            e.hitsLeft--;
        }

    }

    /**
     * Returns a shallow copy, so callers can remove from missles while iterating; the Missile
     * objects themselves are shared.
     */
    private Array<Missile> getMissles() {
        Array<Missile> data = new Array<Missile>();
        for (Missile m : missles) {
            data.add(m);
        }
        return data;
    }

    /**
     * Same shallow copy for enemies.
     */
    private Array<Enemy> getEnemies() {
        Array<Enemy> data = new Array<Enemy>();
        for (Enemy e : enemies) {
            data.add(e);
        }
        return data;
    }

    /**
     * Player shot that moves 5 units right per update; each one loads its own missile.png, which
     * whoever removes it must dispose.
     */
    static class Missile {

        Vector2 position = new Vector2();
        Vector2 direction = new Vector2(5, 0);
        Texture texture = new Texture(Gdx.files.internal("missile.png"));

        public Missile(Vector2 position) {
            this.position = position;
        }

        public void update() {
            position.add(direction);
        }

        /**
         * True once past the camera's right edge.
         */
        public boolean checkEnd() {
            return position.x > HanumanShootingGame.WIDTH;
        }

        /**
         * Box sized to the texture at the current position, for overlap tests.
         */
        public Rectangle getBounds() {
            return new Rectangle(position.x, position.y, texture.getWidth(), texture.getHeight());
        }
    }

    /**
     * Ends a run: switches sounds, frees and clears every missile and enemy, and puts the wave
     * counts and fire gap back to their starting values so the next startGame builds the level-1
     * wave again. level and score are left alone for the game-over screen.
     */
    public void gameStop() {
        laughingSound.stop();
        heyRamSound.play();
        for (Missile m : missles) {
            m.texture.dispose();
        }
        for (Enemy e : enemies) {
            e.texture.dispose();
        }
        missles.clear();
        enemies.clear();
        enemy1 = ENEMYSIZE;
        enemy2 = 0;
        enemy3 = 0;
        enemy4 = 0;
        enemy5 = 0;
        bulletSpeed = DEFAULTSPEED;
        currentstate = GameState.GAMEOVER;
        // The host's interstitial hook runs only for runs that reached level 2 or more.
        if(level >= 2){
            HanumanShootingGame.actionResolver.showOrLoadInterstital();
        }
    }

    /**
     * Foe drifting by direction each update; hitsLeft is how many hits remain before it is
     * removed.
     */
    static class Enemy {

        Vector2 position = new Vector2();
        Vector2 direction = new Vector2();
        public int hitsLeft = 1;
        Texture texture;

        public Enemy(Texture texture, Vector2 position, Vector2 direction, int hitsLeft) {
            this.position = position;
            this.direction = direction;
            this.hitsLeft = hitsLeft;
            this.texture = texture;

        }

        public void update() {
            position.add(direction);
            // Once fully off the left edge it reappears at the right edge at a random height, so
            // an enemy that is never shot stays in the wave. The test and the height range use the
            // shared enemyTexture size, not this enemy's own texture.
            if (position.x <= -enemyTexture.getWidth()) {
                float y = MathUtils.random(0, HanumanShootingGame.HEIGHT - enemyTexture.getHeight());
                position.set(HanumanShootingGame.WIDTH, y);
            }
        }

        public Rectangle getBounds() {
            return new Rectangle(position.x, position.y, texture.getWidth(), texture.getHeight());
        }
    }

    /**
     * Player's hit box, from its position and texture size.
     */
    public Rectangle getBounds() {
        return new Rectangle(hanumanPosition.x, hanumanPosition.y, hanuman.getWidth(), hanuman.getHeight());
    }

    /**
     * True when no enemies remain.
     */
    public boolean waveCleared() {

        return enemies.size <= 0;
    }

    public void startGame() {
        currentstate = GameState.RUNNING;
        // Centres the player using the startup image's size, not the player's own, then builds the
        // wave for the current level.
        hanumanPosition.set(400 - startUp.getWidth() / 2, 240 - startUp.getHeight() / 2);
        level();
    }

    /**
     * Builds the wave for the current level and adds it to enemies; it runs once per level, from
     * startGame and on each cleared wave, adjusting the fire gap and the per-kind counts before
     * spawning.
     */
    public void level() {        
        laughingSound.play();
        int min = 2;
        int max = 4;

        // Cuts the fire gap by 10 ms per call down to 100: starting from 220, twelve calls reach
        // the floor.
        if (bulletSpeed > 100) {
            bulletSpeed -= 10;
        } else {
            bulletSpeed = 100;
        }       
        
        // Up to level 15 the counts grow in steps: each level adds one basic and one two-hit
        // enemy, three-hit ones start once enemy2 reaches 6, and four-hit ones once enemy3 reaches
        // 6. From a reset, level 1 gives 31 basics and one two-hit enemy, level 6 adds the first
        // three-hit one and level 11 the first four-hit one; level 15 spawns 45, 15, 10 and 5,
        // with no five-hit enemies.
        if (level <= 15) {
            enemy1++;
            enemy2++;
            if (enemy2 >= 6) {
                enemy3++;
                if (enemy3 >= 6) {
                    enemy4++;
                    if (enemy4 >= 6) {
                        enemy5++;
                    }
                }
            }
        }
        // From level 16 each kind gets a random count from 0 to 15, and fire stays at the 100 ms
        // floor.
        if (level >= 16) {
            bulletSpeed = 100;
            enemy1 = MathUtils.random(15);
            enemy2 = MathUtils.random(15);
            enemy3 = MathUtils.random(15);
            enemy4 = MathUtils.random(15);
            enemy5 = MathUtils.random(15);
        }

        for (int c = 0; c < enemy1; c++) {
            // Spawns between x=800 and 1600, beyond the right edge of the 800-wide world, so
            // enemies arrive staggered; y keeps the whole sprite on screen. Integer random calls
            // give whole-number speeds, 2 to 4 here and 2 to 5 for the tougher kinds.
            float x = MathUtils.random(800, 1600);
            float y = MathUtils.random(0, HanumanShootingGame.HEIGHT - enemyTexture.getHeight());
            float speed = MathUtils.random(min, max);
            // Basic enemies use enemy-<level>.png through level 10, then a random one of enemy-1
            // to enemy-10.
            if (level <= 10) {
                enemies.add(new Enemy(new Texture(Gdx.files.internal("enemy-" + level + ".png")), new Vector2(x, y), new Vector2(-speed, 0), 1));
            } else {
                int randomcolor = MathUtils.random(1, 10);
                enemies.add(new Enemy(new Texture(Gdx.files.internal("enemy-" + randomcolor + ".png")), new Vector2(x, y), new Vector2(-speed, 0), 1));
            }
        }
        for (int c = 0; c < enemy2; c++) {
            float x = MathUtils.random(800, 1600);
            float y = MathUtils.random(0, HanumanShootingGame.HEIGHT - enemyTexture.getHeight());
            float speed = MathUtils.random(min, 5);
            // Tougher enemies start on power-enemy-N.png with N equal to their hit count, matching
            // the images hitEnemy swaps in as hits drop.
            enemies.add(new Enemy(new Texture(Gdx.files.internal("power-enemy-2.png")), new Vector2(x, y), new Vector2(-speed, 0), 2));
        }
        for (int c = 0; c < enemy3; c++) {
            float x = MathUtils.random(800, 1600);
            float y = MathUtils.random(0, HanumanShootingGame.HEIGHT - enemyTexture.getHeight());
            float speed = MathUtils.random(min, 5);
            enemies.add(new Enemy(new Texture(Gdx.files.internal("power-enemy-3.png")), new Vector2(x, y), new Vector2(-speed, 0), 3));
        }
        for (int c = 0; c < enemy4; c++) {
            float x = MathUtils.random(800, 1600);
            float y = MathUtils.random(0, HanumanShootingGame.HEIGHT - enemyTexture.getHeight());
            float speed = MathUtils.random(min, 5);
            enemies.add(new Enemy(new Texture(Gdx.files.internal("power-enemy-4.png")), new Vector2(x, y), new Vector2(-speed, 0), 4));
        }
        for (int c = 0; c < enemy5; c++) {
            float x = MathUtils.random(800, 1600);
            float y = MathUtils.random(0, HanumanShootingGame.HEIGHT - enemyTexture.getHeight());
            float speed = MathUtils.random(min, 5);
            enemies.add(new Enemy(new Texture(Gdx.files.internal("power-enemy-5.png")), new Vector2(x, y), new Vector2(-speed, 0), 5));
        }
    }

    public static enum GameState {

        MENU, READY, RUNNING, GAMEOVER, HIGHSCORE;
    }

    /**
     * Creates the camera, batch, textures, sounds and font, reads the best score and installs the
     * key handler; the rest of the class relies on all of these, so show must run before render.
     */
    @Override
    public void show() {
        camera = new OrthographicCamera();
        // Fixed 800x480 viewport.
        camera.setToOrtho(false, HanumanShootingGame.WIDTH, HanumanShootingGame.HEIGHT);
        camera.update();
        spriteBatch = new SpriteBatch();
        background = new Texture(Gdx.files.internal("background.jpg"));
        hanuman = new Texture(Gdx.files.internal("plane.png"));
        enemyTexture = new Texture(Gdx.files.internal("enemy.png"));
        startUp = new Texture(Gdx.files.internal("startup.png"));
        startUpLogo = new Texture(Gdx.files.internal("logo.png"));
        playButtonUp = new Texture(Gdx.files.internal("up.png"));
        playButtonDown = new Texture(Gdx.files.internal("down.png"));
        upRegion = new TextureRegion(playButtonUp);
        downRegion = new TextureRegion(playButtonDown);
        // The play button is centred horizontally with its bottom edge at y=240, sized from the up
        // image.
        playbutton = new SimpleButton(400 - upRegion.getRegionWidth() / 2, 240, upRegion.getRegionWidth(), upRegion.getRegionHeight(), upRegion, downRegion);
        bitmapFont = new BitmapFont(Gdx.files.internal("ariel.fnt"));

        prefs = Gdx.app.getPreferences("mypreferences");
        // getInteger returns 0 when the key is missing; zero or negative stored values are
        // rewritten as 0.
        bestscore = prefs.getInteger("int");
        if (bestscore <= 0) {
            bestscore = 0;
            prefs.putInteger("int", 0);
            prefs.flush();
        }
        laughingSound = Gdx.audio.newSound(Gdx.files.internal("levelup.m4a"));
        heyRamSound = Gdx.audio.newSound(Gdx.files.internal("heyram.m4a"));
        InputProcessor backProcessor = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                // Escape and Back end the current run first, then exit the app. Other keys do nothing.
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    gameStop();
                    Gdx.app.exit();
                }
                // Returning false leaves the key unhandled for any later processor.
                return false;
            }
        };
        // The multiplexer holds only the key handler; touches are polled in updateWorld rather
        // than delivered as events.
        InputMultiplexer multiplexer = new InputMultiplexer(backProcessor);
        Gdx.input.setInputProcessor(multiplexer);
        // Stops Android's back key from closing the app directly, so keyDown receives it.
        Gdx.input.setCatchBackKey(true);

    }

    @Override
    public void render(float delta) {
        // Clears with red before the background is drawn over it.
        Gdx.gl.glClearColor(1, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Draws before updating, so each frame shows the state left by the previous update.
        drawWorld();
        updateWorld();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        // Recomputes the camera matrices when the app resumes.
        camera.update();
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        // Frees each per-entity texture before clearing the shared lists, then the screen's own
        // assets.
        for (Missile m : missles) {
            m.texture.dispose();
        }
        for (Enemy e : enemies) {
            e.texture.dispose();
        }
        missles.clear();
        enemies.clear();
        bitmapFont.dispose();
        hanuman.dispose();
        background.dispose();
        enemyTexture.dispose();
        startUp.dispose();
        startUpLogo.dispose();
        playButtonUp.dispose();
        playButtonDown.dispose();
        laughingSound.dispose();
        heyRamSound.dispose();
        spriteBatch.dispose();
    }
}
