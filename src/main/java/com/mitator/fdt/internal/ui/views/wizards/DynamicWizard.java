package com.mitator.fdt.internal.ui.views.wizards;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Wizard whose pages can be added, removed and ignored while it is running.
 */
public abstract class DynamicWizard extends Wizard {

	/**
	 * Pages in wizard order. Navigation, the finish check and the starting page walk this list
	 * minus the ignored names.
	 */
	private List<IWizardPage> pages = new ArrayList<IWizardPage>();

	/**
	 * Controls created by initPage, so that a page added again does not get a second control under
	 * the container.
	 */
	private Set<Control> created = new HashSet<Control>();

	/**
	 * Null until createPageControls runs. Pages added before then get their controls created
	 * there, and pages added later get them at once.
	 */
	private Composite pageContainer;

	/**
	 * Names of pages that navigation skips. Ignored pages stay in the page list and keep their
	 * controls.
	 */
	private Set<String> ignoredPages =  new HashSet<String>();
	
	protected DynamicWizard() {
		super();
	}

	public void addPage(IWizardPage page) {
		pages.add(page);
		initPage(page);
	}

	public void addPage(int i, IWizardPage page) {
		pages.add(i, page);
		initPage(page);
	}


	/**
	 * Ties the page to this wizard. Once the container exists, it also creates the page's control
	 * hidden and lays the container out again.
	 */
	private void initPage(IWizardPage page) {
		page.setWizard(this);
		if (pageContainer != null) {

			Control control = page.getControl();
			if (control == null || !created.contains(control)) {
				page.createControl(pageContainer);

				Assert.isNotNull(page.getControl());

				created.add(page.getControl());

				// New controls start hidden so that only the page the wizard container shows is
				// visible.
				page.getControl().setVisible(false);

				// Marks the new control's cached size as stale so the following layout() measures
				// it.
				pageContainer.changed(new Control[] { page.getControl() });

				pageContainer.layout();
			}
		}
	}

	public void removePage(int i) {
		IWizardPage page = pages.remove(i);
		disposePage(page);
	}

	/**
	 * Only a page with a live control is torn down. A page whose control was never created keeps
	 * its wizard reference.
	 */
	private void disposePage(IWizardPage page) {
		if (page != null && page.getControl()!=null && !page.getControl().isDisposed()) {
			page.getControl().dispose();
			created.remove(page.getControl());
			page.dispose();
			page.setWizard(null);
		}

	}

	/**
	 * The set is used as given, not copied, and must not be null because getCuPages calls contains
	 * on it.
	 */
	public void setIgnoredPages(Set<String> ignoredPages) {
		this.ignoredPages = ignoredPages;
	}
	
	/**
	 * Removes only the first page with this name, and the name must not be null. Returning right
	 * after changing the list keeps the iterator from being used again.
	 */
	public void removePage(String name) {
		for (Iterator iterator = pages.iterator(); iterator.hasNext();) {
			IWizardPage page = (IWizardPage) iterator.next();
			if (name.equals(page.getName())) {
				pages.remove(page);
				disposePage(page);
				return;
			}
		}
	}
	
	public void addPages() {
	}

	/**
	 * Only pages that are not ignored must be complete. If every page is ignored, this returns
	 * true.
	 */
	public boolean canFinish() {
		List<IWizardPage> cuPages = getCuPages();
		for (int i = 0; i < cuPages.size(); i++) {
			IWizardPage page = cuPages.get(i);
			if (!page.isPageComplete())
				return false;
		}
		return true;
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizard#createPageControls(Composite)
	 */
	public void createPageControls(Composite container) {

		pageContainer = container;
		// the pages are to be added by subclasses by calling addPage
		for (int i = 0; i < pages.size(); i++) {
			IWizardPage page = pages.get(i);
			initPage(page);
			Assert.isNotNull(page.getControl());

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#dispose()
	 */
	public void dispose() {
		for (int i = 0; i < pages.size(); i++) {
			IWizardPage page = pages.get(i);
			page.dispose();
		}
		super.dispose();
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizard#getNextPage(IWizardPage)
	 */
	public IWizardPage getNextPage(IWizardPage page) {
		// Example: with pages A, B, C and B ignored, the page after A is C. An ignored or unknown
		// page gets null.
		List<IWizardPage> cuPages = getCuPages();
		int i = cuPages.indexOf(page);
		if (i == cuPages.size() - 1 || i == -1) {
			// last page or page not found
			return null;
		}
		return cuPages.get(i + 1);
	}

	/**
	 * Returns the wizard page with the given name, or <code>null</code> if
	 * none.
	 * 
	 * @param pageName
	 *            the name of the page
	 * @return the wizard page, or <code>null</code> if not found
	 */
	public IWizardPage getPage(String pageName) {
		// Searches every page, ignored ones included. A page whose name is null throws here.
		for (int i = 0; i < pages.size(); i++) {
			IWizardPage page = pages.get(i);
			String name = page.getName();
			if (name.equals(pageName))
				return page;
		}
		return null;
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizard#getPageCount()
	 */
	public int getPageCount() {
		new Exception("getPageCount").printStackTrace();
	    return pages.size();
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizard#getPages()
	 */
	public IWizardPage[] getPages() {
		return pages.toArray(new IWizardPage[pages.size()]);
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizard#getPreviousPage(IWizardPage)
	 */
	public IWizardPage getPreviousPage(IWizardPage page) {
		List<IWizardPage> cuPages = getCuPages();
		int i = cuPages.indexOf(page);
		if (i == 0 || i == -1) {
			// first page or page not found
			return null;
		}
		return cuPages.get(i - 1);
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizard#getStartingPage()
	 */
	public IWizardPage getStartingPage() {
		List<IWizardPage> cuPages = getCuPages();
		// True when no page was added or when every page is ignored.
		if (cuPages.size() == 0)
			return null;
		return cuPages.get(0);
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizard#needsPreviousAndNextButtons()
	 */
	public boolean needsPreviousAndNextButtons() {
		List<IWizardPage> cuPages = getCuPages();
		if (super.needsPreviousAndNextButtons() || cuPages.size() > 1)
			return true;
		return false;
	}

	/**
	 * Works on a copy, so dropping ignored names never changes the page list itself.
	 */
	private List<IWizardPage> getCuPages() {
		List<IWizardPage> list = new ArrayList<IWizardPage>(pages);
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			IWizardPage page = (IWizardPage) iter.next();
			if(ignoredPages.contains(page.getName())) {
				iter.remove();
			}
		}
		return list;
	}
}
