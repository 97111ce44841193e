/*
 * Wraps an InputStream so that a subclass can rewrite the whole text before it is read. The first
 * read() drains the wrapped stream into content and calls fixContent() once. After that, each call
 * returns the fixed text one char at a time.
 */
package com.mitator.fdt.core;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractFixerStream extends InputStream {
    
    private final InputStream inputStream;
    protected StringBuilder content;
    private int pointer;

    public AbstractFixerStream(final InputStream inputStream) {
        this.inputStream = inputStream;
        content = new StringBuilder(10000);
        pointer = -1;
    }


    @Override
    public int read() throws IOException {
        if (pointer == -1) {
            int input = inputStream.read();
            while (input != -1) {
                char[] chc = Character.toChars(input);
                char c = chc[0];
                content.append(c);
                input=inputStream.read();
            }
            // Empty input returns -1 without calling fixContent and leaves pointer at -1, so the
            // next call tries the wrapped stream again.
            if (content.length() == 0)
                return -1;
            fixContent();
        }
        pointer++;
        if (pointer >= content.length()) {
            return -1;
        }
        return content.codePointAt(pointer);
    }


    @Override
    public void close() throws IOException {
        inputStream.close();
    }


    protected abstract void fixContent();


}
