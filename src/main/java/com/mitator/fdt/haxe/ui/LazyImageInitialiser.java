/*
 * Lazy holder for an SWT image built by the given callable; its dispose hook releases the image's
 * operating-system resources.
 */
package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.haxe.core.utils.LazyInitialiser;

import java.util.concurrent.Callable;

import org.eclipse.swt.graphics.Image;

public class LazyImageInitialiser extends LazyInitialiser<Image> {

	public LazyImageInitialiser(Callable<Image> callable) {
		super(callable);
	}

	@Override
	protected void dispose(Image value) {
		value.dispose();
	}

}
