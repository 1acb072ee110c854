package app.io;

import java.io.IOException;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Source;

/**
 * Extends Sink with typed write methods. Each write and emit method returns a ChainedSink, so
 * several calls can be chained in one expression.
 */
public interface ChainedSink extends Sink {
    Buffer buffer();

    ChainedSink writeBytes(ByteString byteString) throws IOException;

    ChainedSink writeUtf8(String string) throws IOException;

    ChainedSink writeArray(byte[] source) throws IOException;

    ChainedSink writeRange(byte[] source, int offset, int length) throws IOException;

    long drainFrom(Source source) throws IOException;

    ChainedSink emit() throws IOException;

    ChainedSink emitAll() throws IOException;

    @Override
    void flush() throws IOException;

    ChainedSink writeByte(int i) throws IOException;

    ChainedSink writeShort(int i) throws IOException;

    ChainedSink writeInt(int i) throws IOException;

    ChainedSink writeLong(long v) throws IOException;

    ChainedSink writeLongLe(long v) throws IOException;
}
