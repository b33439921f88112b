/*
 * Adapts one of two sinks to the OutputStream API: a SegmentBuffer or a FileOutputStream, chosen
 * by the constructor and recorded in kind. Every override switches on kind and casts target to the
 * matching type, so the pairing the constructors set must hold. For the buffer, writes go to its
 * byte methods and close and flush do nothing. For the file, each call is forwarded unchanged.
 */
package app.core;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class DualOutputStream extends OutputStream {
    // 0: writes into a SegmentBuffer, 1: wraps a FileOutputStream.
    public final int kind;
    /**
     * Holds the SegmentBuffer when kind is 0 and the FileOutputStream otherwise; any non-zero kind
     * takes the file branch.
     */
    public final Object target;

    public DualOutputStream(SegmentBuffer buffer) {
        this.kind = 0;
        this.target = buffer;
    }

    public DualOutputStream(FileOutputStream fileOutputStream) {
        this.kind = 1;
        this.target = fileOutputStream;
    }

    private final void releaseBuffer() {
    }

    private final void initBuffer() {
    }

    private final void resetState() {
    }

    @Override
    public final void close() throws IOException {
        // Closing the buffer form leaves the buffer itself untouched.
        switch (kind) {
            case 0:
                return;
            default:
                ((FileOutputStream) target).close();
                return;
        }
    }

    @Override
    public final void flush() throws IOException {
        switch (kind) {
            case 0:
                return;
            default:
                ((FileOutputStream) target).flush();
                return;
        }
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                return ((SegmentBuffer) target) + ".outputStream()";
            default:
                return super.toString();
        }
    }

    @Override
    public final void write(int b) throws IOException {
        switch (kind) {
            case 0:
                ((SegmentBuffer) target).writeByte(b);
                return;
            default:
                ((FileOutputStream) target).write(b);
                return;
        }
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        switch (kind) {
            case 1:
                ((FileOutputStream) target).write(bytes);
                return;
            default:
                // The base OutputStream.write(byte[]) calls write(bytes, 0, bytes.length), which
                // lands in the three-argument override below and so reaches the buffer.
                super.write(bytes);
                return;
        }
    }

    @Override
    public final void write(byte[] bArr, int i, int i2) throws IOException {
        switch (kind) {
            case 0:
                ((SegmentBuffer) target).write(bArr, i, i2);
                return;
            default:
                ((FileOutputStream) target).write(bArr, i, i2);
                return;
        }
    }
}
