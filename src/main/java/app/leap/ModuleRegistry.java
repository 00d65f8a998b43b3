/*
 * Loading the class creates a Registry and registers it with User. register logs in through the
 * registry's auth type and handler, and isRegistered looks for that type's name among the user's
 * auth types.
 */
package app.leap;

import as.leap.external.auth.provider.Registry;

public final class ModuleRegistry {
   private static Registry registry;

   static {
      if(registry == null) {
         registry = new Registry();
      }

      User.registerProvider(registry);
   }

   static <T extends User> void register(Class<T> clazz) {
      User.logInWithAuth(clazz, registry.getAuthType(), registry.getHandler());
   }

   public static boolean isRegistered(User user) {
      return user.getAuthTypes().contains(registry.getAuthType().getName());
   }
}
