package as.leap.cache;

/**
 * An entity that is stored locally.
 */
public abstract class CacheModel {
}
