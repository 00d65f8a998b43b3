package app.leap;

/**
 * The objects that a key of a parent object relates to.
 */
public class Relation<T extends BaseObject> {

    private final BaseObject parent;
    private final String key;

    /**
     * Only holds the parent and key; it reads or changes nothing on the parent.
     */
    Relation(BaseObject parent, String key) {
        this.parent = parent;
        this.key = key;
    }

    public BaseObject getParent() {
        return parent;
    }

    public String getKey() {
        return key;
    }
}
