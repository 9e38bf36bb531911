// Stand-in for the IM SDK's image message content (the IM SDK is not available here): the local file of a
// sent image, and the relay URL it is uploaded to (a received image has only the URL, as thumbnail and remote).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private final Uri thumUri;
    private final Uri localUri;
    private volatile Uri remoteUri;

    private ImageMessage(Uri thumUri, Uri localUri) {
        this.thumUri = thumUri;
        this.localUri = localUri;
    }

    /** full (send the original) makes no difference here: the file is uploaded as it is */
    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean full) {
        return new ImageMessage(thumUri, localUri);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }
}
