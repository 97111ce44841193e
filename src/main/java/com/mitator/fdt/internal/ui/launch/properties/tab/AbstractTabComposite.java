/*
 * Ties one property tab to its owning property page and reads the tab's Tabs identity from the
 * page when it is built. The page must therefore set the tab it is creating before each
 * construction. Lifecycle hooks do nothing by default, and performOk just calls performApply. It
 * converts paths between three frames: relative to the descriptor's folder, relative to the
 * project, and absolute, all anchored at the project location. It also builds validation messages
 * through the page's message handler, either scoped to this tab or general.
 */
package com.mitator.fdt.internal.ui.launch.properties.tab;

import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.util.PathUtil;
import com.mitator.fdt.internal.ui.launch.properties.AbstractMobilePropertyPage;
import com.mitator.fdt.internal.ui.launch.properties.Tabs;
import com.mitator.fdt.ui.dialog.message.IDialogPageMessage;

import java.util.EnumSet;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractTabComposite extends Composite implements
		IPropertyControl {
	// keep track of this tabs type for message outlining
	Tabs tab;

	private final AbstractMobilePropertyPage mobilePropertyPage;

	public AbstractTabComposite(Composite parent, int style,
			AbstractMobilePropertyPage mobilePropertyPage) {
		super(parent, style);
		// Records whichever tab the page is initializing at this moment; this is fixed once the
		// object exists.
		this.tab = mobilePropertyPage.getCurrentTabToInit();
		this.mobilePropertyPage = mobilePropertyPage;
	}

	public AbstractTabComposite(Composite parent,
			AbstractMobilePropertyPage mobilePropertyPage) {
		this(parent, SWT.NONE, mobilePropertyPage);
	}

	@Override
	public void performApply() {
	}

	@Override
	public void performDefaults() {
	}

	@Override
	public void performOk() {
		performApply();
	}

	@Override
	public void updateValues(boolean active) {
	}

	public MobilePropertiesAccessor getMobilePropertyAccessor() {
		return mobilePropertyPage.getMobilePropertiesAccessor();
	}

	public AbstractMobilePropertyPage getMobilePropertyPage() {
		return mobilePropertyPage;
	}

	public IPath translateDescriptorRelativeToProjectRelative(
			IPath desRelativePath) {
		// TODO handle desciptor-file set absolute from other project
		// TODO leave path invalid - may be temporarily (while changing
		// desc-file)
		MobilePropertiesAccessor mobilePropertyAccessor = getMobilePropertyAccessor();
		// removeLastSegments(1) drops the file name, so a descriptor property of src/app.xml gives
		// the folder src, made absolute against the project.
		IPath desBase = translateProjectRelativeToAbsolute(mobilePropertyAccessor
				.getDescriptorFileProperty().removeLastSegments(1));
		IPath proBase = mobilePropertyAccessor.getProject().getLocation();
		IPath absolutePath = PathUtil.getAbsolutePathUsing(desRelativePath,
				desBase);
		// The path is resolved from the descriptor's folder and then expressed relative to the
		// project root.
		return PathUtil.getDotRelativePathTo(absolutePath, proBase);
	}

	public IPath translateProjectRelativeToDescriptorRelative(
			IPath proRelativePath) {
		// TODO handle desciptor-file set absolute from other project
		// TODO leave path invalid - may be temporarily (while changing
		// desc-file)
		MobilePropertiesAccessor mobilePropertyAccessor = getMobilePropertyAccessor();
		IPath desBase = translateProjectRelativeToAbsolute(mobilePropertyAccessor
				.getDescriptorFileProperty().removeLastSegments(1));
		IPath proBase = mobilePropertyAccessor.getProject().getLocation();
		// This is the inverse of the previous method: it resolves against the project root and
		// then expresses the path relative to the descriptor's folder.
		IPath absolutePath = PathUtil.getAbsolutePathUsing(proRelativePath,
				proBase);
		return PathUtil.getDotRelativePathTo(absolutePath, desBase);
	}

	public IPath translateAbsoluteToProjectRelative(IPath absolutePath) {
		IPath proBase = getMobilePropertyAccessor().getProject().getLocation();
		return PathUtil.getDotRelativePathTo(absolutePath, proBase);
	}

	public IPath translateProjectRelativeToAbsolute(IPath proRelativePath) {
		IPath proBase = getMobilePropertyAccessor().getProject().getLocation();
		return PathUtil.getAbsolutePathUsing(proRelativePath, proBase);
	}


	public IDialogPageMessage createTabMessage(String message, int type, int priority) {
		// Tags the message with only this tab, so the handler can link it to this tab.
		return mobilePropertyPage.getMessageHandler().createMessage(message, type, priority, EnumSet.of(tab));
	}
	
	public IDialogPageMessage createGeneralMessage(String message, int type, int priority) {
		// A null tab set leaves the message tied to no particular tab.
		return mobilePropertyPage.getMessageHandler().createMessage(message, type, priority, null);
	}

	public IDialogPageMessage createNoMessage() {
		return mobilePropertyPage.getMessageHandler().createNoMessage();
	}
	
	/**
	 * Hands a group of messages to the handler as mutually exclusive. The building tab enables
	 * exactly one member of each group at a time to show that group's state.
	 */
	public void mutualExclusive(IDialogPageMessage ...dialogPageMessages) {
		mobilePropertyPage.getMessageHandler().mutualExclusive(dialogPageMessages);
	}

	public Tabs getTab() {
		return tab;
	}
	
}
