/*
 * Reads, queries and edits an XML document through dot-separated paths such as "root.a.b[1].@id".
 * In a path, a bracketed number picks one of several same-named children, a leading "@" on the
 * last segment names an attribute, a "prefix:" selects a namespace, and "!" steps into the first
 * CDATA section below an element. Each path method hands the recursive walkPath a PathAction
 * callback that reads or changes the node the path ends on. When a walk passes through CDATA, the
 * section's text is parsed into a separate handler, walked there, and serialized back into the
 * section after a change. Namespaces made during edits are declared on the document root, and
 * collectNamespaces moves those found in inserted subtrees there too. The document must be loaded
 * by read, initByStream or setDocument first; until then reads return null and edits do nothing.
 */
package com.mitator.fdt.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.tools.ant.filters.StringInputStream;
import org.eclipse.core.runtime.CoreException;
import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.Parent;

public class XmlFileHandler extends AbstractXmlFileHandler implements IXmlFileHandler {
    /**
     * Matches a word followed by ":" right after a space or "<", that is, an element or attribute
     * prefix in raw CDATA text; group 2 is the prefix, so "<a:x b:y=" yields "a" and "b".
     * getNamespaces uses it to declare each prefix the text uses.
     */
    public static final Pattern NAMESPACE_PATTERN = Pattern.compile("( |<)(\\w+):");

    /**
     * The tree that all path methods walk; null until read, initByStream or setDocument runs, and
     * while null every query returns null and every edit is skipped.
     */
    private Document document;
    /**
     * Source for read and target for write() and isFileAccessible; writeToFile ignores it.
     */
    private File file;

    public XmlFileHandler() {
    }

    /**
     * Reads in the file and its children
     */
    @Override
    public void read() throws FileNotFoundException, JDOMException, IOException {
        // A file that does not exist surfaces as FileNotFoundException from this constructor; the
        // parsing itself is left to createXmlDocumentFromStream in the base class.
        InputStream is = new FileInputStream(file);
        initByStream(is);
    }

    public void initByStream(InputStream is) throws JDOMException, IOException {
        // Replaces any earlier tree. getSubHandler also uses it to parse wrapped CDATA text into a
        // separate handler.
        document = createXmlDocumentFromStream(is);
    }

    /**
     * Note: The index parameters needs to be given if there are multiple elements on a level.
     *           If it is not set the first element is used
     * 
     * @param path
     * @return String representation of the data
     * @throws JDOMException
     * @throws IOException
     * @throws CoreException
     */
    @Override
    public String getValue(String path) throws JDOMException, IOException, CoreException {
        // Example: "root.a.b[1].@id" splits into four segments, and the last names the attribute
        // "id", so only "root.a.b[1]" is walked.
        return getValue(splitPath(path));
    }

    /**
     * Walks without creating anything and stores the result in a one-slot array the callback can
     * write to. The result is null when the document is unset, a segment has no matching child, or
     * the attribute or its prefix is not found; a segment without an index takes the first
     * matching child.
     */
    public String getValue(String[] path) throws JDOMException, IOException, CoreException {
        final String attributeName = getAttributeName(path);
        // The attribute segment is left out of the walk, and the walk starts at segment 1 because
        // segment 0 stands for the root element.
        int len = getLength(path, attributeName);
        final String buffer[] = new String[1];
        if (document != null) {
            walkPath(checkName(document.getRootElement(), path[0]), path, 1, len, false, new PathAction() {
                @Override
                public boolean applyTo(Content content) {
                    if (content != null) {
                        if (attributeName != null) {
                            // A prefixed attribute name is resolved against the namespaces in
                            // scope at this element, searched upward through its ancestors; a
                            // prefix no ancestor declares makes the attribute count as absent.
                            String namespaceName = getNamespaceName(attributeName);
                            String eName = attributeName;
                            if (namespaceName != null) {
                                eName = getNameWithoutNamespace(attributeName);
                            }

                            Element element = (Element) content;
                            Attribute attribute = null;
                            if (namespaceName == null) {
                                attribute = element.getAttribute(attributeName);
                            } else {
                                Namespace namespace = getNamespace(element, namespaceName);
                                if (namespace != null) {
                                    attribute = element.getAttribute(eName, namespace);
                                }
                            }

                            if (attribute != null) {
                                buffer[0] = attribute.getValue();
                            }
                        } else {
                            // For an Element, JDOM's getValue joins the text of all descendants,
                            // so nested markup is flattened into one string; for a CDATA node it
                            // is the section's text.
                            buffer[0] = content.getValue();
                        }
                    }
                    // Returning false reports that nothing changed, so a CDATA section passed on
                    // the way is not rewritten.
                    return false;
                }
            });
        }

        return buffer[0];
    }

