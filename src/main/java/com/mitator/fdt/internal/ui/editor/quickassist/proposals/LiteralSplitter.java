/*
 * Splits an identifier into words at underscore and camel-case boundaries. split runs both passes
 * over the same literal and collects cut indices into instance fields that init resets on every
 * call. It then cuts the literal at the sorted indices.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiteralSplitter
{
    private String literal;
    private ArrayList<Integer> splitPositions;
    private List<String> resultParts;

    public List<String> split(String literal)
    {
        init(literal);
        addUnderscoreSplitPositions();
        addCamelCaseSplitPositions();
        splitToResultParts();
        return resultParts;
    }

    private void init(String literal)
    {
        this.literal = literal;
        resultParts = new ArrayList<String>();
        splitPositions = new ArrayList<Integer>();
    }

    /**
     * Records the index of the first letter after a run of underscores, so the underscores stay at
     * the end of the previous part: MAX_VALUE splits at 4 into MAX_ and VALUE.
     */
    private void addUnderscoreSplitPositions()
    {
        int mode = 0;

        for (int ci = 0; ci < literal.length(); ci++)
        {
            char charAt = literal.charAt(ci);
            switch (mode)
            {
            case 0:
                if (charAt == '_') // when underscore is found, go to mode 1
                {
                    mode = 1;
                }
                break;
            case 1:
                if (Character.isLetter(charAt)) // goto mode 0 when there is a
                                                // letter
                {
                    mode = 0;
                    splitPositions.add(ci);
                }

            }
        }
    }

    /**
     * Records the index of an uppercase letter that is directly followed by a lowercase one,
     * skipping index 0. getFooBar yields 3 and 6, giving get, Foo and Bar. In parseXMLDoc only 8
     * is recorded, giving parseXML and Doc.
     */
    private void addCamelCaseSplitPositions()
    {
        int mode = 0;

        for (int ci = 0; ci < literal.length(); ci++)
        {
            char charAt = literal.charAt(ci);
            switch (mode)
            {
            case 0:
                if (Character.isUpperCase(charAt))
                {
                    mode = 1;
                }
                break;
            case 1:
                if (Character.isLowerCase(charAt))
                {
                    mode = 0;
                    if (ci - 1 == 0)
                    {
                        break;
                    }
                    splitPositions.add(ci - 1);
                }

            }
        }
    }

    private void splitToResultParts()
    {
        // Sorting merges the indices from both passes. An index equal to the previous cut is
        // skipped, such as 2, which both passes record for a_Bc. An empty literal returns a single
        // empty part.
        Collections.sort(splitPositions);
        int lastIndex = 0;

        for (int splitIndex : splitPositions)
        {
            if (splitIndex == lastIndex)
            {
                continue;
            }
            String part = literal.substring(lastIndex, splitIndex);
            resultParts.add(part);
            lastIndex = splitIndex;
        }
        String lastPart = literal.substring(lastIndex);
        resultParts.add(lastPart);
    }

}
