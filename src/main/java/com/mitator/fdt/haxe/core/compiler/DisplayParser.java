/*
 * Collects the compiler's completion output and parses it as XML once it is complete.
 * parseErrorLine appends each line to a buffer. parseReady feeds the buffer to a SAX parser with
 * external entities turned off. The anonymous handler turns each "i" element into a
 * compilerCompletionProposal for every listener, using parseTypeValue to split its type. Parse
 * failures go to log, which prints only when DEBUG is set, and noOutput reports
 * compilerCompletionFail instead.
 */
package com.mitator.fdt.haxe.core.compiler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DisplayParser extends StreamConsumerOutputParser {

    /**
     * While false, log discards every status.
     */
    private static final boolean DEBUG = false;

    private final List<ICompilerCompletionListener> listeners = new LinkedList<ICompilerCompletionListener>();    

    /**
     * Each "i" element is one completion, named by its "n" attribute or, in the top-level form
     * {@code <i k="local" t="String">word</i>}, by its text. Its type comes from its "t" attribute
     * or else its "t" element; an element without a type ends the parse. A single type segment is
     * reported with null parameters. Several segments are reported as parameters followed by a
     * return type.
     */
    private final DefaultHandler handler = new DefaultHandler() {
        
        // State of the "i" element being read; it is reset when each "i" starts.
        private String name;
        private String typeValue;
        // Cleared at each "i" and "t" start, so a "t" element's text holds only that element's
        // characters.
        final StringBuilder charBuffer = new StringBuilder();
        
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if("i".equals(qName)) {
                name = attributes.getValue("n");
                typeValue = attributes.getValue("t");
                charBuffer.setLength(0);
            } else if("t".equals(qName)) {
                // clear buffer
                charBuffer.setLength(0);
            }
        }
        
        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            charBuffer.append(ch, start, length);
        }
        
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if("t".equals(qName)) {
                // Text from a "t" element replaces any "t" attribute read at the start of the
                // item.
                typeValue = charBuffer.toString();
            } else if("i".equals(qName)) {
                if(name == null) {
                    name = charBuffer.toString();
                }
                // Throwing here aborts the whole parse. Items already reported stay delivered, and
                // no later items are reported.
                List<String> typeSegments = typeValue == null ? null : parseTypeValue(typeValue);
                if(typeSegments == null || typeSegments.isEmpty()) {
                    throw new SAXException("Element did not include any type information");
                } else if(typeSegments.size() == 1) {
                    // A single segment such as "Int" is reported with null parameters, as opposed
                    // to a list of parameters.
                    String returnType = typeSegments.get(0).trim();
                    for(ICompilerCompletionListener listener : listeners) {
                        listener.compilerCompletionProposal(name, returnType, null);
                    }
                } else {
                    // For example, "a : Int->?b : Float->Void" gives parameters a (Int) and
                    // optional b (Float), with return type Void.
                    String returnType = typeSegments.get(typeSegments.size() - 1).trim();
                    List<Parameter> params = new LinkedList<Parameter>();
                    for(int i = 0; i < typeSegments.size() - 1; ++i) {
                        boolean optional = false;
                        // Splits at the first colon only; a segment without a colon becomes a
                        // parameter with no name.
                        String[] paramSegments = typeSegments.get(i).split(":", 2);
                        if(paramSegments == null || paramSegments.length == 0) {
                            throw new SAXException("Element parameter name is invalid");
                        }
                        String paramName, paramType;
                        if(paramSegments.length == 1) {
                            paramName = null;
                            paramType = paramSegments[0].trim();
                        } else if(paramSegments.length == 2) {
                            paramName = paramSegments[0].trim();
                            paramType = paramSegments[1].trim();
                            if(paramName.charAt(0) == '?') {
                                optional = true;
                                paramName = paramName.substring(1);
                            }
                        } else {
                            throw new SAXException("Element parameter name is invalid");
                        }
                        
                        Parameter param = new Parameter(optional, paramName, paramType);
                        
                        params.add(param);
                    }
                    for(ICompilerCompletionListener listener : listeners) {
                        listener.compilerCompletionProposal(name, returnType, params);
                    }
                }
            }
        }
        
        
    };
    /**
     * Accumulates every line with a newline and is never cleared, so each instance parses one
     * run's output.
     */
    private final StringBuilder buffer = new StringBuilder();

    // splits a type value at top-level "->" separators, e.g. "Float->Float->Void"
    private List<String> parseTypeValue(String typeValue) {
        List<String> result = new ArrayList<String>();
        int bracketDepth = 0;
        int start = 0;
        for(int i = 0; i < typeValue.length(); ++i) {
            char c = typeValue.charAt(i);
            // Arrows inside parentheses stay in their segment, so "(Int->Void)->Void" splits into
            // "(Int->Void)" and "Void".
            if(c == '(') {
                bracketDepth += 1;
            } else if(c == ')') {
                bracketDepth -= 1;
            } else if(c == '-' && bracketDepth == 0) {
                int j = i + 1;
                if(j < typeValue.length() && typeValue.charAt(j) == '>') {
                    String segment = typeValue.substring(start, i);
                    i = j;
                    start = i + 1;
                    result.add(segment);
                }
            }
        }
        // Adds the text after the last arrow; a value ending in "->" gets no empty trailing
        // segment.
        if(start < typeValue.length()) {
            result.add(typeValue.substring(start));
        }
        // newer compilers print "(a : Int, ?b : Float) -> Void": the parameter list in parentheses
        // becomes one segment per parameter, and "()" the single segment "Void"
        String first = result.isEmpty() ? "" : result.get(0).trim();
        if(result.size() > 1 && first.startsWith("(") && first.endsWith(")")) {
            result.remove(0);
            int depth = 0;
            start = 1;
            for(int i = 1; i < first.length() - 1; ++i) {
                char c = first.charAt(i);
                // Commas nested in (), <>, {} or [] do not split parameters. A '>' right after '-'
                // belongs to an arrow and does not close a bracket.
                if(c == '(' || c == '<' || c == '{' || c == '[') {
                    depth += 1;
                } else if(c == ')' || c == '}' || c == ']' || (c == '>' && first.charAt(i - 1) != '-')) {
                    depth -= 1;
                } else if(c == ',' && depth == 0) {
                    // Each parameter is inserted before the last segment, so the return type stays
                    // last. "(a : Int, ?b : Float) -> Void" yields "a : Int", " ?b : Float" and "
                    // Void".
                    result.add(result.size() - 1, first.substring(start, i));
                    start = i + 1;
                }
            }
            String last = first.substring(start, first.length() - 1);
            result.add(result.size() - 1, last.trim().length() > 0 || start > 1 ? last : "Void");
        }
        return result;
    }
    
    @Override
    protected void parseReady() {
        // Runs only once, after all output has been buffered, because the XML can be parsed only
        // as a whole.
        final SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        // The buffer is turned into bytes with the platform default charset.
        ByteArrayInputStream stream = new ByteArrayInputStream(buffer.toString().getBytes()); 
        try {
            // Turning off external general and parameter entities keeps the parser from resolving
            // entity declarations in the output from outside sources.
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            final SAXParser parser = parserFactory.newSAXParser();
            parser.parse(stream, handler );
        } catch (ParserConfigurationException e) {
            log(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "Error setting up XML parser for HaXe compiler completions.", e));
        } catch (SAXException e) {
            log(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "Error parsing XML output for HaXe compiler completions.", e));
        } catch (IOException e) {
            log(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "IO error while parsing HaXe compiler completions.", e));
        }
    }
    
    private void log(Status status) {
        if(DEBUG) {
            System.err.println(status);
        }
    }

    @Override
    protected void parseErrorLine(String line) {
        // Each line is also echoed to standard output.
        System.out.println(line);
        buffer.append(line).append('\n');
    }
    
    public void addListener(ICompilerCompletionListener listener) {
        listeners.add(listener);
    }
    public void removeListener(ICompilerCompletionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each listener gets the failure message, and no proposals are reported.
     */
    public void noOutput(String message) {
        System.out.println(message);
        for(ICompilerCompletionListener listener : listeners) {
            listener.compilerCompletionFail(message);
        }
    }
}
