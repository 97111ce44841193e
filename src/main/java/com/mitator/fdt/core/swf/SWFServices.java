package com.mitator.fdt.core.swf;

import com.mitator.fdt.core.swf.internal.services.SWFByteCodeServiceImpl;
import com.mitator.fdt.core.swf.services.SWFByteCodeService;

import java.io.InputStream;

public class SWFServices {

    /**
     * @param stream
     *            I/O stream to provide SWF
     * @return Service to get access to SWF byte code view
     */
    public static SWFByteCodeService createSWFByteCodeService(InputStream stream) {
        // The stream is parsed completely here, so parse failures surface at creation, not when a
        // view is requested.
        return new SWFByteCodeServiceImpl(stream);
    }
}
