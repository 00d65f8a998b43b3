/*
 * Listener with empty bodies, so subclasses override only what they need.
 */
package app.leap;

public class ListenerAdapter<T> implements Listener<T> {
   @Override
   public void onPublish(T event) {
   }

   @Override
   public void onEvent(T event) {
   }
}
