/*
 * Declares a type that adds no members of its own and inherits everything from AnalyticsBase.
 */
package unnamed;

public class ApiConfig extends AnalyticsBase {
}
