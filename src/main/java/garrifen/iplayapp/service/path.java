package garrifen.iplayapp.service;

import garrifen.iplayapp.App;

public class path {
    // Nests user directories by the first three characters of the username, e.g. "/a/b/c/abcdef".
    public static String getUserPath(String username) {
        if (username == null) {
            return "";
        }
        username = username.trim();
        String firstChar;
        if (username.length() < 3) {
            firstChar = "/" + username;
        } else {
            firstChar = username.substring(0, 1);
            StringBuffer buf = new StringBuffer("/");
            buf.append(firstChar).append("/").append(username.subSequence(1, 2)).append("/")
                    .append(username.subSequence(2, 3)).append("/").append(username);
            firstChar = buf.toString();
        }
        return firstChar;
    }

    public static String profilePictureUrl(String username, Long version) {
        String profilePicUrl = new StringBuilder().append(App.photoRoot).append(getUserPath(username))
                .append("/home.jpg").toString();
        Logger.d("profile pic url: " + profilePicUrl + "?v=" + version);
        if (version != null) {
            profilePicUrl = new StringBuilder().append(profilePicUrl).append("?v=").append(version).toString();
        }
        return profilePicUrl;
    }

    public static String coverPictureUrl(String username, Long version) {
        String coverPicUrl = new StringBuilder().append(App.photoRoot).append(getUserPath(username))
                .append("/cover.jpg").toString();
        if (version != null) {
            coverPicUrl = new StringBuilder().append(coverPicUrl).append("?v=").append(version).toString();
        }
        return coverPicUrl;
    }

    public static String profilePictureOfStandardSizeUrl(String username, Long version) {
        String profilePicUrl = new StringBuilder().append(App.photoRoot).append(getUserPath(username))
                .append("/avatar.jpg").toString();
        if (version != null) {
            profilePicUrl = new StringBuilder().append(profilePicUrl).append("?v=").append(version).toString();
        }
        return profilePicUrl;
    }

    public static String userPhotoThumbnailUrl(String username, String photoId) {
        String url = new StringBuilder().append(App.photoRoot).append(getUserPath(username)).toString();
        return new StringBuilder().append(url).append("/").append(photoId).append(".jpg").toString();
    }

    public static String userPhotoStandardUrl(String username, String photoId, String secretKey) {
        String url = new StringBuilder().append(App.photoRoot).append(getUserPath(username)).toString();
        return new StringBuilder().append(url).append("/").append(photoId).append(":")
                .append(secretKey.substring(0, 5)).append(".jpg").toString();
    }

    public static String messagePhotoThumbnailUrl(String photoId) {
        if (photoId != null && photoId.startsWith("/")) {
            photoId = photoId.substring(1);
        }
        return new StringBuilder().append(App.photoRoot).append("/photo.chat/images/").append(photoId).append(".jpg")
                .toString();
    }

    public static String messagePhotoFullUrl(String photoId) {
        if (photoId != null && photoId.startsWith("/")) {
            photoId = photoId.substring(1);
        }
        return new StringBuilder().append(App.photoRoot).append("/photo.chat/images/").append(photoId)
                .append(":original.jpg").toString();
    }

    public static String messageVoiceUrl(String fileName) {
        return new StringBuilder().append(App.photoRoot).append("/photo.chat/voices").append(fileName).append(".aac")
                .toString();
    }

    public static String testThumbnailUrl() {
        String prefix = "http://storage.example/backup/thumbnails/";
        int i = u.randomIndex(387);
        // Index is zero-padded to three digits in the file name.
        return i < 10 ? new StringBuilder().append(prefix).append("thumb-00").append(i).append(".jpeg").toString()
                : i < 100 ? new StringBuilder().append(prefix).append("thumb-0").append(i)
                        .append(".jpeg").toString()
                : new StringBuilder().append(prefix).append("thumb-").append(i).append(".jpeg").toString();
    }
}
