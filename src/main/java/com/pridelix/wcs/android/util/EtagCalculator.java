/*
 * Builds a 21-byte fingerprint of a file and returns it as URL-safe Base64. The file is read in 4
 * MiB chunks and each chunk is hashed with SHA-1. A file with one chunk or less stores that digest
 * after the marker 0x16. A larger file stores, after the marker 0x96, the SHA-1 of all chunk
 * digests laid end to end. A missing file or any exception gives null.
 */
package com.pridelix.wcs.android.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class EtagCalculator {
    // 计算分片，获取分片数
    private static long chunkCount(long in) {
        // Rounds up to whole 4 MiB chunks: a 10 MiB file gives (10485760 + 4194303) >> 22 = 3,
        // exactly 4 MiB gives 1, and an empty file gives 0.
        return (in + 4194303) >> 22;
    }

    public static String compute(File file) {
        long sh1BufferLength;
        String etag = null;
        MessageDigest localMessageDigest = null;
        BufferedInputStream readIn = null;
        try {
            if (file.exists()) {
                etag = null;
                // Byte 0 holds the marker and bytes 1 to 20 hold a SHA-1 digest.
                byte[] readByte = new byte[21];
                long l1 = file.length();
                long chunkCount = chunkCount(l1);

                readIn = new BufferedInputStream(new FileInputStream(file));

                if (chunkCount > 1) {
                    //更新final SHA1缓冲区
                    sh1BufferLength = 20 * chunkCount;
                    byte[] sha1Buffer = new byte[(int) sh1BufferLength];
                    readByte[0] = (byte) 0x96;
                    //更新sha1缓冲区偏移
                    long sha1BuffOffset = 0;
                    // Every call to digestChunk continues from where the previous one stopped on
                    // the shared stream, so the chunks follow each other in file order.
                    for (long i0 = 0; i0 < chunkCount; i0++) {
                        localMessageDigest = digestChunk(readIn);
                        //计算分片数据的Sha1校验和
                        if (localMessageDigest != null) {
                            byte[] b3 = localMessageDigest.digest();
                            for (int i4 = 0; i4 < 20; i4++) {
                                sha1Buffer[(int) sha1BuffOffset++] = b3[i4];
                            }
                        }
                    }

                    // For 3 chunks this hashes the 60-byte buffer of concatenated chunk digests
                    // into one 20-byte digest.
                    localMessageDigest = MessageDigest
                            .getInstance("SHA-1");
                    localMessageDigest.update(sha1Buffer, 0,
                            ((int) chunkCount * 20));
                    byte[] b4 = localMessageDigest.digest();

                    for (int i5 = 0; i5 < 20; i5++) {
                        readByte[i5 + 1] = b4[i5];
                    }
                } else {
                    // Also handles an empty file (chunkCount 0): the digest then covers no bytes
                    // but still gets the single-chunk marker.
                    localMessageDigest = digestChunk(readIn);
                    if (localMessageDigest != null) {
                        byte[] b4 = localMessageDigest.digest();
                        // 添加单片标记
                        readByte[0] = (byte) 0x16;
                        for (int i1 = 0; i1 < 20; i1++) {
                            readByte[i1 + 1] = b4[i1];
                        }
                    }
                }
                // Encoding 21 bytes produces 28 characters; because 21 is a multiple of 3, no
                // padding is added.
                etag = UrlSafeBase64.encodeToString(readByte);
            } else {
                etag = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (readIn != null) {
                try {
                    readIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return etag;
    }

    private static MessageDigest digestChunk(BufferedInputStream in) {
        MessageDigest localMessageDigest = null;
        byte[] buffData = null;
        try {
            localMessageDigest = null;
            buffData = new byte[1 << 10];
            localMessageDigest = MessageDigest.getInstance("SHA-1");
            long totalRead = 0;
            int actualRead = 0;
            // Reads 1 KiB at a time and stops at end of stream or once at least 4 MiB has been fed
            // into the digest.
            while ((actualRead = in.read(buffData)) > 0) {
                localMessageDigest.update(buffData, 0, actualRead);
                totalRead += actualRead;
                if (totalRead >= (1 << 22)) {
                    break;
                }
            }
        } catch (Exception e) {
            // After a read error, returns the digest of the bytes read so far; if SHA-1 is
            // unavailable, returns null.
            e.printStackTrace();
        }
        return localMessageDigest;
    }


}
