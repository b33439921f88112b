/*
 * Resolves a path against a base directory: a child with its own root prefix is returned
 * unchanged, and a relative one is appended to the base.
 */
package app.core;

import java.io.File;

public abstract class FileUtils {
    public static File resolveFile(String childPath, File baseDirectory) {
        File child = new File(childPath);
        String path = child.getPath();
        char c = File.separatorChar;
        // rootLen starts as the first separator's position and becomes the root length, with 0
        // meaning relative: with '/' as separator, C:/x gives 2 after ':' so 3, a bare C: ends in
        // ':' so its full length, and a/b gives 0.
        int rootLen = StringSearch.indexOf(path, c, 0, 4);
        if (rootLen != 0) {
            if (rootLen > 0 && path.charAt(rootLen - 1) == ':') {
                rootLen++;
            } else if (rootLen == -1 && path.length() > 0 && AccountLoader.charEquals(path.charAt(StringSearch.lastIndex(path)), ':', false)) {
                rootLen = path.length();
            } else {
                rootLen = 0;
            }
        } else if (path.length() <= 1 || path.charAt(1) != c) {
            rootLen = 1;
        } else {
            // With a doubled leading separator the root runs through the separator after the next
            // name, giving 13 for //host/share/x, or is 1 when no separator follows host.
            int nextIndex = StringSearch.indexOf(path, c, 2, 4);
            if (nextIndex >= 0) {
                nextIndex = StringSearch.indexOf(path, c, nextIndex + 1, 4);
                rootLen = nextIndex < 0 ? path.length() : nextIndex + 1;
            } else {
                rootLen = 1;
            }
        }
        if (rootLen > 0) {
            return child;
        }
        String baseStr = baseDirectory.toString();
        // An empty base yields the child alone; a separator is added only when the base lacks a
        // trailing one, so bases a and a/ both give a/b.
        if (baseStr.length() != 0) {
            if (baseStr.length() > 0) {
                if (!AccountLoader.charEquals(baseStr.charAt(StringSearch.lastIndex(baseStr)), c, false)) {
                    return new File(baseStr + c + child);
                }
            } else {
                return new File(baseStr + child);
            }
        }
        return new File(baseStr + child);
    }
}
