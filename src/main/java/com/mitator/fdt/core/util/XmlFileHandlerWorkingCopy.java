/*
 * Buffers reads and edits of an XML file over a wrapped IXmlFileHandler, so changes reach the
 * handler only when write() is called. Each getter loads from the handler only the first time a
 * path is asked for, and caches the result. Setters change only the cached copy. write() compares
 * each entry with what was first loaded, pushes the changed ones to the handler, saves, and clears
 * every cache. read() and reset() also clear the caches, so later calls reload from the handler.
 */
package com.mitator.fdt.core.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.JDOMException;

public class XmlFileHandlerWorkingCopy implements IXmlFileHandler {

    /**
     * Target of every cache-miss read, every pushed change and the final save.
     */
    IXmlFileHandler handler;
    /**
     * Each cache maps a path to a two-slot array: slot 0 keeps what the handler first returned and
     * slot 1 the current, possibly edited, value. The entry counts as changed when the two slots
     * differ.
     */
    Map<String, String[]> bufferMap = new HashMap<String, String[]>();
    Map<String, Element[]> subtreeMap = new HashMap<String, Element[]>();
    Map<String, Content[][]> subtreeChildrenMap = new HashMap<String, Content[][]>();
    /**
     * Boolean options are cached per path and then per filter element, which is wrapped in
     * ElementWrap to act as the inner map key.
     */
    Map<String, Map<ElementWrap, Boolean[]>> boolOptionMap = new HashMap<String, Map<ElementWrap, Boolean[]>>();
    
    public XmlFileHandlerWorkingCopy() {
        this(new XmlFileHandler());
    }

    public XmlFileHandlerWorkingCopy(IXmlFileHandler h) {
        this.handler = h;
    }
    
	public void read() throws FileNotFoundException, JDOMException,
			IOException {
        // The caches are cleared before re-reading, so no entry keeps a value loaded from the
        // earlier content.
        clearMaps();
		handler.read();
	}

    
	private String[] getValues(String xPath) throws JDOMException, IOException, CoreException {
		String[] values = bufferMap.get(xPath);
		if(values == null) {
			String value = handler.getValue(xPath);
			// Both slots start with the same handler value, so a fresh entry is unmodified until
			// slot 1 is replaced.
			bufferMap.put(xPath, values = new String[] {value, value});
		}
		return values;
	}
	
    private Element[] getElements(String xPath) throws JDOMException, IOException, CoreException {
        Element[] elements = this.subtreeMap.get(xPath);
        if(elements == null) {
            Element elem = handler.getSubTree(xPath);
            this.subtreeMap.put(xPath, elements = new Element[]{elem, elem});
        }
        return elements;
    }
    private Content[][] getContents(String xPath) throws JDOMException, IOException, CoreException {
        Content[][] contents = this.subtreeChildrenMap.get(xPath);
        if(contents == null) {
            Content[] cs = handler.getSubTreeChildren(xPath);
            this.subtreeChildrenMap.put(xPath, contents = new Content[][]{cs, cs});
        }
        return contents;
    }
	/**
	 * Creates the inner map for the path on first use, then asks handler.hasElement only when this
	 * filter element has no cached flag.
	 */
	private Boolean[] getBools(String xPath, Element elem) throws JDOMException, IOException, CoreException {
        Map<ElementWrap, Boolean[]> subMap = this.boolOptionMap.get(xPath);
        if(subMap == null) {
            subMap = new HashMap<ElementWrap, Boolean[]>();
            this.boolOptionMap.put(xPath, subMap);
        }
        ElementWrap wrap = new ElementWrap(elem);
        Boolean[] bools = subMap.get(wrap);
        if(bools == null) {
            Boolean b = handler.hasElement(xPath, elem);
            subMap.put(wrap, bools = new Boolean[]{b, b});
        }
        return bools;
    }


    public String getValue(String xPath) throws JDOMException, IOException, CoreException {
		return getValues(xPath)[1];
	}


	public void setValue(String xPath, String value) throws JDOMException,
			IOException, CoreException {
		// Setting a path that was never read still fetches its original first. So write() skips
		// the handler call when, for example, "a" is set where the file already holds "a".
		getValues(xPath)[1] = value;
	}

	/**
	 * Null-safe equality: two nulls are equal, one null against a value is not.
	 */
	private boolean equal(Object o1, Object o2) {
	    if(o1 == o2)
	        return true;
	    else if(o1 == null || o2 == null)
	        return false;
	    else
	        return o1.equals(o2);
	}

