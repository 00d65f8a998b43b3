// Stand-in for the backend SDK's bundled sign-in provider library (as.leap.external.auth, not served
// by any registry): the sign-in kinds the code names.
package as.leap.external.auth.provider;

public enum AuthType {
    ANONYMOUS("anonymous");

    private final String name;

    AuthType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
