package com.zenlevia.fdt.core.formatter.attributes;

import java.util.List;

/**
 * A standard prefix for model elements, their prefix is a simple standard blank
 * if not specialized further by any other prefix.
 */
public class PrefixBlank extends Prefix
{

    public static final Prefix STANDARD = new PrefixBlank (1);

    public static final Prefix EMPTY = new PrefixBlank (0);

    protected String text;

    public PrefixBlank (final int count)
    {
        init (count);
    }

    /**
     * Leaves text null until init is called.
     */
    protected PrefixBlank ()
    {
    }

    /**
     * Repeats singleText count times. A count of 3 gives three blanks; 0 or a negative count gives
     * "".
     */
    protected void init (final int count)
    {
        String str = "";
        for (int i = 0; i < count; i++)
        {
            str += singleText ();
        }
        this.text = str;
    }

    public String singleText ()
    {
        return " ";
    }

    public String text ()
    {
        return this.text;
    }

    @Override
    public void addToAttributeList (List<IAttribute> attributes)
    {
        // Other blanks already in the list are not removed.
        attributes.add (this);
    }
}
