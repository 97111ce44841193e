/*
 * A `PrefixBlank` whose unit text is the NUL character rather than a space, so a count of 3 builds
 * three NUL characters. The override applies even inside `super(count)`, because `init` calls
 * `singleText` dynamically and the override reads no fields.
 */
package com.zenlevia.fdt.core.formatter.attributes;

public class PrefixBlankNotAtLineEnd extends PrefixBlank
{
    public PrefixBlankNotAtLineEnd (final int count)
    {
        super (count);
    }

    public PrefixBlankNotAtLineEnd ()
    {
        super ();
    }

    @Override
    public String singleText ()
    {
        return "\0";
    }
}
