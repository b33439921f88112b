/*
 * Response body with a fixed length and an already-open BufferedSource. Its content type comes
 * from typeValue in one of two forms, chosen by variant. Variant 0 keeps a raw header string and
 * parses it each time contentType is called. Any other variant keeps a ready MediaType and returns
 * it as is.
 */
package app.core;

import java.util.regex.Pattern;

import okhttp3.MediaType;
import okio.BufferedSource;

public final class MediaBody extends HttpResponseBody {
    // selects which body variant this instance implements
    public final int variant;
    public final Object typeValue;
    public final long length;
    public final BufferedSource bodySource;

    public MediaBody(Object typeValue, long length, BufferedSource source, int variant) {
        super();
        this.variant = variant;
        this.typeValue = typeValue;
        this.length = length;
        this.bodySource = source;
    }

    @Override
    public final long contentLength() {
        // Both branches return the stored length, so the variant does not affect contentLength or
        // source.
        switch (this.variant) {
            default: {
                return this.length;
            }
            case 0: {
                return this.length;
            }
        }
    }

    @Override
    public final MediaType contentType() {
        switch (this.variant) {
            default: {
                // Outside variant 0, typeValue is cast directly, so it must already be a MediaType
                // or null.
                return (MediaType) this.typeValue;
            }
            case 0: {
                // In variant 0 typeValue must be a String or null; a null header skips parsing,
                // and both it and a rejected header make contentType return null rather than
                // throw.
                final String header = (String) this.typeValue;
                MediaType mediaType = null;
                if (header != null) {
                    try {
                        mediaType = MediaTypeParser.parse(header);
                    } catch (IllegalArgumentException ex) {
                        // an unparsable header yields no media type
                    }
                }
                return mediaType;
            }
        }
    }

    @Override
    public final BufferedSource source() {
        switch (this.variant) {
            default: {
                return this.bodySource;
            }
            case 0: {
                return this.bodySource;
            }
        }
    }
}
