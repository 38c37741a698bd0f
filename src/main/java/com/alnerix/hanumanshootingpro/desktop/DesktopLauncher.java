package com.alnerix.hanumanshootingpro.desktop;

import com.alnerix.hanumanshootingpro.ActionResolver;
import com.alnerix.hanumanshootingpro.HanumanShootingGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher implements ActionResolver {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(HanumanShootingGame.TITLE);
        config.setWindowedMode(HanumanShootingGame.WIDTH, HanumanShootingGame.HEIGHT);
        // GameScreen moves things by the frame, paced as on Android's 60 Hz display.
        config.setForegroundFPS(60);
        // The sounds are m4a, which only Android's backend plays: OpenAL stops at
        // "Unknown file extension for sound".
        config.disableAudio(true);
        new Lwjgl3Application(new HanumanShootingGame(new DesktopLauncher()), config);
    }

    @Override
    public void showOrLoadInterstital() {
        // Stand-in: the desktop has no ad service.
        Gdx.app.log("DesktopLauncher", "interstitial shown");
    }
}
