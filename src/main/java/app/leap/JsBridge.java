/*
 * Empty class whose instance is exposed to campaign page scripts as "las".
 */
package app.leap;

class JsBridge {
}
