package com.alnerix.hanumanshootingpro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

/**
 * A button drawn from two regions, hit-tested in camera coordinates.
 */
public class SimpleButton {

    private Rectangle bounds;
    private TextureRegion up, down;
    private boolean pressed;

    public SimpleButton(float x, float y, float width, float height, TextureRegion up, TextureRegion down) {
        bounds = new Rectangle(x, y, width, height);
        this.up = up;
        this.down = down;
    }

    /**
     * Draws the down region while the touch that isTouchDown last found inside the button is held.
     */
    public void draw(SpriteBatch batch) {
        batch.draw(pressed && Gdx.input.isTouched() ? down : up, bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public boolean isTouchDown(float x, float y) {
        pressed = bounds.contains(x, y);
        return pressed;
    }
}
