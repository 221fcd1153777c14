/*
 * Holds one scanned tag's values exactly as the constructor receives them; nothing is checked or
 * changed afterwards, so any string may be null and each keeps the display format it was stored
 * in.
 */
package com.ixritix.nfcsniffer;

/**
 * One row of table nfcTag: a scanned tag and the number of times it was scanned.
 */
public class NfcTag {

    private final int id;
    /**
     * The tag id as two hex digits and a trailing space per byte, as in "04 A1 B2 C3 " in
     * ScanTest; stored rows are looked up by this exact text.
     */
    private final String serialNumber;
    private final String rfTechnology;
    private final String tagType;
    private final String atqa;
    private final String sak;
    private final String targetTechnologyClasses;
    /**
     * Scans seen for this serial: 1 on first sight, then one more for each rescan of the same
     * serial.
     */
    private final int numCounts;

    public NfcTag(int id, String serialNumber, String rfTechnology, String tagType, String atqa,
                  String sak, String targetTechnologyClasses, int numCounts) {
        this.id = id;
        this.serialNumber = serialNumber;
        this.rfTechnology = rfTechnology;
        this.tagType = tagType;
        this.atqa = atqa;
        this.sak = sak;
        this.targetTechnologyClasses = targetTechnologyClasses;
        this.numCounts = numCounts;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getRfTechnology() {
        return rfTechnology;
    }

    public String getTagType() {
        return tagType;
    }

    public String getAtqa() {
        return atqa;
    }

    public String getSak() {
        return sak;
    }

    public String getTargetTechnologyClasses() {
        return targetTechnologyClasses;
    }

    public int getNumCounts() {
        return numCounts;
    }
}
