package app.leap;

/**
 * A file stored by the server; the url is set once it is saved.
 */
public class LeapFile {

    /**
     * Both fields are final; nothing here checks either of them for null.
     */
    private final String name;
    private final String url;

    public LeapFile(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
