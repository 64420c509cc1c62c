// Stand-in for Luban's OnCompressListener (top.zibin.luban), written for this project: not the library's code.
package top.zibin.luban;

import java.io.File;

/**
 * Called on the main thread.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
