/*
 * Holds the ads client's version string, fixed once at construction because the field is final.
 */
package app.ads;

/**
 * The ads client's description; MultiTaskHelper reads its version.
 */
public final class ClientInfo {
    public final String version;

    public ClientInfo(String version) {
        this.version = version;
    }
}
