/*
 * Reports upload progress by wrapping the output stream: writeTo hands the superclass a
 * CountingOutputStream around the real stream, so every byte of every part passes through the
 * counter before reaching out. A new counter is made on each writeTo call, so a second write of
 * the same entity reports from zero again. Reports come on the writing thread, once per write
 * call.
 */
package com.calbedor.mainhd.entity;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 可监听上传进度的 MultipartEntity：每写出一段数据，就把已写出的总字节数报给 ProgressListener
 */
public class CustomMultiPartEntity extends MultipartEntity {

    public interface ProgressListener {
        void transferred(long num);
    }

    private final ProgressListener listener;

    /**
     * The listener is called on every write without a null check, so one must be given.
     */
    public CustomMultiPartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    private static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * Overridden so a chunk goes to out in one call and is reported once; for example, writes
         * of 4096 and then 1000 bytes report 4096 and then 5096.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // Counted after out.write returns, so a write that throws is not added to the total.
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }
}
