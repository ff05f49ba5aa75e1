/*
 * Wraps a Sink with a Buffer. Each write goes into the buffer first, then emitCompleteSegments
 * hands the buffer and the count from buffer.M() to sink.x when that count is positive. flush and
 * close pass the buffer to sink.x when buffer.b is positive, then flush or close the sink. After
 * close, write, writeUtf8, writeDecimalLong and flush throw IllegalStateException, while a second
 * close does nothing.
 */
package unnamed;

import java.io.IOException;

public final class RealBufferedSink implements BufferedSink {

    public final Buffer buffer;
    public final Sink sink;
    public boolean closed;

    public RealBufferedSink(Sink sink) {
        this(sink, new Buffer());
    }

    public RealBufferedSink(Sink sink, Buffer buffer) {
        if (sink == null) {
            throw new IllegalArgumentException("sink == null");
        }
        this.buffer = buffer;
        this.sink = sink;
    }

    public BufferedSink emitCompleteSegments() throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        long byteCount = this.buffer.M();
        // A count of zero or less skips the call to sink.x entirely.
        if (byteCount > 0) {
            this.sink.x(this.buffer, byteCount);
        }
        return this;
    }

    @Override
    public long b(Source source) throws IOException {
        if (source == null) {
            throw new IllegalArgumentException("source == null");
        }
        // Reads from the source into the buffer in requests of 2048, emitting after each read,
        // until the source returns -1. It then returns the sum of the counts read. Reads of 2048,
        // 500 and then -1 give 2548.
        long totalBytesRead = 0;
        while (true) {
            long readCount = source.t(this.buffer, 2048);
            if (readCount == -1) {
                return totalBytesRead;
            }
            totalBytesRead += readCount;
            emitCompleteSegments();
        }
    }

    @Override
    public BufferedSink writeUtf8(String string) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        buffer.n(string);
        return emitCompleteSegments();
    }

    /**
     * Returns the same buffer this sink drains, not a copy. Writing to it directly triggers no
     * emit.
     */
    @Override
    public Buffer b() {
        return buffer;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        // The first failure is kept, so the sink is still closed even when handing over the
        // remaining bytes fails. closed becomes true before the saved throwable goes to
        // Throwables.b, so a repeated close returns early.
        Throwable thrown = null;
        try {
            if (buffer.b > 0) {
                sink.x(buffer, buffer.b);
            }
        } catch (Throwable e) {
            thrown = e;
        }
        try {
            sink.close();
        } catch (Throwable e) {
            if (thrown == null) thrown = e;
        }
        closed = true;
        if (thrown != null) Throwables.b(thrown);
    }

    @Override
    public void flush() throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        // The remaining bytes go to the sink before sink.flush, so the flush covers them.
        if (buffer.b > 0) {
            sink.x(buffer, buffer.b);
        }
        sink.flush();
    }

    @Override
    public BufferedSink write(ByteString byteString) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        buffer.m(byteString);
        return emitCompleteSegments();
    }

    @Override
    public String toString() {
        return "buffer(" + sink + ")";
    }

    @Override
    public BufferedSink write(byte[] source) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        buffer.A(source);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeDecimalLong(long v) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        buffer.I(v);
        return emitCompleteSegments();
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        buffer.x(source, byteCount);
        emitCompleteSegments();
    }

    @Override
    public BufferedSink write(byte[] source, int offset, int byteCount) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        buffer.B(source, offset, byteCount);
        return emitCompleteSegments();
    }
}
