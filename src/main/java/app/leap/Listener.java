/*
 * Callback contract with two methods that each receive a T payload.
 */
package app.leap;

public interface Listener<T> {
   void onPublish(T data);

   void onEvent(T data);
}
