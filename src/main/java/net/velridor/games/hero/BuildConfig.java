package net.velridor.games.hero;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
