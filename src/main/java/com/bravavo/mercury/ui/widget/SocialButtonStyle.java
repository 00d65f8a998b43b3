/*
 * Six styles, each mapped by ButtonDrawables to an enabled and pressed color pair.
 */
package com.bravavo.mercury.ui.widget;

public enum SocialButtonStyle {
    FACEBOOK,
    GOOGLE,
    QQ,
    WEIBO,
    WHITE,
    LTBLUE
}
