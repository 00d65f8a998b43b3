/*
 * Lists the keypad keys, each with its digit and the letters shown beneath it.
 */
package com.bravavo.mercury.ui.activities;

enum PasscodeKey {

    KEY_0(0, "", 0),
    KEY_1(1, "", 0),
    KEY_2(2, "ABC", 0),
    KEY_3(3, "DEF", 0),
    KEY_4(4, "GHI", 0),
    KEY_5(5, "JKL", 0),
    KEY_6(6, "MNO", 0),
    KEY_7(7, "PQRS", 0),
    KEY_8(8, "TUV", 0),
    KEY_9(9, "WXYZ", 0),
    /**
     * KEY_EMPTY and KEY_DELETE share key code -1, so callers tell them apart by identity, not by
     * code.
     */
    KEY_EMPTY(-1, "", 0),
    KEY_DELETE(-1, "", 0);

    private int keyCode;
    private String letters;
    private int extra;

    PasscodeKey(int keyCode, String letters, int extra) {
        this.keyCode = keyCode;
        this.letters = letters;
        this.extra = extra;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public String getLetters() {
        return letters;
    }
}
