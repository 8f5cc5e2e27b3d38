// Stand-in for Fresco's NativeMemoryChunk (memory-type-native), the pool's default chunk for downloaded
// image bytes: its native library cannot load here, so the chunk keeps its bytes in a Java array.
package com.facebook.imagepipeline.memory;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

public class NativeMemoryChunk implements MemoryChunk, Closeable {
    private static final AtomicLong ids = new AtomicLong();

    private final long id = ids.incrementAndGet();
    private byte[] bytes;
    private final int size;

    public NativeMemoryChunk(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size " + size);
        }
        this.size = size;
        bytes = new byte[size];
    }

    /** An empty chunk, closed from the start. */
    public NativeMemoryChunk() {
        size = 0;
    }

    @Override
    public synchronized void close() {
        bytes = null;
    }

    @Override
    public synchronized boolean isClosed() {
        return bytes == null;
    }

    @Override
    public int getSize() {
        return size;
    }

    /** Copies up to count bytes into the chunk at memoryOffset; returns how many fitted. */
    @Override
    public synchronized int write(int memoryOffset, byte[] byteArray, int byteArrayOffset, int count) {
        int n = available(memoryOffset, byteArray.length, byteArrayOffset, count);
        System.arraycopy(byteArray, byteArrayOffset, bytes, memoryOffset, n);
        return n;
    }

    /** Copies up to count bytes from memoryOffset into byteArray; returns how many there were. */
    @Override
    public synchronized int read(int memoryOffset, byte[] byteArray, int byteArrayOffset, int count) {
        int n = available(memoryOffset, byteArray.length, byteArrayOffset, count);
        System.arraycopy(bytes, memoryOffset, byteArray, byteArrayOffset, n);
        return n;
    }

    @Override
    public synchronized byte read(int offset) {
        if (isClosed() || offset < 0 || offset >= size) {
            throw new IllegalArgumentException("offset " + offset + " of a chunk of " + size);
        }
        return bytes[offset];
    }

    @Override
    public void copy(int offset, MemoryChunk other, int otherOffset, int count) {
        if (other.getUniqueId() == getUniqueId()) {
            throw new IllegalArgumentException("copy of a chunk into itself");
        }
        byte[] part = new byte[Math.max(0, Math.min(count, size - offset))];
        read(offset, part, 0, part.length);
        other.write(otherOffset, part, 0, part.length);
    }

    /** There is no native memory behind this chunk. */
    @Override
    public long getNativePtr() {
        // Fresco's chunk returns the address of its native allocation here; this stub throws
        // instead, so any caller that passes the pointer on to native code fails at this call.
        throw new UnsupportedOperationException("no native memory");
    }

    @Override
    public ByteBuffer getByteBuffer() {
        return null;
    }

    @Override
    public long getUniqueId() {
        return id;
    }

    private int available(int memoryOffset, int arrayLength, int arrayOffset, int count) {
        // A closed chunk fails here, and in read(int), with IllegalArgumentException; Fresco's
        // chunk checks closure with a state check that throws IllegalStateException.
        if (isClosed() || memoryOffset < 0 || memoryOffset > size || arrayOffset < 0 || count < 0
                || arrayOffset + count > arrayLength) {
            throw new IllegalArgumentException("offset " + memoryOffset + ", " + count + " bytes, chunk of " + size);
        }
        return Math.min(count, size - memoryOffset);
    }
}
