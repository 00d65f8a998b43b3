/*
 * Builds a new Subscription named Default, which Subscription.isDefault recognises and which
 * equals every other Default instance.
 */
package com.bralerel;

public class DefaultSubscriptions {

  public static Subscription createDefault() {
    return new Subscription("Default");
  }
}
