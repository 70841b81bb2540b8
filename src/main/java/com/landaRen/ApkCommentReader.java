/*
 * Reads the comment bytes at the end of a ZIP or APK file. It first looks for a custom trailer
 * that ends with the magic string, and otherwise falls back to the comment of the last ZIP end
 * record. Read backwards from the file end, the custom trailer is the magic bytes, then a 2-byte
 * comment length, then the comment, then a 2-byte total length. Both length fields are
 * little-endian. getApkComment runs the read once and caches the result, and isMihoyoComment
 * reports whether the custom trailer was accepted.
 */
package com.landaRen;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 快速读取Comment字段
 */
public class ApkCommentReader {
    private static final boolean DEBUG = false;         // 调试开关
    /**
     * Set before the read starts, so a read that throws is not retried and later calls return the
     * empty array.
     */
    private boolean _commentInit = false;
    private byte[] _comment;
    /**
     * Only fastReadComment sets this, and only when both trailer lengths agree.
     */
    private boolean _isMihoyoComment = false;
    private static final String CHARSET_NAME = "UTF-8";

    private final String path;
    private final String magicCode;


    // 读取ZIP文件的CommentField
    // 传入文件路径
    public ApkCommentReader(String path, String magicCode) {
        this.path = path;
        this.magicCode = magicCode;
    }

