/*
 * Gives each thread its own 8192-byte buffer, built through createBuffer the first time that
 * thread calls get.
 */
package com.dornetia.mojodroid.proxy;

class BufferHolder extends ThreadLocal<byte[]> {

    protected byte[] createBuffer() {
        return new byte[8192];
    }

    @Override
    protected byte[] initialValue() {
        return createBuffer();
    }
}
