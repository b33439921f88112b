package app.core;

import java.io.Closeable;

/**
 * File handle whose source is opened lazily and reused until the handle is closed.
 */
public final class StreamedBody extends BaseFileHandle {
    public CachedSource cachedSource;
    public boolean closed;
    public final String key;
    public final FilePath path;
    public final Closeable streamToClose;
    public final FileSystemHandle fileSystem;

    public StreamedBody(FilePath filePath, FileSystemHandle fileSystemHandle, String str, Closeable closeable) {
        this.path = filePath;
        this.fileSystem = fileSystemHandle;
        this.key = str;
        this.streamToClose = closeable;
    }

    @Override // app.core.BaseFileHandle
    public final synchronized void close() {
        // Set before closing so that any later source() call throws.
        this.closed = true;
        CachedSource cachedSource = this.cachedSource;
        if (cachedSource != null) {
            IoUtils.closeQuietly(cachedSource);
        }
        Closeable closeable = this.streamToClose;
        if (closeable != null) {
            IoUtils.closeQuietly(closeable);
        }
    }

    @Override // app.core.BaseFileHandle
    public final FileInfo metadata() {
        // No metadata is provided; callers always get null.
        return null;
    }

    @Override // app.core.BaseFileHandle
    public final synchronized BufferedInput source() {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        CachedSource cachedSource = this.cachedSource;
        // The source is opened once and the same instance is returned on every later call.
        if (cachedSource != null) {
            return cachedSource;
        }
        RawInput openSource = this.fileSystem.openSource(this.path);
        CachedSource cachedSource2 = new CachedSource(openSource);
        this.cachedSource = cachedSource2;
        return cachedSource2;
    }
}
