package com.mitator.fdt.haxe.core.edit.hxml;

import com.mitator.fdt.haxe.core.compiler.HXMLParserFormatter;
import com.mitator.fdt.haxe.core.compiler.HaxeCompilerCall;
import com.mitator.fdt.haxe.core.edit.AbstractEditModel;
import com.mitator.fdt.haxe.core.edit.IPersistableEditModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.IDocument;

public class HXMLModel
	extends AbstractEditModel
	implements IPersistableEditModel
{
	/**
	 * Name of {@code Bean} property on changes of the
	 * compiler calls setup. The payload of the property change is
	 * the list of {@link HaxeCompilerCall} elements.
	 */
	public static final String PROP_COMPILER_CALLS = "compilerCalls";

	/**
	 * loadFrom fires every property listed here, so a new property must be added to have reloads
	 * announced.
	 */
	private static final String[] ALL_PROPS = //
	{ //
		PROP_COMPILER_CALLS, //
	};

	private List<HaxeCompilerCall> callList;

	@Override
	public void loadFrom(IDocument doc) throws IOException
	{
		ByteArrayInputStream in = //
		new ByteArrayInputStream(doc.get().getBytes());
		callList = HXMLParserFormatter.parse(in);

		for (String prop : ALL_PROPS) {
			// With both values null, PropertyChangeSupport always delivers the event; listeners
			// must re-read state through the getters.
			propSupport.firePropertyChange(prop, null, null);
		}
	}

	@Override
	public void saveChangesTo(IDocument doc) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HXMLParserFormatter.format(callList, out);
		doc.set(out.toString());
	}

	/**
	 * Returns the list of compiler calls as an non-modifiable accordingly typed
	 * list,
	 * 
	 * @return an unmodifiable {@link List} view of the list of
	 * {@link HaxeCompilerCall} objects.
	 */
	public List<HaxeCompilerCall> getCompilerCalls()
	{
		// callList is set only by loadFrom or setCompilerCalls; before either,
		// unmodifiableList(null) throws NullPointerException.
		return Collections.unmodifiableList(callList);
	}

	public void setCompilerCalls(List<HaxeCompilerCall> newCalls)
	{
		// The caller's list is stored as is, so later changes the caller makes to it show through
		// the model.
		callList = newCalls;
		// A null old value makes the event fire even when the same list is set again.
		propSupport.firePropertyChange(PROP_COMPILER_CALLS, null, newCalls);
	}
}