	/**
	 * Changed entries are pushed in this order: values, subtrees, subtree children, boolean
	 * options. handler.write() runs only if at least one was pushed. If a handler call throws,
	 * clearMaps is never reached and the buffered edits are kept.
	 */
	public void write() throws CoreException, JDOMException, IOException {
		boolean modified = false;
		for(Map.Entry<String, String[]> e : bufferMap.entrySet()) {
			if(isModified(e)) {
				handler.setValue(e.getKey(), e.getValue()[1]);
				modified = true;
			}
		}
        for(Map.Entry<String, Element[]> e : subtreeMap.entrySet()) {
            if(isModified(e)) {
                handler.setSubTree(e.getKey(), e.getValue()[1]);
                modified = true;
            }
        }
        for(Map.Entry<String, Content[][]> e : subtreeChildrenMap.entrySet()) {
            if(isModified(e)) {
                handler.setSubTreeChildren(e.getKey(), e.getValue()[1]);
                modified = true;
            }
        }
		for(Map.Entry<String, Map<ElementWrap, Boolean[]>> e : boolOptionMap.entrySet()) {
			for(Map.Entry<ElementWrap, Boolean[]> e1 : e.getValue().entrySet()) {
				if(isModified(e1)) {
					handler.setElement(e.getKey(), e1.getKey().getElement(), e1.getValue()[1]);
					modified = true;
				}
			}
		}
		if(modified)
			handler.write();
		clearMaps();
	}

	/**
	 * Content arrays compare by reference, since arrays do not override equals. A newly passed
	 * array therefore counts as a change even with equal contents. Editing the cached array in
	 * place does not count.
	 */
	private <T> boolean isModified(Map.Entry<?, T[]> e) {
		return ! equal(e.getValue()[0], e.getValue()[1]);
	}

    /**
     * The caches are not cleared here, so entries loaded from the previous file remain until read,
     * reset or write.
     */
    public void setFile(File file) {
        handler.setFile(file);
    }

    public File getFile() {
        return handler.getFile();
    }

    /**
     * Uses the same slot comparison as write(), but stops at the first changed entry and never
     * calls the handler.
     */
    public boolean isModified() {
        for(Map.Entry<String, String[]> e : bufferMap.entrySet()) {
            if(isModified(e))
                return true;
        }
        for(Map.Entry<String, Element[]> e : subtreeMap.entrySet()) {
            if(isModified(e))
                return true;
        }
        for(Map.Entry<String, Content[][]> e : subtreeChildrenMap.entrySet()) {
            if(isModified(e))
                return true;
        }
        for(Map.Entry<String, Map<ElementWrap, Boolean[]>> e : boolOptionMap.entrySet()) {
            for(Map.Entry<ElementWrap, Boolean[]> e1 : e.getValue().entrySet()) {
                if(isModified(e1))
                    return true;
            }
        }
        return false;
    }


    public void removeValue(String xPath) throws JDOMException, IOException, CoreException {
    }


    public Element getSubTree(String xPath) throws JDOMException, IOException, CoreException {
        return getElements(xPath)[1];
    }


    public void setSubTree(String xPath, Element subTreeRoot) throws JDOMException, IOException, CoreException {
        getElements(xPath)[1]=subTreeRoot;
    }


    public Content[] getSubTreeChildren(String xPath) throws JDOMException, IOException, CoreException {
        return getContents(xPath)[1];
    }


    public void setSubTreeChildren(String xPath, Content[] subTreeChildren) throws JDOMException, IOException, CoreException {
        getContents(xPath)[1]=subTreeChildren;
    }


    public boolean hasElement(String xPath, Element filterElement) throws JDOMException, IOException, CoreException {
        return getBools(xPath, filterElement)[1];
    }


    public void setElement(String xPath, Element filterElement, boolean set) throws JDOMException, IOException, CoreException {
        getBools(xPath, filterElement)[1] = set;
    }


    /**
     * Reads through the cache, so children set by setChildrenValues and not yet written are seen.
     * Example: children <a>x</a>, some text, <b>y</b>, <a>z</a> with childName "a" give {"x",
     * "z"}.
     */
    public String[] getChildrenValues(String xPath, String childName) throws JDOMException, IOException, CoreException {
        Content[] cs = getSubTreeChildren(xPath);
        if(cs == null)
            return null;
        List<String> values = new ArrayList<String>();
        for(Content child : cs) {
            if(child instanceof Element) {
                Element e = (Element) child;
                if(childName.equals(e.getName()))
                    values.add(e.getText());
            }
        }
        return values.toArray(new String[values.size()]);
    }


    /**
     * Replaces all children under the path with one new element per value, and null gives an empty
     * array. The array is always new, so the entry counts as modified whenever this is called.
     */
    public void setChildrenValues(String xPath, String childName, String[] values) throws JDOMException, IOException, CoreException {
        if(values != null) {
            Content[] cs = new Content[values.length];
            int i=0;
            for(String v : values) {
                cs[i]=new Element(childName).setText(v);
                i++;
            }
            setSubTreeChildren(xPath, cs);
        } else
            setSubTreeChildren(xPath, new Content[0]);
    }


    public boolean isFileAccessible() {
        return handler.isFileAccessible();
    }


    /**
     * Passes straight to the handler, so edits still held only in the caches are not handed over
     * unless write() ran first.
     */
    public void writeToFile(File file) throws FileNotFoundException, CoreException {
        handler.writeToFile(file);
        
    }


    /**
     * Drops every buffered edit without calling the handler.
     */
    public void reset() throws FileNotFoundException, JDOMException, IOException {
        clearMaps();
        
    }
    private void clearMaps(){
        bufferMap.clear();
        subtreeMap.clear();
        subtreeChildrenMap.clear();
        boolOptionMap.clear();
    }


}
