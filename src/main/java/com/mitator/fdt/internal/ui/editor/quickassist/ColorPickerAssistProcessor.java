/*
 * Quick assist for color literals: it recognizes a hex constant, or a bare 0x before the caret,
 * and offers a color-picker proposal. It also lists recently used colors kept in the core
 * preference store. canAssist must run first: it fills the inherited color fields through
 * initFields and, on success, loads the history that addUsedColors and save rely on. save,
 * reachable through the IColorUsageProxy the proposals receive as this, moves a chosen color to
 * the front of a history of at most five entries. It then writes the history back as one
 * comma-separated preference value.
 */
package com.mitator.fdt.internal.ui.editor.quickassist;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IConstantLiteral;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.ui.editor.quickassist.color.IColorUsageProxy;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.ColorPickerProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.UsedColorProposal;
import com.mitator.fdt.internal.ui.util.ColorNode;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.IFDTQuickAssistProcessor;
import com.mitator.fdt.ui.editor.quickassist.INonQuickFixProcessor;
import com.mitator.fdt.ui.util.ColorNames;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.RGB;

public class ColorPickerAssistProcessor extends ColorNode implements IFDTQuickAssistProcessor,
                INonQuickFixProcessor, IColorUsageProxy
{

    /**
     * Preference key under which the history is stored as one comma-separated string.
     */
    private static final String USED_COLOR_NAMES = "USED_COLOR_NAMES";

    private static final int MAX_USED_COLORS = 5;

    private List<String> usedColors;

    private IPreferenceStore store;

    /**
     * Name of the color last resolved; overwritten by initFields and again by each entry in
     * addUsedColors.
     */
    protected String colorName;

    @Override
    public List<ICompletionProposal> computeQuickAssistProposals(
            IQuickAssistInvocationContext invocationContext)
    {
        List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();

        // Re-resolves the node at the offset and refills the inherited fields before they are
        // handed to the picker proposal.
        CommonNode clNode = getCLNode(invocationContext.getSourceViewer(), invocationContext);
        initFields(clNode, invocationContext, invocationContext.getSourceViewer().getDocument());

        proposals.add(new ColorPickerProposal(invocationContext, prefix, region, color, alpha,
                        colorName, this));
        addUsedColors(proposals);
        return proposals;
    }

    private void addUsedColors(List<ICompletionProposal> proposals)
    {
        for (String colorString : usedColors)
        {
            if (colorString.length() < 8)
            {
                // too short to hold a 0x-prefixed hex color
                continue;
            }
            RGB c = getColor(colorString.trim());
            // Drops the 0x prefix so the name lookup sees only hex digits, e.g. 0xFF0000 becomes
            // FF0000.
            String substring = colorString.substring(2);
            colorName = getColorNameExtra(substring);

            ICompletionProposal colorProposal = new UsedColorProposal(region, c, this, colorString,
                            colorName);
            proposals.add(colorProposal);
        }
    }

    /**
     * r[0] is the nearest named color's index. Any nonzero r[1] marks the match as approximate, so
     * an exact match gives the bare name and any other gets "near to" in front.
     */
    private String getColorNameExtra(String substring)
    {
        int[] r = ColorNames.findNearestColorIndexDistance(substring);
        String colorName2 = ColorNames.getColorName(r[0]);
        if (r[1] > 0)
        {
            colorName2 = "near to " + colorName2;
        }
        return colorName2;
    }

    protected String getColorNameExtra(int colorValue)
    {
        int[] r = ColorNames.findNearestColorIndexDistance(colorValue);
        String colorName = ColorNames.getColorName(r[0]);
        if (r[1] > 0)
        {
            colorName = "near to " + colorName;
        }
        return colorName;
    }

    /**
     * Loads the history once per processor and trims each entry. It keeps the store reference that
     * save later writes to.
     */
    private List<String> loadUsedColors()
    {
        if (usedColors == null)
        {
            usedColors = new ArrayList<String>();
            store = FDTUIPlugin.getDefault().getCorePreferenceStore();
            String rawColorsString = store.getString(USED_COLOR_NAMES);
            String[] splitted = rawColorsString.split(",");

            for (int i = 0; i < splitted.length; i++)
            {
                usedColors.add(splitted[i].trim());
            }
        }
        return usedColors;
    }

    protected boolean initFields(CommonNode node,
            IQuickAssistInvocationContext invocationContext, IDocument document)
    {
        if (node instanceof IConstantLiteral)
        {
            boolean fill = fill(node);
            colorName = getColorNameExtra(getColorValue());

            return fill;
        } else if (node instanceof ILiteral && node.getContent().equals("x"))
        {
            DocumentAnalyser documentAnalyser = new DocumentAnalyser(document, node
                            .getCompilationUnit());
            String wordBefore = documentAnalyser.getWordBefore(invocationContext.getOffset());
            if (wordBefore!=null && wordBefore.equals("0x"))
            {
                // The region covers the two characters before the caret: with the caret at 10 it
                // spans offsets 8 and 9. Black is the starting color.
                region = new Region(invocationContext.getOffset() - 2, 2);
                color = new RGB(0, 0, 0);
                prefix = "0x";

                colorName = getColorNameExtra(getColorValue());

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canAssist(IQuickAssistInvocationContext invocationContext)
    {
        ISourceViewer sourceViewer = invocationContext.getSourceViewer();
        if (sourceViewer instanceof ASSourceViewer)
        {
            // A null node fails both instanceof tests in initFields, so the result is false.
            CommonNode node = getCLNode(sourceViewer, invocationContext);
            boolean initFields = initFields(node, invocationContext, sourceViewer.getDocument());
            if (initFields)
            {
                loadUsedColors();
            }
            return initFields;
        }

        return false;
    }

    private CommonNode getCLNode(ISourceViewer sourceViewer,IQuickAssistInvocationContext invocationContext)
    {
        IFDTEditor editor = ((ASSourceViewer) sourceViewer).getEditor();
        ICompilationUnit compilationUnit = editor.getCompilationUnit();
        CommonRoot ast = compilationUnit.getAST();
        if (ast == null)
        {
            return null;
        }
        return ast.getNodeAt(invocationContext.getOffset());
    }

    @Override
    public boolean canFix(Annotation annotation)
    {
        return false;
    }

    @Override
    public void save(String colorString)
    {
        // Removing first keeps entries unique, and the loop trims the list to four so the insert
        // leaves at most five. With a,b,c,d,e, saving f drops e and gives f,a,b,c,d, while saving
        // c just moves it to the front.
        usedColors.remove(colorString);
        while (usedColors.size() >= MAX_USED_COLORS)
        {
            usedColors.remove(MAX_USED_COLORS - 1);
        }
        usedColors.add(0, colorString);

        // Joins entries with commas, the separator loadUsedColors splits on.
        String usedColorString = "";
        String toAdd = "";
        for (String hexValue : usedColors)
        {
            usedColorString += toAdd + hexValue;
            toAdd = ",";
        }

        store.setValue(USED_COLOR_NAMES, usedColorString);
    }

}