    // 获取Comment: 如果首次调用则读取,之后直接返回
    public byte[] getApkComment() {
        if (!_commentInit) {
            _comment = new byte[]{};
            _isMihoyoComment = false;
            try {
                // Marking the read as done first means an exception still leaves _comment as the
                // empty array, not null.
                _commentInit = true;
                // 调用快速读取
                byte[] r = fastReadComment(new File(path), magicCode);
                if (r != null) {
                    _comment = r;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _comment;
    }

    // 判定Comment是不是米哈游格式
    public boolean isMihoyoComment() {
        // Stays false until getApkComment has run at least once.
        return (_commentInit && _isMihoyoComment);
    }

    /**
     * 比较快速的读取APK的备注信息
     *
     * @param file 目标文件
     * @return Comment
     */
    private byte[] fastReadComment(File file, final String magic) throws Exception {
        final byte[] magicBytes = magic.getBytes(CHARSET_NAME);
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        // Offset where the magic bytes would start if the file ends with them.
        long tmPos = raf.length() - magicBytes.length;
        // 文件太小
        if (tmPos < 0) {
            DebugLog("File is too small! return null");
            raf.close();
            return null;
        }
        byte[] tmBuffer = new byte[magicBytes.length];
        // 读取最后的MagicCode, 大小: magicBytes.length
        raf.seek(tmPos);
        raf.read(tmBuffer);
        // 比较最后的字段是不是等于 MagicCode
        if (Arrays.equals(tmBuffer, magicBytes)) {
            // 读取备注的长度, 长度是2字节, 位于MagicCode之前
            // 文件指向 LENGTH 字段
            tmPos -= 2;
            // The comment length field sits in the 2 bytes just before the magic.
            raf.seek(tmPos);

            tmBuffer = new byte[2];
            // 读取长度
            raf.read(tmBuffer);
            // 读取备注的长度: 按little-endian转为Short
            short commentLength = readShortLE(tmBuffer, 0);

            // 读取备注内容: 需要从备注字段长度的最前面反向跨域备注字段长度
            tmPos -= commentLength;
            // The comment bytes end right where the comment length field begins.
            tmBuffer = new byte[commentLength];
            raf.seek(tmPos);
            // 读取Comment字段
            raf.read(tmBuffer);

            // 读取真实长度, 注意2个长度都是2字节
            tmPos -= 2;
            raf.seek(tmPos);
            byte[] tmpLenBuffer = new byte[2];
            raf.read(tmpLenBuffer);
            // The total length counts the comment, its length field and the magic, but not itself.
            // For example, a 10-byte comment with a 5-byte magic must give 10 + 2 + 5 = 17.
            short realLength = readShortLE(tmpLenBuffer, 0);

            // 如果两个长度不一致， 说明中间行为发生了异常，取系统默认实现。
            if (realLength != (commentLength + 2 + magicBytes.length)) {
                DebugLog("realLength=" + realLength + " commentLength=" + commentLength);
                // A mismatch means the trailer is not trusted, so the standard ZIP comment is used
                // and the flag stays false.
                tmBuffer = defaultReadComment(file);
            } else {
                // This is the only path that marks the comment as the custom format.
                _isMihoyoComment = true;
            }

        } else {
            // 使用系统默认的实现
            tmBuffer = defaultReadComment(file);
        }
        raf.close();
        return tmBuffer;
    }

    /*
     * 将低位优先(little-endian)的2个字节的 byte[] 数组转换成16位的 short
     */
    private static short readShortLE(byte[] arr, int start) {
        // The two bytes are read low byte first, so the bytes 0x10 0x00 give 16.
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(arr[start]);
        bb.put(arr[start + 1]);
        return bb.getShort(0);
    }

    /**
     * 默认的读取实现
     *
     * @param file 文件
     * @return 备注内容
     */
    private static byte[] defaultReadComment(File file) {
        RandomAccessFile raf;
        byte[] r = null;
        try {
            raf = new RandomAccessFile(file, "r");
            long fileLength = raf.length();

            // 寻址到文件末尾2字节的位置
            long tmPos = fileLength - 2;
            // 文件太小
            if (tmPos < 0) {
                // A file shorter than 2 bytes cannot hold an end record.
                DebugLog("File is too small! return null");
                raf.close();
                return null;
            }

            byte[] commentLength = new byte[2];
            raf.seek(tmPos);
            raf.read(commentLength);
            short length = readShortLE(commentLength, 0);
            // Two zero bytes at the very end return null without scanning the buffer.
            if (length == 0) {
                DebugLog("Length = 0! return null");
                raf.close();
                return null;
            }
            // 读取文件所有或者8192内容
            int bufLimit = Math.min((int) fileLength, 8192);
            // Only the last 8192 bytes, or the whole file if it is shorter, are searched, so an
            // end record further back is not found.
            byte[] buffer = new byte[bufLimit];
            tmPos = fileLength - bufLimit;
            raf.seek(tmPos);
            int readNum = raf.read(buffer);
            if (readNum > 0) {
                // readNum, not the buffer size, bounds the scan in case fewer bytes were read.
                r = getZipCommentFromBuffer(buffer, readNum);
            }
            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return r;
    }

    /**
     * 从缓冲区中查找ZIP结束目录并取出备注
     *
     * @param buffer 文件内容
     * @param length 数据长度
     * @return 备注内容
     */
    private static byte[] getZipCommentFromBuffer(byte[] buffer, int length) {
        // This is the signature that opens a ZIP end record.
        byte[] endLagSig = {0x50, 0x4b, 0x05, 0x06};
        int readLength = Math.min(buffer.length, length);
        // The search runs backward, so the last end-record signature wins. The 22-byte fixed
        // record must fit.
        for (int index = readLength - 22; index >= 0; --index) {
            // Each candidate start is compared byte by byte, and i reaches 4 only on a full match.
            int i = 0;
            for (int j = index; i < endLagSig.length; ++i, ++j) {
                if (buffer[j] != endLagSig[i]) {
                    break;
                }
            }
            if (i == 4) {
                // The comment length is stored little-endian at bytes 20 and 21 of the end record.
                int len = (buffer[index + 20] & 0xFF) + (buffer[index + 21] & 0xFF) * 256;
                // This is the number of bytes actually present after the fixed 22-byte record. For
                // example, a record at index 60 in 100 read bytes leaves 18.
                int buflen = readLength - index - 22;
                index = index + 22;
                DebugLog("ZIP comment found at buffer position " + index + " with len=" + len + ", good!");
                if (len != buflen) {
                    System.out.println("WARNING! ZIP comment size mismatch: directory says len is " + len
                            + ", but file ends after " + buflen + " bytes!");

                }
                // Copying the smaller of the two lengths keeps the copy inside the buffer when the
                // declared length overstates the data.
                byte[] comment = new byte[Math.min(len, buflen)];
                java.lang.System.arraycopy(buffer, index, comment, 0, comment.length);
                return comment;

            }
        }

        DebugLog("ERROR! ZIP comment NOT found!");
        return null;

    }

    /**
     * Prints only when DEBUG is true.
     */
    private static void DebugLog(String log) {
        if (DEBUG) {
            System.out.println(log);
        }
    }
}
