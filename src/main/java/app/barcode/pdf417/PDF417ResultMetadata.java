/*
 * Mutable holder for one PDF417 symbol's segment and file details, filled through setters and read
 * through public fields or the two getters. The count, timestamp, size and checksum start at -1,
 * so an unset value can be told apart from a real zero. segmentIndex starts at 0, lastSegment at
 * false, and the strings and the array at null.
 */
package app.barcode.pdf417;

public final class PDF417ResultMetadata {

  public int segmentIndex;
  public String fileId;
  public boolean lastSegment;
  /**
   * Stays -1 until setSegmentCount is called.
   */
  public int segmentCount = -1;
  public String sender;
  public String addressee;
  public String fileName;
  /**
   * The three -1 defaults here mark values that were never set.
   */
  public long timestamp = -1L;
  public long fileSize = -1L;
  public int checksum = -1;
  public int[] optionalData;

  public String getFileId() {
    return fileId;
  }

  public boolean isLastSegment() {
    return lastSegment;
  }

  public void setSegmentIndex(final int segmentIndex) {
    this.segmentIndex = segmentIndex;
  }

  public void setFileId(final String fileId) {
    this.fileId = fileId;
  }

  @Deprecated
  public void setOptionalData(final int[] optionalData) {
    // Stores the caller's array reference itself, so later changes to that array show through this
    // field.
    this.optionalData = optionalData;
  }

  public void setLastSegment(final boolean lastSegment) {
    this.lastSegment = lastSegment;
  }

  public void setSegmentCount(final int segmentCount) {
    this.segmentCount = segmentCount;
  }

  public void setSender(final String sender) {
    this.sender = sender;
  }

  public void setAddressee(final String addressee) {
    this.addressee = addressee;
  }

  public void setFileName(final String fileName) {
    this.fileName = fileName;
  }

  public void setTimestamp(final long timestamp) {
    this.timestamp = timestamp;
  }

  public void setFileSize(final long fileSize) {
    this.fileSize = fileSize;
  }

  public void setChecksum(final int checksum) {
    this.checksum = checksum;
  }

}
