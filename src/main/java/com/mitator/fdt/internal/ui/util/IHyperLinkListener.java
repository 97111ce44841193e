package com.mitator.fdt.internal.ui.util;

/**
 * The listener interface used by HyperLinkHandler
 * @see HyperLinkHandler
 *
 */
public interface IHyperLinkListener {

  void onHyperLinkAction(HyperlinkEvent event);

}
