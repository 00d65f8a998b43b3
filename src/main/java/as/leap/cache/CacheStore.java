package as.leap.cache;

/**
 * A store of {@link CacheModel}
 *
 * @param <T> CacheModel.
 */
public abstract class CacheStore<T extends CacheModel> {
}
