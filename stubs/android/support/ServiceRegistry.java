// Stand-in for Firebase installations' store: keeps this install's push token, made once at
// random (no push server is reached).
package support;

import java.security.SecureRandom;
import java.util.Base64;

public final class ServiceRegistry {
    private String token;

    public synchronized String getToken() {
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        }
        return token;
    }
}
