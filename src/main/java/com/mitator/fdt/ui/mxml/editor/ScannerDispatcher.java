/*
 * Partitions MXML in two stages. A FastPartitioner driven by ASMXMLSwitchScanner splits the
 * requested range into regions, and each region is then scanned by the scanner mapped to its type:
 * the CDATA-merging embedded ActionScript scanner for "__as_scanner", and MXMLPartitionScanner for
 * the default type and any unmapped type. connect must come first, setRange or setPartialRange
 * then compute the region list, and nextToken walks through it.
 */
package com.mitator.fdt.ui.mxml.editor;

import com.mitator.fdt.ui.editor.IForbiddenPositionsProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

public class ScannerDispatcher implements IPartitionTokenScanner {

  /**
   * Lists the nine content types that tokens from the inner scanners may carry.
   */
  public static final String[] CONTENT_TYPES = new String[] { IDocument.DEFAULT_CONTENT_TYPE, 
    "__mxml_cdata", "__mxml_comment", "__mxml_attribute_value",
    "__as_string", "__as_character", "__as_comment",
    "__as_javadoc", "__as_muliline_comment" };
 
  private FastPartitioner partitioner;  
  
  private Map<String, IPartitionTokenScanner> scannerMap;
  private IPartitionTokenScanner currentScanner;
  private IDocument document;
  private ITypedRegion[] partitioning;
  private int index = 0;
  private int currentOffset;
  private int currentLength;
  private int scannerStopOffset;
  private String outerPartitionContentType;
  private int outerStartOffset;
  private MXMLPartitionScanner mxmlPartitionScanner;

  public ScannerDispatcher(IForbiddenPositionsProvider forbiddenPositionsPovider) {
    scannerMap = new HashMap<String, IPartitionTokenScanner>();
    scannerMap.put("__as_scanner", new MergeCDataScanner(new MXMLEmbeddedASPartitionScanner(forbiddenPositionsPovider)));
    mxmlPartitionScanner = new MXMLPartitionScanner();
    scannerMap.put(IDocument.DEFAULT_CONTENT_TYPE, mxmlPartitionScanner);
    partitioner = new FastPartitioner(new ASMXMLSwitchScanner(), ASMXMLSwitchScanner.CONTENT_TYPES);
  }

  public void connect(IDocument document) {
    this.document = document;
    partitioner.connect(document);
  }

  public int getTokenLength() {
    return currentLength;
  }

  public int getTokenOffset() {
    return currentOffset;
  }

  /**
   * While a region scanner is active, its tokens are passed straight through. Otherwise the next
   * region is chosen and its scanner is started.
   */
  public IToken nextToken() {
    if (currentScanner != null) {
      return askScanner();
    }
    // When all regions are used up, it returns a zero-length EOF at the end of the last scanned
    // region.
    if (index >= partitioning.length) {
      currentOffset = scannerStopOffset;
      currentLength = 0;
      return Token.EOF;
    }
    while (true) {
      ITypedRegion partition = partitioning[index];
      String type = partition.getType();
      int partitionOffset = partition.getOffset();
      int partitionLength = partition.getLength();
      index++;
      // skip partitions that end before the requested start
      if (partitionOffset + partitionLength <= outerStartOffset && index < partitioning.length) {
        continue;
      }
      currentScanner = scannerMap.get(type);
      if (currentScanner == null) {
        currentScanner = mxmlPartitionScanner;
      }
      scannerStopOffset = partitionOffset + partitionLength;
      // When a region starts before the requested start, scanning begins at that start. For
      // example, a region at 100 with length 50 and a start of 120 give delta 20, so 30 characters
      // are scanned from 120, with 100 passed as the partition offset.
      if ((partitionOffset < outerStartOffset)
          && (outerStartOffset < partitionOffset + partitionLength)) {
        int delta = outerStartOffset - partitionOffset;
        currentScanner.setPartialRange(document, outerStartOffset, partitionLength - delta,
            outerPartitionContentType, partitionOffset);
      } else {
        currentScanner.setRange(document, partitionOffset, partitionLength);
      }
      return askScanner();
    }
  }

  private IToken askScanner() {
    IToken token = currentScanner.nextToken();
    currentOffset = currentScanner.getTokenOffset();
    currentLength = currentScanner.getTokenLength();
    // The region scanner is released only when a token ends exactly at the region end, and the
    // next call then moves to the next region.
    if (currentOffset + currentLength == scannerStopOffset) {
      currentScanner = null;
    }
    return token;
  }

  public void setPartialRange(IDocument document, int offset, int length, String contentType,
      int outerPartitionOffset) {
    assert this.document == document;
    // A negative partition offset means there is no enclosing partition, so the range is scanned
    // as a plain range.
    if (outerPartitionOffset < 0) {
       setRange(document, offset, length);
    } else {
      outerPartitionContentType = contentType;
      outerStartOffset = offset;
      // The partitioning starts at the enclosing partition, and its length grows by delta so that
      // it still ends at offset + length. For example, a partition at 40, an offset of 70 and a
      // length of 30 give computePartitioning(40, 60), which covers 40 to 100.
      int delta = offset - outerPartitionOffset;
      partitioning = partitioner.computePartitioning(outerPartitionOffset, length + delta);
      index = 0;
      currentScanner = null;
    }
  }

  public void setRange(IDocument document, int offset, int length) {
    assert this.document == document;
    outerStartOffset = offset;
    partitioning = partitioner.computePartitioning(offset, length);
    index = 0;
    currentScanner = null;
  }

  public FastPartitioner getDispatcherPartitioner() {
    return partitioner;
  }

}
