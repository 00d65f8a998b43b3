package com.bravavo.image.cache;

/**
 * Every cache class logs through this one method, which writes nothing.
 */
class Logger {

    // Messages are currently discarded.
    public static void log(String... msg) {
        int length = msg.length;
    }

}
