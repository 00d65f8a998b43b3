/*
 * Picks random indexes below count that differ from the previous pick whenever count exceeds 1;
 * count must be positive, as Random.nextInt requires.
 */
package com.bravavo.mercury.ui.activities.filemanager.music;

import java.util.Random;

class Shuffler {

    /**
     * Starts at 0, so the first pick from two or more items is never 0.
     */
    private int lastIndex;

    private Random random;

    public Shuffler() {
        random = new Random();
    }

    public int nextIndex(int count) {
        int result;
        do {
            result = random.nextInt(count);
        } while (result == lastIndex && count > 1);

        lastIndex = result;
        return result;
    }
}
