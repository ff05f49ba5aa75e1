package unnamed;

import java.io.InputStream;

/**
 * A local file served to the WebView for an https://injection/&lt;path&gt; request.
 */
public class InjectionResource {
    public final String mimeType;
    public final InputStream stream;

    /**
     * The stream is the open asset stream, read from its start; nothing here closes it.
     */
    public InjectionResource(String mimeType, InputStream stream) {
        this.mimeType = mimeType;
        this.stream = stream;
    }

    public String getMimeType() {
        return mimeType;
    }

    public InputStream getStream() {
        return stream;
    }
}
