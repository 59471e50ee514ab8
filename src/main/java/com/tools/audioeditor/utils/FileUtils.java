/*
 * Puts audio and text files into the public Music directory and handles the file plumbing around
 * that. The save and copy helpers run their work on the RxJava io scheduler and handle results on
 * the main thread, where they show a progress dialog, show a toast and finally rescan the new file
 * through updataAudio. The other helpers read and write UTF-8 text, create directories and files,
 * split paths into names and extensions, and open or share audio through ShareFileProvider content
 * URIs. Failures are mostly logged and reported as a null or empty result rather than thrown.
 */
package com.tools.audioeditor.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tools.audioeditor.R;
import com.tools.audioeditor.provider.ShareFileProvider;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileUtils {

    /**
     * Resolves the public Music directory and creates it when absent; the mkdirs result is
     * ignored, so the returned path may still not exist.
     */
    public static String getMusicDir() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        File musicDir = new File(path);
        if (!musicDir.exists()) {
            musicDir.mkdirs();
        }
        return musicDir.getAbsolutePath();
    }

    public static void saveString2MusicDir(final Context context, final String info, final String name) {
        String dir = getMusicDir();
        // The target is a plain concatenation, so name should be a bare file name; an existing
        // file with that name is overwritten, because writeTxtToFile opens its writer with append
        // set to false.
        final String target = dir + "/" + name;
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.saveing));
        // The emitter runs on the io scheduler and the observer runs on the main thread through
        // observeOn, so the dialog and the toasts are only touched on the main thread.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // writeTxtToFile handles its own I/O exceptions and returns null when the write could
            // not finish, which is reported through onError.
            String path = writeTxtToFile(info, target);
            if (path == null) {
                emitter.onError(new IOException("write failed"));
                return;
            }
            emitter.onNext(path);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe is called on the thread that calls subscribe, not through
                        // observeOn, so this method has to be called from the main thread for
                        // show() to work.
                        progressDialog.show();
                    }

                    @Override
                    public void onNext(String path) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        ToastUtils.showShort(context, R.string.save_error);
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.dismiss();
                        // Rescanning after success makes the new file appear in the system media
                        // library.
                        ToastUtils.showLong(context, context.getString(R.string.save_to, target));
                        updataAudio(context, target);
                    }
                });
    }

    /**
     * Copies a file into the Music directory under the same name, for example "/x/rec/a.mp3"
     * becomes "<Music>/a.mp3"; it stops with a toast and no copy when that name is already taken.
     */
    public static void copyToMusic(final Context context, final String path) {
        String musicDir = getMusicDir();
        File file = new File(path);
        final String name = file.getName();
        final String newPath = musicDir + "/" + name;
        File newFile = new File(newPath);
        if (newFile.exists()) {
            ToastUtils.showShort(context, R.string.file_exists);
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.saveing));
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // The value returned by copyFile goes to onNext, which ignores it, so onComplete and
            // its success toast follow whenever copyFile returns without throwing.
            String target = com.tools.base.lib.utils.FileUtils.copyFile(path, newPath);
            emitter.onNext(target);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        progressDialog.show();
                    }

                    @Override
                    public void onNext(String path) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        ToastUtils.showShort(context, R.string.save_error);
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.dismiss();
                        ToastUtils.showLong(context, context.getString(R.string.save_to, newPath));
                        updataAudio(context, newPath);
                    }
                });
    }

    public static void deleteAllFile(final String dir) {
        // Only the direct children of dir are deleted; each delete() result is ignored, so a
        // non-empty subdirectory simply stays.
        ThreadUtils.startThread(() -> {
            File file = new File(dir);
            if (!file.exists() || !file.isDirectory()) {
                return;
            }
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length <= 0) {
                return;
            }
            for (File f : childFiles) {
                f.delete();
            }
        });
    }

    /**
     * 获取文件名（无后缀）
     */
    public static String getFileNameWithoutSuffix(String fileName) {
        if (TextUtils.isEmpty(fileName)) return null;
        // Strips the directory first and then only the last extension, for example
        // "/a/b/song.v2.mp3" gives "song.v2.mp3" and then "song.v2".
        String fName = getFileNameWithSuffix(fileName);
        return getFileNameByFileName(fName);
    }


    // 通过文件读内容
    public static String readTxtFile(File file) {
        // Reads as UTF-8, line by line, adding "\n" after every line, so Windows line endings are
        // normalised and non-empty text always ends with a newline; an empty file gives "", while
        // a missing file or an IOException gives null.
        if (file != null && file.exists()) {
            String result = "";
            try {
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                while ((line = buffreader.readLine()) != null) {
                    result += line + "\n";
                }
                instream.close();
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    // 通过文件路径来读内容
    public static String readTxtFile(String filePath) {
        // An empty or null path returns null before any File is built.
        if (TextUtils.isEmpty(filePath)) return null;
        File file = new File(filePath);
        return readTxtFile(file);
    }

    /**
     * @param string 写入的内容
     * @param path   指定路径
     */
    public static String writeTxtToFile(String string, String path) {
        // Creates the parent directories, then truncates and writes the text; it returns path on
        // success and null on any write failure, and saveString2MusicDir relies on that null. A
        // failed createNewFile is only logged, and the writer that follows then fails and yields
        // null.
        File file = new File(path);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileWriter fileWriter = new FileWriter(file, false);
            try {
                fileWriter.write(string); //不会自动换行
            } finally {
                fileWriter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }

    /**
     * @param string   写入的内容
     * @param dirPath  指定路径
     * @param fileName
     */
    public static void writeTxtToFile(String string, String dirPath, String fileName) {
        //生成文件夹之后，再生成文件，不然会出错
        makeFilePath(dirPath, fileName);
        // makeFilePath has normally already created this file, so the exists branch below is
        // mostly skipped; errors are only logged and the caller gets no result.
        String strFilePath = dirPath + "/" + fileName;
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                File dir = file.getParentFile();
                dir.mkdirs();
                file.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(file, false);
            fileWriter.write(string); //不会自动换行
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成文件
     *
     * @param filePath
     * @param fileName
     * @return
     */
    public static File makeFilePath(String filePath, String fileName) {
        File file = null;
        // The directory is made before the file because createNewFile fails when the parent is
        // missing; the File object is returned even when creation failed.
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + "/" + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 生成文件夹
     *
     * @param filePath
     */
    public static void makeRootDirectory(String filePath) {
        // The mkdirs result is ignored, so callers learn nothing about failure here.
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFileContent(File file) {
        String content = "";
        // Only non-directories whose names end with "txt" are read, and no dot is required, so
        // "notestxt" qualifies; any other file gives "". After an I/O error, whatever was read so
        // far is returned.
        if (!file.isDirectory()) { // check file
            if (file.getName().endsWith("txt")) {//先得到文件的上下文，然后创建预览对话框
                try {
                    InputStream instream = new FileInputStream(file);
                    InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";

                    //分行读取
                    while ((line = buffreader.readLine()) != null) {
                        content += line + "\n";
                    }
                    instream.close();//关闭输入流
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    public static void playMusicRorOther(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The read and write grants let the app picked in the chooser open the content URI; a
        // missing file returns silently before any URI is built.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        File file = new File(path);
        if (!file.exists()) return;
        String mime = "audio/*";
        // The authority is the package name plus ".mFileprovider", and it has to match the
        // provider declared for ShareFileProvider or getUriForFile fails.
        Uri uri = ShareFileProvider.getUriForFile(context
                , context.getApplicationContext().getPackageName() + ".mFileprovider", file);
        intent.setDataAndType(uri, mime);
        try {
            context.startActivity(Intent.createChooser(intent, "打开方式"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新系统媒体库
    public static void updataAudio(Context context, String path) {
        try {
            String[] filePaths = new String[]{path};
            // Passing null mime types lets the scanner infer the type; once the scan completes,
            // the callback also broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the URI the scanner
            // returned.
            MediaScannerConnection.scanFile(context, filePaths, null,
                    (path1, uri) -> {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uri);
                        context.sendBroadcast(mediaScanIntent);
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 把文件拷贝到新的文件夹内
     *
     * @param oldPath
     * @param newPath
     */
    public static String copyFileTo(String oldPath, String newPath) {
        // Copies the file through FileChannels and overwrites newPath, whose parent directory must
        // already exist; it returns the destination's absolute path on success and null on any
        // failure.
        try {
            File oldF = new File(oldPath);
            File newFile = new File(newPath);
            FileChannel inC = new FileInputStream(oldF).getChannel();
            FileChannel outC;
            try {
                outC = new FileOutputStream(newFile).getChannel();
            } catch (FileNotFoundException e) {
                // If the output cannot be opened, the already opened input channel is closed
                // before the exception is rethrown to the outer catch, which then leads to null.
                try {
                    inC.close();
                } catch (IOException ignored) {
                }
                throw e;
            }
            if (null != outC) {
                try {
                    outC.transferFrom(inC, 0, inC.size());
                    // The return sits inside the try block, so the finally block still closes both
                    // channels before the path reaches the caller.
                    return newFile.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (null != inC) {
                        try {
                            inC.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (null != outC) {
                        try {
                            outC.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 重命名文件
     *
     * @param oldPath
     * @param newPath
     */
    public static void rename(String oldPath, String newPath) {
        File file = new File(oldPath);
        File newFile = new File(newPath);
        // The renameTo result is ignored, so a failed rename, for example across filesystems, goes
        // unreported.
        file.renameTo(newFile);
    }


    /**
     * @return the date with format
     */
    public static String getNowString(final DateFormat format) {
        // DateFormat instances are not thread-safe, so a format passed in here should not be
        // shared across threads.
        return millis2String(System.currentTimeMillis(), format);
    }

    public static String millis2String(final long millis, final DateFormat format) {
        return format.format(new Date(millis));
    }


    /**
     * 获取文件后缀名
     *
     * @param fileName
     * @return
     */
    public static String getExtension(String fileName) {
        // Returns the text after the last dot and no dot, for example "archive.tar.gz" gives "gz"
        // and "README" gives "".
        return fileName.lastIndexOf(".") == -1 ? "" : fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
    }


    /**
     * 分享文件
     * @param targets 要分享的文件列表
     */
    public static void seneAudioFile(Context context, List<File> targets) {
        // A null or empty list returns without launching anything, which also keeps
        // uriArrayList.get(0) below from failing.
        if (targets == null || targets.isEmpty()) return;
        ArrayList<Uri> uriArrayList = new ArrayList<>();
        for (File file : targets) {
            //7.0及以上使用FileProvider获取uri,7.0以下直接Uri.fromFile(file)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uriArrayList.add(ShareFileProvider.getUriForFile(context
                        , context.getApplicationContext().getPackageName() + ".mFileprovider", file));
            } else {
                uriArrayList.add(Uri.fromFile(file));
            }
        }
        Intent shareIntent;
        // Two or more files use ACTION_SEND_MULTIPLE with the whole list in EXTRA_STREAM; exactly
        // one file uses ACTION_SEND with a single stream. Both set the first URI as data.
        if (uriArrayList.size() > 1) {
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setDataAndType(uriArrayList.get(0), "audio/*");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);
        } else {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setDataAndType(uriArrayList.get(0), "audio/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriArrayList.get(0));
        }
        //7.0及以上添加临时权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.share_to));
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a non-Activity context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }


    /**
     * 根据文件路径获取文件后缀
     */
    public static String getFileSuffix(String fileName) {
        if (TextUtils.isEmpty(fileName)) return null;
        // The result keeps the dot, for example "song.mp3" gives ".mp3"; getFileSuffixWithFileName
        // below runs the same code.
        return fileName.substring(fileName.lastIndexOf("."));
    }

    /**
     * 根据文件名获取文件后缀
     */
    public static String getFileSuffixWithFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) return null;
        return fileName.substring(fileName.lastIndexOf("."));
    }

    /**
     * 根据文件路径获取文件名（有后缀）
     */
    public static String getFileNameWithSuffix(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        // Returns everything after the last "/", or the whole string when there is no slash.
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * 根据文件路径获取文件名（无后缀）
     */
    public static String getFileName(File file) {
        if (file == null) return null;
        // Delegates on getPath(), so the String overload's rules apply.
        return getFileName(file.getPath());
    }


    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        // Takes the text between the last "/" and the last ".", for example "/a/song.mp3" gives
        // "song".
        return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
    }

    public static String getFileNameByFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) return null;
        // A name with no dot comes back unchanged; otherwise only the last extension is removed,
        // so "a.b.mp3" gives "a.b".
        if (fileName.indexOf(".") == -1) return fileName;
        return fileName.substring(0, fileName.lastIndexOf("."));
    }


}
