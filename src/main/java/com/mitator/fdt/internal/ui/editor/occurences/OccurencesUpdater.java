/*
 * Keeps the mark-occurrences annotations in the editor in step with the caret. On each caret
 * update it collects the existing occurrence annotations as removals. It then asks each generator
 * registered for the project's language for occurrences at the node under the caret and wraps them
 * as additions. The difference is applied to the annotation model in one replaceAnnotations call.
 * fToRemove and fToAdd are recreated for each update and filled by removeAnnotations and
 * createAnnotation, which therefore only work after onCaretUpdated has reset them.
 */
package com.mitator.fdt.internal.ui.editor.occurences;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.annotations.FlashAnnotation;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ICaretUpdateListener;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.occurences.IOccurence;
import com.mitator.fdt.ui.editor.occurences.IOccurenceGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.ui.texteditor.IDocumentProvider;

public class OccurencesUpdater implements ICaretUpdateListener {

    protected IFDTEditor fEditor;
    private ICompilationUnit fCU;
    /**
     * Both lists last for one caret update: fToRemove holds the occurrence annotations already in
     * the model, and fToAdd holds the newly computed ones.
     */
    private ArrayList<OccurenceAnnotation> fToRemove;
    private ArrayList<OccurenceAnnotation> fToAdd;

    public OccurencesUpdater(IFDTEditor editor) {
        fEditor = editor;
    }

    public void onCaretUpdated() {
        if (fEditor == null)
            return;

        if (fEditor.getProject() == null)
            return;

        IFlashProject flashProject = fEditor.getProject()
                .getAdapter(IFlashProject.class);
        // Until the project reports itself built, the update stops here and the existing marks
        // stay as they are.
        if (!flashProject.isBuild())
            return;

        fCU = fEditor.getCompilationUnit();

        fToRemove = new ArrayList<OccurenceAnnotation>();
        fToAdd = new ArrayList<OccurenceAnnotation>();

        // Without a compilation unit only the removal list is filled, so the replacement below
        // clears every existing occurrence mark.
        if (fCU == null) {
            // remove all existing markers
            removeAnnotations();
        }
        else {
            removeAnnotations();
            createOccurenceAnnotations();
        }

        IAnnotationModel model = getAnnotationModel();
        if (model == null)
            return;

        // remove annotations which are already there but must not be removed
        ArrayList<OccurenceAnnotation> toRemoveOrig = (ArrayList) fToRemove
                .clone();
        // Annotations are equal when their regions are, so marks present before and after cancel
        // out: old regions A and B with new regions B and C leave fToRemove as A and fToAdd as C,
        // and B is never touched.
        fToRemove.removeAll(fToAdd);
        // remove annotations which clone a spot where an annotation has to be
        // added
        fToAdd.removeAll(toRemoveOrig);

        // add all
        HashMap<OccurenceAnnotation, Position> toAddMap = new HashMap<OccurenceAnnotation, Position>();
        Iterator it = fToAdd.iterator();
        while (it.hasNext()) {
            OccurenceAnnotation annotation = (OccurenceAnnotation) it.next();
            // Each addition gets a Position copied from its region's offset and length; duplicate
            // regions from different generators collapse into one map entry because keys compare
            // by region.
            toAddMap.put(annotation, new Position(annotation.fRegion.getOffset(),
                    annotation.fRegion.getLength()));
        }

        // The array built from fToRemove is the first argument of replaceAnnotations and lists the
        // annotations to take out; the map lists those to put in.
        Annotation[] addAnnotations = new Annotation[fToRemove.size()];
        fToRemove.toArray(addAnnotations);
        ((IAnnotationModelExtension) model).replaceAnnotations(addAnnotations,
                toAddMap);
    }

