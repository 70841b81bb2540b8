/*
 * Persists one string, the pipe-separated id list of scheduled alarms, in a file named push_ids
 * under the app's private files directory. saveInner overwrites the whole file, getInner reads
 * back its first line, and clear writes an empty string. Both saveInner and getInner create the
 * file when it is missing, so a read before any write returns an empty string.
 */
package com.torvinor.module.push.impl.localpush.internal;

import android.content.Context;

import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DiskCache {
    public static RuntimeDirector m__m;
    public static final String PUSH_IDS = "push_ids";

    public static void saveInner(Context context, String str) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(0)) {
            m__r.invocationDispatch(0, null, new Object[]{context, str});
            return;
        }
        File file = context.getFilesDir();
        BufferedWriter bw = null;
        // Nothing is written unless the files directory exists as a directory; IO errors are
        // printed and not rethrown.
        if (file.isDirectory()) {
            File dest = new File(file.getAbsoluteFile() + File.separator + PUSH_IDS);
            try {
                if (!dest.createNewFile()) {
                    LogUtils.i("file already exists");
                }
                // FileWriter without append truncates the file, so each save replaces the previous
                // list.
                bw = new BufferedWriter(new FileWriter(dest));
                bw.write(str);
                bw.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    public static String getInner(Context context) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(1)) {
            return (String) m__r.invocationDispatch(1, null, new Object[]{context});
        }
        File destFile = new File(context.getFilesDir().getAbsoluteFile() + File.separator + PUSH_IDS);
        BufferedReader br = null;
        try {
            // Creating the file here means a first read finds an empty file instead of failing.
            if (!destFile.createNewFile()) {
                LogUtils.i("file already exists");
            }
            br = new BufferedReader(new FileReader(destFile));
            // Only the first line is read; the saved lists contain no line breaks, so this is the
            // whole list. An empty file gives null, which is returned as an empty string.
            String str = br.readLine();
            br.close();
            return str == null ? "" : str;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public static void clear(Context context) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(2)) {
            m__r.invocationDispatch(2, null, new Object[]{context});
        } else {
            saveInner(context, "");
        }
    }
}
