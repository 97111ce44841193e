/*
 * Reads and writes hxml build files as lists of HaxeCompilerCall objects. parse splits the input
 * at each --next line and passes every other line to parseLine. parseLine sends bare names to the
 * class name list, known switches to typed fields, and anything unrecognised to the extra-argument
 * list. format walks the calls in order and writes each one back as switch lines, with --next
 * between them. Both public methods close the stream they are given, whether or not they finish
 * normally.
 */
package com.mitator.fdt.haxe.core.compiler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class HXMLParserFormatter {

    public static List<HaxeCompilerCall> parse(InputStream is)
            throws IOException {
        List<HaxeCompilerCall> result = new LinkedList<HaxeCompilerCall>();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            // The current call collects lines until a --next separator moves it into the result.
            HaxeCompilerCall call = new HaxeCompilerCall();
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                // The separator is compared after trimming, so an indented --next line still
                // splits.
                if (HaxeCompiler.SWITCH_NEXT.equals(line.trim())) {
                    result.add(call);
                    call = new HaxeCompilerCall();
                } else {
                    parseLine(line, call);
                }
            }
            // Adds the last call, which has no separator after it. Empty input therefore yields
            // one empty call, and two separators yield three calls.
            result.add(call);
        } finally {
            is.close();
        }
        return result;
    }

    private static void parseLine(String line, HaxeCompilerCall call) {
        line = line.trim();

        // classname
        if (!line.startsWith("-")) {
            // Any trimmed line without a leading dash is stored verbatim as a class name.
            call.addClassName(line);
            return;
        }

        // switch?
        String[] segments = line.split("[ \t]", 2);
        // The split happens at the first space or tab, with limit 2, so the rest stays whole: "-cp
        // src lib" gives "-cp" and "src lib".
        if (segments.length == 1) {
            // An unrecognised switch keeps the whole trimmed line as an extra argument, so format
            // writes it back unchanged.
            if (!parseSingleSwitch(call, segments[0].trim())) {
                call.addExtraArg(line);
            }
        } else if (segments.length == 2) {
            if (!parseNameValueSwitch(call, segments[0].trim(),
                    segments[1].trim())) {
                call.addExtraArg(line);
            }
        } else {
            call.addExtraArg(line);
        }
    }

    /**
     * Returns true if switch was recognized.
     */
    private static boolean parseSingleSwitch(HaxeCompilerCall call,
            String switchString) {
        // Only -debug is recognised without a value. An output switch with no value, such as a
        // bare -swf9, ends up as an extra argument.
        if (HaxeCompiler.SWITCH_DEBUG.equals(switchString)) {
            call.setDebug(true);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns true if switch was recognized.
     */
    protected static boolean parseNameValueSwitch(HaxeCompilerCall call,
            String switchString, String value) {
        // Fixed switches are checked first. Anything else is tried as an output type switch, whose
        // value becomes the output file path.
        if (HaxeCompiler.SWITCH_CLASSPATH.equals(switchString)) {
            IPath classPath = new Path(value);
            call.addClassPath(classPath);
        } else if (HaxeCompiler.SWITCH_MAIN_CLASS.equals(switchString)) {
            call.setMainClass(value);
        } else if (HaxeCompiler.SWITCH_SWF_VERSION.equals(switchString)) {
            call.setSwfVersion(value);
        } else if (HaxeCompiler.SWITCH_SWF_HEADER.equals(switchString)) {
            // A malformed header still makes this method return true, so the line is stored
            // neither as a header nor as an extra argument.
            try {
                SwfHeader swfHeader = parseSwfHeader(value);
                call.setSwfHeader(swfHeader);
            } catch (IllegalArgumentException e) {
                // malformed header is ignored
            }
        } else {
            HaxeOutputType outputType = HaxeOutputType.getFromSwitch(switchString);
            // Returning false makes parseLine keep the whole line as an extra argument.
            if (outputType == null) {
                // unknown output type switch
                return false;
            }
            call.setOutputType(outputType);
            call.setOutputFile(new Path(value));
        }

        return true;
    }

    /**
     * Splits at the first three colons only, so the last field keeps any further colons:
     * "a:b:c:d:e" gives "a", "b", "c" and "d:e". Input with fewer than three colons throws
     * IllegalArgumentException.
     */
    private static SwfHeader parseSwfHeader(String input)
            throws IllegalArgumentException {
        String[] segments = new String[4];
        int segmentStart = 0;
        for (int i = 0; i < 3; ++i) {
            int index = input.indexOf(":", segmentStart);
            if (index == -1) {
                throw new IllegalArgumentException("Not enough segments");
            }
            segments[i] = input.substring(segmentStart, index);
            segmentStart = index + 1;
        }
        segments[3] = input.substring(segmentStart);
        return new SwfHeader(segments[0], segments[1], segments[2], segments[3]);
    }

    public static void format(Collection<HaxeCompilerCall> compilerCalls,
            OutputStream os) throws IOException {
        try {
            PrintWriter pw = new PrintWriter(os);
            // An explicit iterator lets the separator be written only between calls and not after
            // the last one.
            for(Iterator<HaxeCompilerCall> iter = compilerCalls.iterator(); iter.hasNext(); ) {
                HaxeCompilerCall call = iter.next();
                format(call, pw);
                if (iter.hasNext()) {
                    pw.println();
                    pw.println(HaxeCompiler.SWITCH_NEXT);
                    pw.println();
                }
            }
            // Flushes the writer's buffer before the finally block closes the underlying stream.
            pw.flush();
        } finally {
            os.close();
        }
    }

    private static void format(HaxeCompilerCall call, PrintWriter pw) {
        HaxeOutputType outputType = call.getOutputType();
        IPath outputFile = call.getOutputFile();
        // The output switch line is written only when both the type and the file are set.
        if (outputType != null && outputFile != null) {
            pw.println(outputType.getSwitchValue() + " "
                    + outputFile.toString());
        }
        String mainClass = call.getMainClass();
        if (mainClass != null) {
            pw.println("-main " + mainClass);
        }
        if (call.isDebug()) {
            pw.println("-debug");
        }
        // SWF version and header are written only for swf and swf9 outputs, so values stored on a
        // call with any other output type are dropped here.
        if (outputType == HaxeOutputType.swf || outputType == HaxeOutputType.swf9) {
            String swfVersion = call.getSwfVersion();
            if (swfVersion != null) {
                pw.println("-swf-version " + swfVersion);
            }
            SwfHeader swfHeader = call.getSwfHeader();
            if (swfHeader != null) {
                pw.println("-swf-header " + swfHeader.toString());
            }
        }

        // Class paths, extra arguments and class names always come last and in this order, each
        // list in insertion order. A parse followed by a format can therefore reorder the lines of
        // the source file.
        for (IPath path : call.getClassPaths()) {
            pw.println("-cp " + path.toString());
        }

        for (String arg : call.getExtraArgs()) {
            pw.println(arg);
        }

        for (String name : call.getClassNames()) {
            pw.println(name);
        }
    }
}
