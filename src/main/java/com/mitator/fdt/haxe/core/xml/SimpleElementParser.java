package com.mitator.fdt.haxe.core.xml;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an XML document into SimpleElements by listening for the XML elements
 * at a certain depth. when it hits such an element, the handler will get the data of that element
 * together with the inner XML elements.
 */
public class SimpleElementParser extends DefaultHandler {
    private final int elementDepth;
    private final SimpleElementHandler handler;
    private int currentDepth = 0;
    private SimpleElement current = null;

    /**
     * @param elementDepth 1-based depth of the elements passed to the handler (the root element has depth 1)
     */
    public SimpleElementParser(int elementDepth, SimpleElementHandler handler) {
        this.elementDepth = elementDepth;
        this.handler = handler;
    }

    @Override
    public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes attributes) throws SAXException {
        // Depth is raised before the check, so the root element is depth 1, matching the 1-based
        // elementDepth.
        currentDepth++;

        // Elements below elementDepth are built too and attached as children of the current
        // element, so the handler gets the whole subtree. Elements above it are never built.
        if (currentDepth >= elementDepth) {
            SimpleElement next = new SimpleElement();
            next.setName(qName);
            next.setAttributes(convertAttributes(attributes));
            if (current != null) {
                next.setParent(current);
                List<SimpleElement> children = current.getChildren();
                if (children == null) {
                    children = new LinkedList<SimpleElement>();
                    current.setChildren(children);
                }
                children.add(next);
            }
            // Becomes current so that following text and nested elements attach to it.
            current = next;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // XML parsers are not required to deliver all the text() content in one 
        // call (see javadoc of org.xml.sax.ContentHandler.characters)
        // so simply append
        if (current != null) {
            current.appendText(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Checked before the decrement, so this matches the depth this element had in
        // startElement.
        if (currentDepth == elementDepth) {
            handler.handle(current);
        }
        currentDepth--;
        if (current != null) {
            // Leaving an element at elementDepth sets current back to null, because its parent was
            // never built. Text between matched elements is therefore dropped.
            current = current.getParent();
        }
    }

    /**
     * Keys are qualified names, so a namespace prefix stays part of the key.
     */
    private static Map<String, String> convertAttributes(org.xml.sax.Attributes attribs) {
        Map<String, String> result = new HashMap<String, String>();
        int length = attribs.getLength();
        for (int i = 0; i < length; i++) {
            String name = attribs.getQName(i);
            String value = attribs.getValue(i);
            result.put(name, value);
        }
        return result;
    }
}
