/*
 * Reads text from files packaged in the app's assets: openAsset opens a named asset stream, and
 * readAssetWithFallback reads a primary asset fully into a String, switching to a second asset
 * when the first cannot be opened or read.
 */
package com.bravavo.mercury.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 类名： AssetReader <br/>
 * 功能：读取Asset文件
 */
public class AssetReader {

    public static InputStream openAsset(Context context, String path) throws IOException {
        return context.getAssets().open(path);
    }

    /**
     * An IOException from opening or reading the first asset is swallowed and the backup is read
     * instead; if the backup also fails, that exception reaches the caller.
     */
    public static String readAssetWithFallback(Context context, String originalFilname, String backupFilename) throws IOException {
        try {
            return readStreamToString(openAsset(context, originalFilname));
        } catch (IOException e) {
            return readStreamToString(openAsset(context, backupFilename));
        }
    }

    /**
     * Copies one byte at a time until read() returns -1, then decodes with the platform default
     * charset; an empty asset gives "".
     */
    private static String readStreamToString(InputStream stream) throws IOException {
        int currentByte = -1;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        while ((currentByte = stream.read()) != -1) {
            buffer.write(currentByte);
        }
        return buffer.toString();
    }
}
