package as.leap.utils;

/**
 * Separators used in cache file names.
 */
public enum Separator {
    /**
     * readLines uses this symbol as a regex, and ~ needs no escaping.
     */
    WAVE("~");

    private final String symbol;

    Separator(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
