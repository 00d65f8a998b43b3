/*
 * A filter subscription identified only by its name: equals and hashCode both use the name, so
 * instances with the same name count as one in lists and maps. The constructor derives the cache
 * file name by turning " and " into an underscore and then removing spaces, so English and German
 * becomes English_German. A null name leaves the file name null.
 */
package com.bralerel;

public class Subscription
{
  private String name;
  private String fileName;

  public Subscription(String name)
  {
    this.name = name;
    if (name != null) {
      this.fileName = name.replace(" and ", "_");

      this.fileName = this.fileName.replaceAll(" ", "");
    }
  }

  /**
   * Compares by name, so any Subscription named Default qualifies; null gives false.
   */
  public static boolean isDefault(Subscription info) {
    return info == null ? false : "Default".equals(info.getName());
  }

  public String getName() {
    return this.name;
  }
  public String getFileName() {
    return this.fileName;
  }

  @Override
  public boolean equals(Object object) {
    boolean result = false;
    if (object == this)
      result = true;
    else if ((object != null) && ((object instanceof Subscription))) {
      Subscription info = (Subscription)object;
      if (((this.name == null) && (info.getName() == null)) || ((this.name != null) && (this.name.equals(info.getName()))))
      {
        result = true;
      }
      else result = super.equals(object);
    }
    else result = false; return result;
  }

  @Override
  public int hashCode()
  {
    return this.name != null ? this.name.hashCode() : super.hashCode();
  }
}
