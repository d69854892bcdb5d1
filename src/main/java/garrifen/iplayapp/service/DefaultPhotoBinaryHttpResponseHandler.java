package garrifen.iplayapp.service;

import com.loopj.android.http.BinaryHttpResponseHandler;

/**
 * Receives the bytes of a photo that http.downloadPhoto loads (jpeg or png).
 */
public class DefaultPhotoBinaryHttpResponseHandler extends BinaryHttpResponseHandler {
}