    private void createOccurenceAnnotations() {

        // Any failure while generating is logged and swallowed, and onCaretUpdated still applies
        // the removals along with any additions queued before the failure.
        try {

            // return if occurence painting is disabled
            if (!FDTUIPlugin.getDefault().getPreferenceStore().getBoolean(
                    "com.mitator.fdt.ui.preferences.MarkOccurrencesPreferences.MARK_ENABLED"))
                return;

            if (fEditor.getSelectionProvider() == null)
                return;
            ITextSelection sel = (ITextSelection) fEditor.getSelectionProvider()
                    .getSelection();

            // Selections that reach the document's end are ignored: in a 100-character document,
            // offset 100 with length 0 gives 100 >= 100 and returns, and so does offset 99 with
            // length 1.
            if (sel.getOffset() < 0
                    || (sel.getOffset() + sel.getLength() >= fCU.getDocument().getLength()))
                return;

            // find node at the caret position
            CommonRoot root = fCU.getAST();
            if (root == null)
                return;
            // Only the node at the selection's start offset is used; the selection length plays no
            // further part.
            CommonNode nodeAt = root.getNodeAt(sel.getOffset());
            if (nodeAt == null)
                return;

            // get language
            IFlashProject flashProject = fEditor.getProject()
                    .getAdapter(IFlashProject.class);
            Language lang = flashProject.getLanguage();
            
            // get ref generators
            List<IOccurenceGenerator> generators = FDTUIPlugin.getDefault().getOccurenceGenerators(lang);
            
            List<IOccurence> occurences = new ArrayList<IOccurence>();
            // Each generator receives the same node and compilation unit, and their results are
            // concatenated, so two generators may report the same region.
            for (IOccurenceGenerator generator : generators) {
                occurences.addAll(generator.generateOccurences(nodeAt,fCU));
            }
            for (IOccurence occurence : occurences) {
                createOccurenceAnnotation(fCU, occurence);
            }
            
            

        }
        catch (Throwable e) {
            FDTUIPlugin.log(e);
        }
    }

    private void createOccurenceAnnotation(ICompilationUnit cu,
            IOccurence occurence) {
        // Every occurrence annotation gets the same type string, built from the plugin id.
        OccurenceAnnotation ann = new OccurenceAnnotation(FDTUIPlugin.ID_PLUGIN
                + ".annotation.occurences");
        ann.fRegion = occurence.getRegion();
        ann.fLineNumber = occurence.getLineNumber();
        createAnnotation(ann);
    }

    /**
     * Queues every OccurenceAnnotation currently in the model into fToRemove; the model itself
     * changes only later, in replaceAnnotations, and other kinds of annotation are left alone.
     */
    private void removeAnnotations() {

        IAnnotationModel model = getAnnotationModel();

        if (model == null)
            return;

        Iterator it = model.getAnnotationIterator();
        while (it.hasNext()) {
            Object object = it.next();
            if (object instanceof OccurenceAnnotation) {
                OccurenceAnnotation annotation = (OccurenceAnnotation) object;
                fToRemove.add(annotation);
            }
        }

    }

    /**
     * Only queues the annotation; the model lookup just prevents queueing when there is no
     * annotation model.
     */
    private void createAnnotation(OccurenceAnnotation annotation) {

        IAnnotationModel model = getAnnotationModel();

        if (model == null)
            return;

        // Add occurence
        fToAdd.add(annotation);
    }

    /**
     * Returns null when there is no editor, editor input or document provider, and every caller
     * treats null as nothing to do.
     */
    private IAnnotationModel getAnnotationModel() {

        if (fEditor == null)
            return null;
        if (fEditor.getEditorInput() == null)
            return null;

        IDocumentProvider docProvider = fEditor.getDocumentProvider();

        if (docProvider == null) {
            return null;
        }
        IAnnotationModel m = docProvider.getAnnotationModel(fEditor
                .getEditorInput());

        return m;

    }

    /**
     * Annotation for one occurrence; as an inner class it reaches the owning updater's editor in
     * run.
     */
    public class OccurenceAnnotation extends FlashAnnotation {

        private int fLineNumber;
        private String fHoverInfo;
        public IRegion fRegion;

        public OccurenceAnnotation(String type) {
            super(type, false, "");
        }

        public int getLineNumber() {
            return fLineNumber;
        }

        public String getHoverInfo() {
            return fHoverInfo;
        }

        /**
         * Selects and reveals the annotated region in this updater's editor.
         */
        public void run() {
            fEditor
                    .selectAndReveal(fRegion.getOffset(), fRegion.getLength());
        }

        /**
         * Two occurrence annotations are equal when their regions are, whatever their line
         * numbers; this equality drives the removeAll calls and the map keys in onCaretUpdated,
         * and hashCode below matches it.
         */
        public boolean equals(Object obj) {

            if (obj instanceof OccurenceAnnotation) {
                return ((OccurenceAnnotation) obj).fRegion.equals(fRegion);
            }

            return super.equals(obj);
        }

        public int hashCode() {
            return fRegion.hashCode();
        }

    }

    /**
     * Answers true unconditionally to the listener's delay query.
     */
    public boolean isDelayedCaretUpdated() {
        return true;
    }

}
