/*
 * Binds the remote class "_Creative" to a BaseObject that also implements Tag.
 */
package app.leap;

@RemoteClass(className = "_Creative")
public class CreativeObject extends BaseObject implements Tag {
}
