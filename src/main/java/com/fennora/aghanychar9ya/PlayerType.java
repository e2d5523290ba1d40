package com.fennora.aghanychar9ya;

/**
 * The kind of player a screen asks AudioService for; the screens play streamed sources.
 */
public enum PlayerType {
    STREAM
}
