/*
 * Builds server URLs for user and chat media under App.photoRoot. getUserPath spreads user folders
 * into nested directories. The picture methods add a file name and, when a version is given, a ?v=
 * query. A new version therefore yields a new URL. The chat photo methods strip one leading slash
 * from the id before building the path.
 */
package garrifen.iplayapp.service;

import garrifen.iplayapp.App;

public class path {
    // Nests user directories by the first three characters of the username, e.g. "/a/b/c/abcdef".
    public static String getUserPath(String username) {
        // A null name yields an empty path, so the URL points directly under photoRoot, e.g.
        // photoRoot + "/home.jpg".
        if (username == null) {
            return "";
        }
        username = username.trim();
        String userPath;
        // Names shorter than three characters are not nested. The length is checked after
        // trimming, so " ab " gives "/ab".
        if (username.length() < 3) {
            userPath = "/" + username;
        } else {
            userPath = "/" + username.substring(0, 1) + "/" + username.subSequence(1, 2) + "/"
                    + username.subSequence(2, 3) + "/" + username;
        }
        return userPath;
    }

    public static String profilePictureUrl(String username, Long version) {
        String profilePicUrl = App.photoRoot + getUserPath(username) + "/home.jpg";
        Logger.d("profile pic url: " + profilePicUrl + "?v=" + version);
        if (version != null) {
            profilePicUrl = profilePicUrl + "?v=" + version;
        }
        return profilePicUrl;
    }

    public static String coverPictureUrl(String username, Long version) {
        String coverPicUrl = App.photoRoot + getUserPath(username) + "/cover.jpg";
        if (version != null) {
            coverPicUrl = coverPicUrl + "?v=" + version;
        }
        return coverPicUrl;
    }

    public static String profilePictureOfStandardSizeUrl(String username, Long version) {
        String profilePicUrl = App.photoRoot + getUserPath(username) + "/avatar.jpg";
        if (version != null) {
            profilePicUrl = profilePicUrl + "?v=" + version;
        }
        return profilePicUrl;
    }

    public static String userPhotoThumbnailUrl(String username, String photoId) {
        return App.photoRoot + getUserPath(username) + "/" + photoId + ".jpg";
    }

    public static String userPhotoStandardUrl(String username, String photoId, String secretKey) {
        // secretKey needs at least five characters or substring throws; e.g. photo "p1" with key
        // "abcdefg" gives ".../p1:abcde.jpg".
        return App.photoRoot + getUserPath(username) + "/" + photoId + ":" + secretKey.substring(0, 5) + ".jpg";
    }

    public static String messagePhotoThumbnailUrl(String photoId) {
        if (photoId != null && photoId.startsWith("/")) {
            // Only one leading slash is removed, and a null id becomes the text "null" in the URL.
            photoId = photoId.substring(1);
        }
        return App.photoRoot + "/photo.chat/images/" + photoId + ".jpg";
    }

    public static String messagePhotoFullUrl(String photoId) {
        if (photoId != null && photoId.startsWith("/")) {
            photoId = photoId.substring(1);
        }
        return App.photoRoot + "/photo.chat/images/" + photoId + ":original.jpg";
    }

    public static String messageVoiceUrl(String fileName) {
        // No slash is added before fileName, so it must start with one; e.g. "/v1" gives
        // ".../voices/v1.aac".
        return App.photoRoot + "/photo.chat/voices" + fileName + ".aac";
    }

    public static String testThumbnailUrl() {
        String prefix = "http://storage.example/backup/thumbnails/";
        // With the padding below, 7 becomes thumb-007.jpeg and 42 becomes thumb-042.jpeg, while
        // three-digit indexes are used as is.
        int i = u.randomIndex(387);
        // Index is zero-padded to three digits in the file name.
        return i < 10 ? prefix + "thumb-00" + i + ".jpeg"
                : i < 100 ? prefix + "thumb-0" + i + ".jpeg"
                : prefix + "thumb-" + i + ".jpeg";
    }
}
