/*
 * Entry point of the libGDX game: stores the host's ActionResolver statically for GameScreen to
 * reach, and on create opens one GameScreen. WIDTH and HEIGHT fix the 800x480 world.
 */
package com.alnerix.hanumanshootingpro;

import com.badlogic.gdx.Game;

public class HanumanShootingGame extends Game {

    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;
    public static final String TITLE = "Jai Hanuman";
    public static GameScreen gameScreen;
    public static ActionResolver actionResolver;

    public HanumanShootingGame(ActionResolver actionResolver){
        HanumanShootingGame.actionResolver = actionResolver;
    }
    @Override
    public void create() {
        gameScreen = new GameScreen(this);
        setScreen(gameScreen);
        
    }
    
   
}
