/*
 * Builds a user's profile cache key by prefixing the username, e.g. "abc" gives "profile::abc".
 */
package garrifen.iplayapp.service;

public class key {
    public String profileCacheKey(String username) {
        return "profile::" + username;
    }
}
