package com.mitator.fdt.core.code.generator;

/**
 * Combines an insertion offset and indent. Skeleton simply returns whatever offset and indent its
 * constructor was given, with no computation.
 */
public interface InsertionContext extends IndentProvider, OffsetProvider {

    public static class Skeleton implements InsertionContext {

        private String indent;

        private int offset;

        public Skeleton(int offset, String indent) {
            this.offset = offset;
            this.indent = indent;
        }

        public String getIndent() {
            return indent;
        }

        public int getOffset() {
            return offset;
        }

    }

}
