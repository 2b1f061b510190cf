package core.app.module.verify;

/**
 * Keeps the last login token that the carrier handed over.
 */
public class TokenStore {
    private static volatile String token;

    public static void handle(String loginToken) {
        token = loginToken;
    }
}
