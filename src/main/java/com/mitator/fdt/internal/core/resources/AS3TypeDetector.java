/*
 * Classifies a source file by the first declaration keyword that the AS3 token manager finds in
 * its contents. Results are cached per absolute filesystem path together with the resource
 * modification stamp, so a cached type is reused only until the file changes. setType lets callers
 * override a cached type.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.parser.CharStreamFactory;
import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.core.resources.ITypeDetector;
import com.mitator.fdt.internal.core.parser.AS3ParserConstants;
import com.mitator.fdt.internal.core.parser.AS3ParserTokenManager;
import com.mitator.fdt.internal.core.parser.CharStream;
import com.mitator.fdt.internal.core.parser.Token;
import com.mitator.fdt.internal.core.parser.TokenMgrError;

import java.util.HashMap;

import org.eclipse.core.resources.IFile;

public class AS3TypeDetector implements ITypeDetector {

    private static class CacheElement {
        public long modificationStamp;

        public FileType type;
    }

    /**
     * Keys are absolute filesystem paths; the code here never evicts an entry.
     */
    private HashMap<String, CacheElement> cache = new HashMap<String, CacheElement>();

    /**
     * @see ITypeDetector#detectType(IFile)
     */
    public FileType detectType(IFile file) {
        FileType type = FileType.UNKNOWN;
        if (file == null) {
            return type;
        }
        // Instant detection for MXML and FXG
        if ("mxml".equals(file.getFileExtension())) {
            return FileType.MXML_CLASS;
        } else if ("fxg".equals(file.getFileExtension())) {
            return FileType.FXG_CLASS;
        }
        String location = file.getLocation().toFile().getAbsolutePath();
        if (cache.containsKey(location)) {
            CacheElement ce = cache.get(location);
            // A stale stamp falls through to a fresh scan, whose result replaces the entry.
            if (file.getModificationStamp() == ce.modificationStamp) {
                return ce.type;
            }
        }
        CharStream stream = null;
        try {
            stream = CharStreamFactory.createFromIFile(file);
            AS3ParserTokenManager tokenManager = new AS3ParserTokenManager(stream);
            type = detectType(tokenManager);
        } catch (Exception e) {
            FDTCorePlugin.log(e);
        } finally {
            if (stream != null) {
                stream.Done();
            }
        }
        CacheElement ce = new CacheElement();
        ce.type = type;
        ce.modificationStamp = file.getModificationStamp();
        cache.put(location, ce);
        return type;
    }

    private FileType detectType(AS3ParserTokenManager tokenManager) {
        Token t = new Token();
        // The placeholder image only makes the first loop test pass; the loop ends when the token
        // manager returns a token with an empty image.
        t.image = ".....";
        boolean skipNext = false;
        while (t.image.length() != 0) {
            if (skipNext) {
                skipNext = false;
            } else {
                // Token kinds of the AS3 parser
                if (t.kind == AS3ParserConstants.USE) {
                    // The token right after use is ignored, so in 'use namespace ns' the namespace
                    // keyword does not classify the file.
                    skipNext = true;
                } else if (t.kind == AS3ParserConstants.INTERFACE) {
                    return FileType.INTERFACE;
                } else if (t.kind == AS3ParserConstants.CLASS) {
                    return FileType.CLASS;
                } else if (t.kind == AS3ParserConstants.FUNCTION) {
                    return FileType.FUNCTION;
                } else if (t.kind == AS3ParserConstants.VAR || t.kind == AS3ParserConstants.CONST) {
                    return FileType.VARIABLE;
                } else if (t.kind == AS3ParserConstants.NAMESPACE) {
                    return FileType.NAMESPACE;
                }
            }
            try {
                t = tokenManager.getNextToken();
            } catch (TokenMgrError e) {
                // A lexer error ends the scan as UNKNOWN instead of propagating.
                return FileType.UNKNOWN;
            }
        }
        return FileType.UNKNOWN;
    }

    public void setType(IFile file, FileType type) {
        if (file == null) {
            return;
        }
        String location = file.getLocation().toFile().getAbsolutePath();
        // An existing entry keeps its old stamp, so the override lasts until the file is next
        // modified; a new entry takes the current stamp.
        if (cache.containsKey(location)) {
            CacheElement ce = cache.get(location);
            ce.type = type;
        } else {
            CacheElement ce = new CacheElement();
            ce.type = type;
            ce.modificationStamp = file.getModificationStamp();
            cache.put(location, ce);
        }
    }

}
