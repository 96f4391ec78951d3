// Stand-in for top.zibin.luban.OnCompressListener (a fork of the Luban image compressor that
// no registry serves): the result of Luban.launch().
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
