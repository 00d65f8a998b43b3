package unnamed;

import app.leap.BaseObject;
import app.leap.CreativeObject;
import app.leap.Installation;
import app.leap.Parameter;
import app.leap.Passport;
import app.leap.User;

/**
 * Registers the SDK's own remote classes, so that server answers become their subclasses.
 */
public final class Bootstrap {

  private Bootstrap() {
  }

  /**
   * Must run before answers of these classes are decoded, so they are built as the registered
   * subclasses.
   */
  public static void init() {
    BaseObject.registerSubclass(Installation.class);
    BaseObject.registerSubclass(User.class);
    BaseObject.registerSubclass(Passport.class);
    BaseObject.registerSubclass(Parameter.class);
    BaseObject.registerSubclass(CreativeObject.class);
  }
}
