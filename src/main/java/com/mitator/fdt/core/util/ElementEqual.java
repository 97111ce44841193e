/*
 * Compares JDOM trees structurally by recursing between equalElements and the equalContents
 * overloads. An element must match on name, namespace prefix, attributes in list order, and
 * children in list order once whitespace-only non-CDATA text is dropped. Text and CDATA are
 * compared by normalized text; other content only needs the same class.
 */
package com.mitator.fdt.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Text;

public class ElementEqual {

    public static boolean equalElements(Element a, Element b) {
        if (!a.getName().equals(b.getName())
            || !(a.getNamespacePrefix().equals(b.getNamespacePrefix()))) {
            return false;
        }

        if (!equalAttrs(a.getAttributes(), b.getAttributes()))
            return false;

        return equalContents(a.getContent(), b.getContent());

    }

    /**
     * Because the classes must match exactly, a CDATA node never equals a plain Text node with the
     * same text. Content other than Element or Text, such as comments, counts as equal once the
     * class matches.
     */
    public static boolean equalContents(Content a, Content b) {
        // exact class equality
        if (a.getClass() != b.getClass())
            return false;
        if (a instanceof Element && !equalElements((Element) a, (Element) b))
            return false;
        if (a instanceof Text && !equalTexts((Text) a, (Text) b))
            return false;
        return true;
    }

    /**
     * Note that this does _NOT_ re-sort the lists; attributes are compared in
     * the given order.
     */
    public static boolean equalAttrs(List<Attribute> aList, List<Attribute> bList) {
        // Order matters, so the same attributes listed in a different order are unequal.
        if (aList.size() != bList.size())
            return false;
        Iterator<Attribute> aIter = aList.iterator();
        Iterator<Attribute> bIter = bList.iterator();
        while (aIter.hasNext() && bIter.hasNext()) {
            if (!equalAttrs(aIter.next(), bIter.next()))
                return false;
        }
        return true;
    }

    public static boolean equalContents(Content[] aArray, Content[] bArray) {
        return equalContents(Arrays.asList(aArray), Arrays.asList(bArray));
    }

    /**
     * Note that this does _NOT_ re-sort the lists; contents are compared in
     * the given order, ignoring whitespace-only text.
     */
    public static boolean equalContents(List<Content> aList, List<Content> bList) {
        // Whitespace nodes are removed before the size check, so differing indentation text does
        // not make trees unequal.
        aList = cleanWs(aList);
        bList = cleanWs(bList);
        if (aList.size() != bList.size())
            return false;
        Iterator<Content> aIter = aList.iterator();
        Iterator<Content> bIter = bList.iterator();
        while (aIter.hasNext() && bIter.hasNext()) {
            if (!equalContents(aIter.next(), bIter.next()))
                return false;
        }
        return true;
    }

    private static List<Content> cleanWs(List<Content> contents) {
        List<Content> res = new ArrayList<Content>();
        for (Content a : contents) {
            if (!isWs(a))
                res.add(a);
        }
        return res;
    }

    private static boolean isWs(Content a) {
        // getTextNormalize trims and collapses whitespace, so blank text is removed, while CDATA
        // is kept even when blank.
        if (a instanceof Text && !(a instanceof CDATA) && ((Text) a).getTextNormalize().isEmpty())
            return true;
        return false;
    }

    public static boolean equalAttrs(Attribute a, Attribute b) {
        if (a.getName().equals(b.getName()) && a.getValue().equals(b.getValue())
            && (a.getNamespacePrefix().equals((b.getNamespacePrefix())))) {
            return true;
        }
        return false;
    }

    /**
     * Example: "a  b" and " a b " both normalize to "a b" and are equal.
     */
    public static boolean equalTexts(Text dA, Text dB) {
        // compare the normalized text
        return dA.getTextNormalize().equals(dB.getTextNormalize());
    }

}
