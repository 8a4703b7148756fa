/*
 * Holds the public suffix rules and searches them. readTheList decompresses the bundled
 * publicsuffixes.gz resource into two byte arrays, the rule list and the exception list. It
 * publishes them under the instance lock before releasing readCompleteLatch. binarySearchBytes
 * then looks up a domain, given as label byte arrays, in such an array of sorted,
 * newline-terminated lines, and returns the matching rule text or null.
 */
package com.valmeren.boxsdk.okhttp3.internal.publicsuffix;

import okhttp3.internal.Util;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PublicSuffixDatabase {
    public static final String[] EMPTY_RULE = new String[0];
    public static final String[] PREVAILING_RULE = new String[]{"*"};
    public static final byte[] WILDCARD_LABEL = new byte[]{42};
    public static final PublicSuffixDatabase instance = new PublicSuffixDatabase();
    public final AtomicBoolean listRead = new AtomicBoolean(false);
    /**
     * Counted down at the end of readTheList(), only after both arrays have been assigned under the
     * lock.
     */
    public final CountDownLatch readCompleteLatch = new CountDownLatch(1);
    public byte[] publicSuffixListBytes;
    public byte[] publicSuffixExceptionListBytes;

    public final void readTheList() throws IOException {
        byte[] publicSuffixBytesLocal = null;
        byte[] publicSuffixExceptionBytesLocal = null;
        // When the resource is absent, the method returns with both arrays left null and the latch
        // not counted down.
        InputStream resource = PublicSuffixDatabase.class.getResourceAsStream("publicsuffixes.gz");
        if (resource == null) {
            return;
        }
        GzipSource gzipSource = new GzipSource(Okio.source(resource));
        BufferedSource reader = Okio.buffer(gzipSource);
        try {
            // The stream holds a 4-byte big-endian length and that many bytes for the rules, then
            // the same layout for the exceptions; readFully throws if fewer bytes remain.
            int totalBytes = reader.readInt();
            publicSuffixBytesLocal = new byte[totalBytes];
            reader.readFully(publicSuffixBytesLocal);
            totalBytes = reader.readInt();
            publicSuffixExceptionBytesLocal = new byte[totalBytes];
            reader.readFully(publicSuffixExceptionBytesLocal);
        } finally {
            // Closing in finally releases the stream even when a read throws; the IOException
            // still propagates and the fields stay unassigned.
            Util.closeQuietly(reader);
        }
        // The arrays are filled in locals first, so both fields are set together in one locked
        // step, and only after the whole read succeeded.
        synchronized (this) {
            this.publicSuffixListBytes = publicSuffixBytesLocal;
            this.publicSuffixExceptionListBytes = publicSuffixExceptionBytesLocal;
        }
        this.readCompleteLatch.countDown();
    }

    // Binary search over newline-separated rules for the one matching the labels joined with '.'.
    public static String binarySearchBytes(byte[] bytesToSearch, byte[][] labels, int firstLabelIndex) {
        int lo = 0;
        // Requires sorted lines that each end in a newline byte, the last one included; lo and hi
        // bound byte offsets, not line numbers.
        int hi = bytesToSearch.length;
        while (lo < hi) {
            int mid = (lo + hi) / 2;
            // Move back to the start of the current line.
            while (mid > -1 && bytesToSearch[mid] != (byte) 10) {
                --mid;
            }
            // The walk stops on the newline before the line, or at -1 inside the first line, so
            // the increment lands on the line's first byte. If mid already sits on a newline, the
            // following line is used.
            mid++;
            int publicSuffixLength;
            // Starts at 1, taking each line to hold at least one byte, and scans to its newline;
            // end is that newline's index.
            for (publicSuffixLength = 1; bytesToSearch[mid + publicSuffixLength] != (byte) 10; ++publicSuffixLength) {
            }
            int end = mid + publicSuffixLength;
            int lineLength = end - mid;
            int labelIndex = firstLabelIndex;
            int currentLabelOffset = 0;
            boolean expectDot = false;
            int byteIndex = 0;
            int compareResult;
            while (true) {
                int byte0;
                if (expectDot) {
                    expectDot = false;
                    byte0 = 46;
                } else {
                    byte0 = labels[labelIndex][currentLabelOffset] & 0xff;
                }
                int byte1 = bytesToSearch[mid + byteIndex] & 0xff;
                compareResult = byte0 - byte1;
                if (compareResult == 0) {
                    ++currentLabelOffset;
                    if (++byteIndex == lineLength) {
                        // Stops once every byte of the line has matched; the leftover byte counts
                        // then decide the direction.
                        break;
                    }
                    if (labels[labelIndex].length == currentLabelOffset) {
                        if (labelIndex == labels.length - 1) {
                            break;
                        }
                        ++labelIndex;
                        expectDot = true;
                        // Between two labels a '.' (byte 46) is compared instead of a label byte.
                        // The offset -1 becomes 0 on the next increment.
                        currentLabelOffset = -1;
                    }
                } else {
                    break;
                }
            }
            // A negative result means the labels sort before this line, so the search continues
            // before it; a positive one continues after its newline.
            if (compareResult < 0) {
                hi = mid - 1;
            } else if (compareResult > 0) {
                lo = end + 1;
            } else {
                // With labels {"co","uk"} and offset 0, the text compared is "co.uk". A line "co"
                // matches its 2 bytes with 2 label bytes left over, so the search moves below. The
                // 5-byte line "co.uk" leaves 0 on both sides and is returned.
                int publicSuffixBytesLeft = lineLength - byteIndex;
                int labelBytesLeft = labels[labelIndex].length - currentLabelOffset;
                for (int i = labelIndex + 1; i < labels.length; i++) {
                    labelBytesLeft += labels[i].length;
                }
                if (labelBytesLeft < publicSuffixBytesLeft) {
                    hi = mid - 1;
                } else if (labelBytesLeft > publicSuffixBytesLeft) {
                    lo = end + 1;
                } else {
                    return new String(bytesToSearch, mid, lineLength, Util.UTF_8);
                }
            }
        }
        return null;
    }
}