    /**
     * Looks at the element's extra declarations, then its own namespace, then repeats the search
     * on each ancestor element, giving null once the document is reached. An empty prefix matches
     * an element with no namespace or a default one, which walkPath relies on for unprefixed
     * segments.
     */
    protected Namespace getNamespace(Element element, String namespaceName) {
        Object o;
        for (Iterator it = element.getAdditionalNamespaces().iterator(); it.hasNext();) {
            o = it.next();
            if (o instanceof Namespace) {
                Namespace namespace = (Namespace) o;
                if (namespace.getPrefix().equals(namespaceName)) {
                    return namespace;
                }
            }
        }
        if (element.getNamespace().getPrefix().equals(namespaceName)) {
            return element.getNamespace();
        }

        Parent parent = element.getParent();
        if (parent instanceof Element) {
            return getNamespace((Element) parent, namespaceName);
        } else {
            return null;
        }
    }

    /**
     * The walk always begins at the root element; the first path segment is not compared with its
     * name.
     */
    private Element checkName(Element element, String name) {
        return element;
    }

    /**
     * A null value deletes instead of setting. Otherwise the walk runs with autoCreate on, so
     * missing elements, indexed placeholders and an empty CDATA for a "!" segment exist before the
     * callback runs.
     */
    public void setValue(final String[] path, final String value) throws JDOMException, IOException, CoreException {
        if (value == null) {
            removeValue(path);
            return;
        }
        final String attributeName = getAttributeName(path);
        int len = getLength(path, attributeName);
        if (document != null) {
            walkPath(checkName(document.getRootElement(), path[0]), path, 1, len, true, new PathAction() {
                @Override
                public boolean applyTo(Content pathElement) {
                    if (attributeName != null) {
                        String namespaceName = getNamespaceName(attributeName);
                        String eName = attributeName;
                        if (namespaceName != null) {
                            eName = getNameWithoutNamespace(attributeName);
                        }
                        Element element = (Element) pathElement;
                        // An unprefixed attribute is set with no namespace. A prefixed one gets
                        // the namespace createNamespace builds from the prefix and declares on the
                        // root, not whatever that prefix is bound to in scope.
                        if (namespaceName == null) {
                            element.setAttribute(eName, value);
                        } else {
                            element.setAttribute(eName, value, createNamespace(element.getDocument(), namespaceName));
                        }

                    } else {
                        // Setting text on an Element replaces all its content, child elements
                        // included; on a CDATA node, reached by a path ending in "!", it replaces
                        // the section's text.
                        if (pathElement instanceof Element) {
                            Element e = (Element) pathElement;
                            e.setText(value);
                            return true;
                        } else if (pathElement instanceof CDATA) {
                            CDATA cdata = (CDATA) pathElement;
                            cdata.setText(value);
                            return true;
                        } else {
                            // Any other node type is left alone and reported as unchanged.
                            return false;
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Walks without creating anything; the callback gets null for a missing path and changes
     * nothing. Otherwise it removes the attribute, or detaches the element or CDATA node from its
     * parent, and returns true so an enclosing CDATA section is rewritten.
     */
    private void removeValue(String[] path) throws JDOMException, IOException, CoreException {
        final String attributeName = getAttributeName(path);
        int len = getLength(path, attributeName);
        if (document != null) {
            walkPath(checkName(document.getRootElement(), path[0]), path, 1, len, false, new PathAction() {
                @Override
                public boolean applyTo(Content pathElement) {
                    if (pathElement == null) {
                        return false;
                    }
                    if (attributeName != null) {
                        String namespaceName = getNamespaceName(attributeName);
                        String eName = attributeName;
                        if (namespaceName != null) {
                            eName = getNameWithoutNamespace(attributeName);
                        }
                        Element element = (Element) pathElement;
                        if (namespaceName == null) {
                            element.removeAttribute(eName);
                        } else {
                            // createNamespace also declares the prefix on the root while building
                            // the namespace used for the lookup.
                            element.removeAttribute(eName, createNamespace(element.getDocument(), namespaceName));
                        }
                    } else if (pathElement instanceof Element) {
                        Parent parent = pathElement.getParent();
                        parent.removeContent(parent.indexOf(pathElement));
                    } else if (pathElement instanceof CDATA) {
                        Parent parent = pathElement.getParent();
                        parent.removeContent(parent.indexOf(pathElement));
                    } else {
                        return false;
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void setValue(String path, String value) throws JDOMException, IOException, CoreException {
        setValue(splitPath(path), value);
    }

    /**
     * Dots separate segments, so names cannot contain a dot; String.split drops trailing empty
     * segments, so "a.b." gives two segments.
     */
    private String[] splitPath(String path) {
        return path.split("\\.");
    }

    /**
     * Resolves segment i below content and recurses until i reaches len, then passes the node
     * reached to pathAction, or null if a child was missing and autoCreate was off. Returns true
     * when the action or this walk changed the tree; callers use it to decide whether an enclosing
     * CDATA section must be serialized again.
     */
    private boolean walkPath(Content content, String[] path, int i, int len, boolean autoCreate, PathAction pathAction) throws JDOMException, IOException, CoreException {
        if (i < len && content != null) {
            String name = path[i];
            boolean modified = false;
            CDATA contentCDATA = null;
            XmlFileHandler subHandler = null;
            // A CDATA node in mid-path is parsed into its own handler and the walk continues from
            // that handler's wrapper root, so the next segment names a top-level element inside
            // the section's text.
            if (content instanceof CDATA) {
                contentCDATA = (CDATA) content;
                subHandler = getSubHandler((CDATA) content);
                content = subHandler.getDocument().getRootElement();
            }
            if (content instanceof Element) {
                Element element = (Element) content;
                // "!" takes the first CDATA in document order among all descendants, not only
                // direct children.
                if (name.equals("!")) {
                    Iterator descendants = element.getDescendants();
                    CDATA cdata = null;
                    while (descendants.hasNext()) {
                        Object next = descendants.next();
                        if (next instanceof CDATA) {
                            cdata = (CDATA) next;
                            break;
                        }
                    }
                    // When creating, an element without CDATA has all its content replaced by one
                    // empty section; modified makes this walk report a change even if the deeper
                    // walk does not.
                    if (autoCreate && cdata == null) {
                        cdata = new CDATA("");
                        element.setContent(cdata);
                        modified = true;
                    }
                    if (!walkPath(cdata, path, i + 1, len, autoCreate, pathAction) && !modified) {
                        return false;
                    }
                    return true;
                } else {

                    String namespaceName = getNamespaceName(name);
                    // Example: "ns:item[2]" gives prefix "ns", index 2 and bare name "item"; plain
                    // "item" gives no prefix and index -1.
                    int index = getIndex(name);
                    String eName = removeIndex(getNameWithoutNamespace(name));

                    // Without a prefix the empty prefix is looked up, so children in no namespace
                    // or the default namespace match; a prefix with no declaration in scope falls
                    // back to matching by name in no namespace.
                    Namespace namespace = getNamespace(element, namespaceName == null ? "" : namespaceName);
                    List<Element> children = namespace == null ? element.getChildren(eName)
                            : element.getChildren(eName, namespace);
                    Element child = elemAt(children, index);

                    // Placeholder siblings are appended before the target until the index is reached.
                    // With no existing match, "item[2]" appends three item elements and walks into
                    // the last. Index -1 adds no placeholders.
                    if (autoCreate && child == null) {
                        for (int j = children.size(); j < index; j++) {
                            element.addContent(createChild(element, namespaceName, eName));
                        }
                        child = createChild(element, namespaceName, eName);
                        element.addContent(child);
                        // New children may carry a namespace built on the fly; this declares each
                        // prefix used below the element on the root and makes equal prefixes share
                        // one namespace.
                        collectNamespaces(element);
                        modified = true;
                    }

                    boolean walkPath = walkPath(child, path, i + 1, len, autoCreate, pathAction);

                    // The parsed CDATA text is serialized back into its section only when the walk
                    // below changed something.
                    if (walkPath && contentCDATA != null) {
                        fillCDATA(contentCDATA, subHandler);
                    }

                    if (!walkPath && !modified) {
                        return false;
                    }
                    return true;

                }
            } else {
                return false;
            }
        } else {
            // The end of the path, or a missing node: the action decides what to do and reports
            // whether anything changed.
            return pathAction.applyTo(content);
        }
    }

    /**
     * A prefixed child gets the namespace createNamespace builds for that prefix, which also
     * declares it on the root.
     */
    private Element createChild(Element element, String namespaceName, String eName) {
        Element child;
        if (namespaceName == null) {
            child = new Element(eName);
        } else {
            Namespace namespace = createNamespace(element.getDocument(), namespaceName);
            child = new Element(eName, namespace);
        }
        return child;
    }

    /**
     * Reads a trailing "[n]": "item[2]" gives 2, a name without brackets gives -1. A "[" at
     * position 0 is ignored, and non-numeric text between brackets makes Integer.parseInt throw
     * NumberFormatException.
     */
    private int getIndex(String name) {
        int i = name.lastIndexOf("[");
        if (i > 0 && name.endsWith("]")) {
            String indexStr = name.substring(i + 1, name.length() - 1);
            return Integer.parseInt(indexStr);
        }
        return -1;
    }

    /**
     * An index within the list selects that child, and -1 selects the first or gives null for an
     * empty list. Any other value, such as 5 with three children, gives null, which lets walkPath
     * create children up to that position.
     */
    private Element elemAt(List<?> children, int index) {
        if (index >= 0 && index < children.size()) {
            return (Element) children.get(index);
        }
        if (index == -1) {
            return (Element) (children.isEmpty() ? null : children.get(0));
        }
        return null;
    }

    /**
     * Strips the same trailing "[n]" that getIndex reads, so "item[2]" becomes "item".
     */
    private String removeIndex(String name) {
        int i = name.lastIndexOf("[");
        if (i > 0 && name.endsWith("]")) {
            return name.substring(0, i);
        }
        return name;
    }

    /**
     * The URI is derived only from the prefix, in the same form getNamespaces uses when wrapping
     * CDATA text, so a prefix maps to one namespace in both places; declaring it on the root puts
     * its declaration there.
     */
    private Namespace createNamespace(Document document, String namespaceName) {
        Namespace namespace = Namespace.getNamespace(namespaceName, "http://" + namespaceName + ".fdt");
        document.getRootElement().addNamespaceDeclaration(namespace);
        return namespace;
    }

    /**
     * Text before the first colon, or null when there is none: "ns:item" gives "ns".
     */
    private String getNamespaceName(String name) {
        int i = name.indexOf(":");
        return i > -1 ? name.substring(0, i) : null;
    }

    /**
     * With no colon, indexOf gives -1 and the whole name comes back unchanged.
     */
    private String getNameWithoutNamespace(String name) {
        return name.substring(name.indexOf(":") + 1);
    }

    /**
     * Serializes the sub-document and keeps only what lies between the end of the opening "<root
     * ...>" tag and the last "</root>", dropping the wrapper getSubHandler added. If those markers
     * are not found in that order, for example with no closing "</root>", the whole serialized
     * text is stored.
     */
    private void fillCDATA(CDATA cdata, XmlFileHandler subHandler) throws CoreException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        subHandler.write(os);
        // ByteArrayOutputStream.toString decodes with the platform's default charset.
        String text = os.toString();

        int start = text.indexOf("<root");
        int end = text.indexOf(">", start);
        int lastRootEnd = text.lastIndexOf(("</root>"));
        if (-1 < start && start < end && start < lastRootEnd) {
            text = text.substring(end + 1, lastRootEnd);
        }

        cdata.setText(text);
    }

    /**
     * Returns a fresh handler with no file whose root is the wrapper element; edits made through
     * it reach the original section only through fillCDATA.
     */
    private XmlFileHandler getSubHandler(CDATA cdata) throws JDOMException, IOException {
        String text = cdata.getText();
        String namespaces = getNamespaces(text);
        // Wrap the CDATA text in a root element that declares the namespace prefixes it uses
        String s = "<root" + namespaces + ">" + text + "</root>";

        XmlFileHandler xmlFileHandler = new XmlFileHandler();
        xmlFileHandler.initByStream(new StringInputStream(s));
        return xmlFileHandler;
    }

    /**
     * Each distinct prefix NAMESPACE_PATTERN finds becomes one declaration preceded by a space,
     * using the same prefix-derived URI as createNamespace. "xmlns" itself is dropped, because "
     * xmlns:b=" in the text declares a prefix rather than using one; the order follows the
     * HashSet.
     */
    private String getNamespaces(String text) {
        Set<String> names = new HashSet<String>();
        Matcher matcher = NAMESPACE_PATTERN.matcher(text);
        while (matcher.find()) {
            names.add(matcher.group(2));
        }

        StringBuilder builder = new StringBuilder();
        names.remove("xmlns");
        for (String name : names) {
            builder.append(" xmlns:");
            builder.append(name);
            builder.append("=\"http://");
            builder.append(name);
            builder.append(".fdt\"");
        }

        return builder.toString();
    }

    /**
     * All segments are walked, or one fewer when the last names an attribute.
     */
    private int getLength(String[] path, final String attributeName) {
        int len = path.length;
        if (attributeName != null) {
            len--;
        }
        return len;
    }

    private String getAttributeName(String[] path) {
        final String last = path[path.length - 1];
        String attributeName = null;
        if (last.startsWith("@")) {
            attributeName = last.substring(1);
        }
        return attributeName;
    }

    /**
     * @return Returns the document.
     */
    public Document getDocument() {
        return document;
    }

    /**
     * Writes the document to the given stream
     * 
     * @throws CoreException
     */
    public void write(OutputStream os) throws CoreException {
        writeDocument(os, document, "");
    }

    @Override
    public void write() throws FileNotFoundException, CoreException {
        // Writes to the file set by setFile, replacing its content.
        write(new FileOutputStream(file));
    }

    /**
     * @param file The file to set.
     */
    @Override
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * @return Returns the file.
     */
    @Override
    public File getFile() {
        return file;
    }

    @Override
    public Element getSubTree(String path) throws JDOMException, IOException, CoreException {
        return getSubTree(splitPath(path));
    }

    /**
     * Returns the element the path ends on, still attached to this document, or null if a segment
     * is missing; nothing is created, and an attribute path throws before any walk.
     */
    public Element getSubTree(String[] path) throws JDOMException, IOException, CoreException {
        String attributeName = getAttributeName(path);
        int len = getLength(path, attributeName);
        if (attributeName != null) {
            throw new IllegalArgumentException("Path leads to attribute");
        }
        final Element res[] = new Element[1];
        if (document != null) {
            walkPath(checkName(getDocument().getRootElement(), path[0]), path, 1, len, false, new PathAction() {
                @Override
                public boolean applyTo(Content content) {
                    res[0] = (Element) content;
                    return false;
                }
            });
        }
        return res[0];
    }

    @Override
    public Content[] getSubTreeChildren(String path) throws JDOMException, IOException, CoreException {
        return getSubTreeChildren(splitPath(path));
    }

    /**
     * Returns the target's direct child elements; text and CDATA children are left out because
     * getChildren lists elements only. The result is null when the path is missing, and the nodes
     * stay attached to this document.
     */
    public Content[] getSubTreeChildren(String[] path) throws JDOMException, IOException, CoreException {
        String attributeName = getAttributeName(path);
        int len = getLength(path, attributeName);
        if (attributeName != null) {
            throw new IllegalArgumentException("Path leads to attribute");
        }

        final Content[] res[] = new Content[1][];
        if (document != null) {
            walkPath(checkName(getDocument().getRootElement(), path[0]), path, 1, len, false, new PathAction() {
                @Override
                public boolean applyTo(Content content) {
                    if (content != null) {
                        @SuppressWarnings("unchecked")
                        List<Content> children = ((Element) content).getChildren();
                        res[0] = children.toArray(new Content[children.size()]);
                    }
                    return false;
                }
            });
        }
        return res[0];
    }

    @Override
    public void setSubTree(String path, final Element subTreeRoot) throws JDOMException, IOException, CoreException {
        setSubTree(splitPath(path), subTreeRoot);
    }

    /**
     * Creates the path if needed, then swaps the target element for a clone of subTreeRoot, so the
     * caller's element is never attached and can be reused. The clone is appended at the end of
     * the parent's content, so it does not keep the old element's position among its siblings.
     */
    public void setSubTree(String[] path, final Element subTreeRoot) throws JDOMException, IOException, CoreException {
        String attributeName = getAttributeName(path);
        int len = getLength(path, attributeName);
        if (attributeName != null) {
            throw new IllegalArgumentException("Path leads to attribute");
        }

        if (document != null) {
            walkPath(checkName(getDocument().getRootElement(), path[0]), path, 1, len, true, new PathAction() {
                @Override
                public boolean applyTo(Content content) {
                    Element parent = content.getParentElement();
                    parent.removeContent(content);
                    parent.addContent((Element) subTreeRoot.clone());
                    collectNamespaces(parent);
                    return true;
                }
            });
        }
    }

    @Override
    public void setSubTreeChildren(String path, Content[] children) throws JDOMException, IOException, CoreException {
        setSubTreeChildren(splitPath(path), children);
    }

    /**
     * Creates the path if needed and replaces everything inside the target, text included, with
     * clones of children. The clones are needed because callers such as setElement pass nodes that
     * are still attached to this same element.
     */
    private void setSubTreeChildren(String[] path, final Content[] children) throws JDOMException, IOException, CoreException {
        String attributeName = getAttributeName(path);
        int len = getLength(path, attributeName);
        if (attributeName != null) {
            throw new IllegalArgumentException("Path leads to attribute");
        }
        if (document != null) {
            walkPath(checkName(getDocument().getRootElement(), path[0]), path, 1, len, true, new PathAction() {
                @Override
                public boolean applyTo(Content content) {
                    ArrayList<Object> list = new ArrayList<Object>();
                    Element element = (Element) content;
                    for (Content child : children) {
                        list.add(child.clone());
                    }
                    element.setContent(list);
                    collectNamespaces(element);
                    return true;
                }
            });
        }
    }

    /**
     * Declares on the root every namespace used in element's subtree. The map starts from the
     * root's existing declarations, the walk makes each element and attribute share the first
     * namespace seen for its prefix, and leftover prefixes not already declared on the root are
     * added there. The empty prefix is never declared.
     */
    protected void collectNamespaces(Element element) {
        Element rootElement = element.getDocument().getRootElement();
        Map<String, Namespace> map = new HashMap<String, Namespace>();
        for (Object o : rootElement.getAdditionalNamespaces()) {
            Namespace ns = (Namespace) o;
            map.put(ns.getPrefix(), ns);
        }

        collectNamespaces(element, rootElement, map);

        for (Object o : rootElement.getAdditionalNamespaces()) {
            Namespace ns = (Namespace) o;
            map.remove(ns.getPrefix());
        }

        for (Namespace ns : map.values()) {
            if (!ns.getPrefix().isEmpty()) {
                rootElement.addNamespaceDeclaration(ns);
            }
        }
    }

    /**
     * Depth-first: an element's own namespace and declarations are mapped before its children, and
     * its attributes after them. A namespace whose prefix is already mapped is swapped for the
     * mapped one, even when the URIs differ.
     */
    private void collectNamespaces(Element element, Element rootElement, Map<String, Namespace> map) {
        element.setNamespace(addToMap(map, element.getNamespace()));

        for (Object o : element.getAdditionalNamespaces()) {
            Namespace ns = (Namespace) o;
            addToMap(map, ns);
        }

        for (Object o : element.getChildren()) {
            if (o instanceof Element) {
                collectNamespaces((Element) o, rootElement, map);
            }
        }

        for (Object o : element.getAttributes()) {
            Attribute attr = (Attribute) o;
            Namespace namespace = attr.getNamespace();
            attr.setNamespace(addToMap(map, namespace));
        }
    }

    /**
     * Returns the namespace already stored for this prefix, storing ns first when the prefix is
     * new; null passes through unchanged.
     */
    private Namespace addToMap(Map<String, Namespace> map, Namespace ns) {
        if (ns == null) {
            return null;
        }
        Namespace namespace = map.get(ns.getPrefix());
        if (namespace == null) {
            namespace = ns;
            map.put(ns.getPrefix(), namespace);
        }
        return namespace;
    }

    @Override
    public boolean isFileAccessible() {
        // True only when a file is set and it names an existing regular file, not a directory.
        if (file != null && file.isFile()) {
            return true;
        }
        return false;
    }

    @Override
    public void writeToFile(File file) throws FileNotFoundException, CoreException {
        // Writes to the given file without changing the file set by setFile.
        write(new FileOutputStream(file));
    }

    @Override
    public void reset() throws FileNotFoundException, JDOMException, IOException {
    }

    @Override
    public boolean hasElement(String path, Element elem) throws JDOMException, IOException, CoreException {
        // Only direct child elements are compared, using ElementEqual.equalContents; a missing
        // path yields false.
        Content[] subTreeChildren = getSubTreeChildren(path);
        if (subTreeChildren != null) {
            for (Content c : subTreeChildren) {
                if (ElementEqual.equalContents(c, elem)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * With add set, appends elem unless an equal child already exists; without it, removes every
     * child equal to elem. Children are rewritten only on a change: children a, b, a with elem
     * equal to a and add false leave only b. A missing path is created only when adding.
     */
    @Override
    public void setElement(String path, Element elem, boolean add) throws JDOMException, IOException, CoreException {
        Content[] subTreeChildren = getSubTreeChildren(path);
        if (subTreeChildren != null) {
            boolean modified = false;
            List<Content> cs = new ArrayList<Content>();
            for (Content c : subTreeChildren) {
                if (ElementEqual.equalContents(c, elem)) {
                    if (!add) {
                        modified = true;
                    } else {
                        return;
                    }
                } else {
                    cs.add(c);
                }
            }
            if (add) {
                cs.add(elem);
                modified = true;
            }
            if (modified) {
                setSubTreeChildren(path, cs.toArray(new Content[cs.size()]));
            }
        } else {
            if (add) {
                setSubTreeChildren(path, new Content[] { elem });
            }
        }
    }

    /**
     * Replaces the tree used by all path methods; the file stays as it was, so write() still
     * targets the file set earlier.
     */
    public void setDocument(Document document) {
        this.document = document;
    }

    /**
     * Returns, in document order, the own text (not nested elements' text) of each direct child
     * whose local name equals childName. The result is null when the path is missing and an empty
     * array when no child matches.
     */
    @Override
    public String[] getChildrenValues(String path, String childName) throws JDOMException, IOException, CoreException {
        Content[] cs = getSubTreeChildren(path);
        if (cs == null) {
            return null;
        }
        List<String> values = new ArrayList<String>();
        for (Content child : cs) {
            if (child instanceof Element) {
                Element element = (Element) child;
                if (childName.equals(element.getName())) {
                    values.add(element.getText());
                }
            }
        }
        return values.toArray(new String[values.size()]);
    }

    /**
     * Replaces all children of the target with one new unprefixed element per value, in order;
     * null values clear the target's content. A missing path is created.
     */
    @Override
    public void setChildrenValues(String path, String childName, String[] values) throws JDOMException, IOException, CoreException {
        if (values != null) {
            Content[] cs = new Content[values.length];
            int i = 0;
            for (String v : values) {
                cs[i] = new Element(childName).setText(v);
                i++;
            }
            setSubTreeChildren(path, cs);
        } else {
            setSubTreeChildren(path, new Content[0]);
        }
    }

    /**
     * Called where a walk ends, with the node reached, or null when the path was missing and
     * autoCreate was off. It returns true when it changed the tree, which lets walkPath write back
     * a CDATA section it parsed on the way.
     */
    private interface PathAction {
        public boolean applyTo(Content content);
    }
}
