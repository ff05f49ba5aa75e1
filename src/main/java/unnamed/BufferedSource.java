/*
 * Declares a buffered byte source that is also a ByteSource and a ReadableByteChannel. It exposes
 * its SegmentedBuffer and adds reads of bytes, fixed-width integers, decimal and hexadecimal
 * numbers, byte arrays, strings and UTF-8 lines, plus skipping, searching and range comparison,
 * each of which may throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends ByteSource, ReadableByteChannel {
    SegmentedBuffer buffer();

    boolean exhausted() throws IOException;

    void require(long byteCount) throws IOException;

    /**
     * Unlike require, which returns nothing, this reports through a boolean result.
     */
    boolean request(long byteCount) throws IOException;

    byte readByte() throws IOException;

    short readShortLe() throws IOException;

    int readIntLe() throws IOException;

    long readLong() throws IOException;

    short readShort() throws IOException;

    int readInt() throws IOException;

    long readDecimalLong() throws IOException;

    long readHexadecimalUnsignedLong() throws IOException;

    void skip(long byteCount) throws IOException;

    ByteSequence readByteString(long byteCount) throws IOException;

    byte[] readByteArray() throws IOException;

    byte[] readByteArray(long byteCount) throws IOException;

    void readFully(byte[] sink) throws IOException;

    /**
     * Copies a byte count into another SegmentedBuffer, while readAll drains into a ByteSink and
     * returns a long count.
     */
    void readInto(SegmentedBuffer sink, long byteCount) throws IOException;

    long readAll(ByteSink sink) throws IOException;

    String readUtf8LineStrict() throws IOException;

    String readUtf8LineStrict(long limit) throws IOException;

    String readString(Charset charset) throws IOException;

    long indexOf(byte b) throws IOException;

    boolean rangeEquals(long fromIndex, ByteSequence bytes) throws IOException;

    /**
     * Offers this source as a java.io InputStream.
     */
    InputStream inputStream();
}
