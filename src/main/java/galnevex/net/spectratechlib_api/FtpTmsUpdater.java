/*
 * Downloads a list file and then the files it names from an FTP server into app-specific external
 * storage, and records the outcome in PreferenceStore. The constructor sets the static root path,
 * resets the offline flags and starts two threads. CleanupThread deletes the old download tree,
 * fetches sp530/list.txt and calls notifyAll every 50 ms until ListLoaderThread reports that it
 * has woken. ListLoaderThread waits on the updater's monitor, then reads the SP530 section of the
 * list, turns each entry into a download object and hands the whole batch to the FTP helper. The
 * helper's per-file callbacks set the failure and completion state.
 */
package galnevex.net.spectratechlib_api;

import android.content.Context;
import android.util.Log;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.ResourcesHelper;
import com.shipox.driver.R;
import com.ralrero.spectratechlib_ftp.FtpClientHelper;
import com.ralrero.spectratechlib_ftp.data.Data_ftpClient;
import com.ralrero.spectratechlib_ftp.data.Data_ftpdlObject;

import galnevex.net.spectratechlib_api.logging.PreferenceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import org.apache.commons.io.FileUtils;

/**
 * Downloads TMS files from FTP.
 */
class FtpTmsUpdater {
    /**
     * Passed to every Data_ftpClient built in downloadFiles.
     */
    boolean passiveMode = true;
    Context context;
    /**
     * Static, so all instances share it. It is first set to the external files directory, then
     * replaced through setRootPath by the data folder plus a trailing slash. It serves as the
     * download destination and as the base for locating list.txt.
     */
    private static String DEFAULTROOTPATH;

    private String m_tmsFileNameListString;
    private ArrayList<Data_ftpdlObject> m_tmsFtpdlObjectList;
    boolean downloadInProgress;
    /**
     * Reset at the start of each downloadFiles call and set by any failed file callback. Once it
     * is set, a successful last file no longer marks the files as available offline.
     */
    boolean downloadFailed;
    /**
     * Volatile because ListLoaderThread sets it while CleanupThread polls it from its own loop.
     */
    volatile boolean listLoaderWoken;
    /**
     * Set by the list.txt download callback. CleanupThread uses it to wake the loader even when
     * the downloaded list file is empty or missing.
     */
    private volatile boolean listDownloadFinished;

    public static String getDataFolder() {
        return "ralrero/data/ftp";
    }

    public FtpTmsUpdater(Context context) {
        this.context = context;
        // Overwritten below by setRootPath, after ensureDirectory has created the data folder.
        DEFAULTROOTPATH = context.getExternalFilesDir(null).getPath();

        ensureDirectory(context);

        setRootPath(getBasePath(context) + "/");
        PreferenceStore.setTmsFilesAvailableOffline(false);
        PreferenceStore.setReconPendingForTms(false);
        // Records the start of this download cycle in yyyy-MM-dd HH:mm:ss form with the English
        // locale, so the digits and separators don't depend on the device locale.
        PreferenceStore.setTmsFileDownloadTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));

        // Both threads start together. The loader blocks in wait() until the cleanup thread
        // notifies it, so their start order doesn't matter.
        new CleanupThread().start();
        new ListLoaderThread().start();
    }

    public static void ensureDirectory(Context context) {
        String dir = getBasePath(context);
        File f = new File(dir);
        if(!f.exists())
            f.mkdirs();
    }

    private void downloadListFile() {
        String relativeFilepath = getListFileName();
        // Uses id 0 and the relative path sp530/list.txt. The callback in downloadFiles recognises
        // this entry by the file name list.txt, not by its id.
        downloadSingleObject(new Data_ftpdlObject(relativeFilepath, 0, false, null));
    }

    private void downloadSingleObject(Data_ftpdlObject obj) {
        ArrayList<Data_ftpdlObject> dlObjectList = new ArrayList<Data_ftpdlObject>();
        dlObjectList.add(obj);
        downloadFiles(dlObjectList, 1);
    }

    private void downloadFiles(ArrayList<Data_ftpdlObject> dlObjectList, int fileType) {
        Data_ftpClient _ftp = new Data_ftpClient(ServiceHosts.resolveHost("tms.example"), ServiceHosts.resolvePort("tms.example", 21), this.passiveMode, "FTP_USERNAME", "FTP_PASSWORD");
        downloadFailed = false;
        for(int i = 0; i < dlObjectList.size(); i++) {
            // Each object gets its own callback, which receives the finished object through
            // getParam.
            dlObjectList.get(i).m_cb_finishdl = new Callback2<Object>() {
                @Override
                public Object call() throws Exception {
                    Data_ftpdlObject dlObject = (Data_ftpdlObject)(this.getParam());
                    File file = new File(dlObject.m_relative_pathlist);

                    if(!file.getName().equals("list.txt")) {
                        // The last object in the list ends the batch. Ids from parseFileList run
                        // from 0 to n-1, so with three entries only the callback for id 2 can set
                        // the offline flags, and only if no earlier file failed.
                        if (dlObjectList.get(dlObjectList.size() - 1).m_id == dlObject.m_id) {
                            if (dlObject.m_bDownloadSuccess) {
                                Log.e("TMS TMS", "full download success: " + file.getName());
                                downloadInProgress = false;
                                if(!downloadFailed) {
                                    PreferenceStore.setTmsFilesAvailableOffline(true);
                                    PreferenceStore.setReconPendingForTms(true);
                                }
                            }
                            else{
                                Log.e("TMS TMS", "download failed in last file");
                                downloadFailed = true;
                            }
                        } else {
                            if (dlObject.m_bDownloadSuccess) {
                                Log.e("TMS TMS", "download success..Cont.." + file.getName());
                            } else {
                                Log.e("TMS TMS", "Failed...stop");
                                downloadFailed = true;
                            }
                        }
                    } else {
                        listDownloadFinished = true;
                    }
                    return null;
                }
            };
        }
        // Files are written under DEFAULTROOTPATH, where listFileExists later looks for the list
        // at the root plus its relative path.
        FtpClientHelper.getInstance().downloadFile(_ftp, dlObjectList, FtpTmsUpdater.DEFAULTROOTPATH);
    }

    private void loadFileList() {
        // A missing or empty list file, or one whose first non-blank line is not <SP530>, leaves
        // the object list empty, and ListLoaderThread then stops before downloading.
        m_tmsFileNameListString = readSp530Section();
        m_tmsFtpdlObjectList = new ArrayList<>();

        if(m_tmsFileNameListString == null || m_tmsFileNameListString.equals(""))
            return;

        m_tmsFtpdlObjectList = parseFileList(m_tmsFileNameListString);
    }

    //Backslash to forward slash, double forward slash to single forward slash, add forward slash (if missing) at the end
    private String normalizePath(String path) {
        // For example, sp530 becomes sp530/ and a\b//c becomes a/b/c/. Null and empty strings are
        // returned unchanged.
        if(path == null || path.length() == 0)
            return path;
        else {
            String _path = path.replace('\\', '/');
            _path = _path.replace("//", "/");
            if (_path.charAt(_path.length() - 1) != '/')
                _path += "/";
            return _path;
        }
    }

    private ArrayList<Data_ftpdlObject> parseFileList(String fileNameListString) {
        ResourcesHelper.getString(context, R.string.empty);
        ResourcesHelper.getString(context, R.string.filename);
        ResourcesHelper.getString(context, R.string.list);
        ResourcesHelper.getString(context, R.string.finish);

        ArrayList<Data_ftpdlObject> result = new ArrayList<>();
        String[] lines = fileNameListString.split("\n");
        if(lines == null)
            return result;

        String fileName = "";
        String SP530 = "sp530"; //static directory
        String _SP530 = normalizePath(SP530);

        for(int i = 0; i < lines.length; i++) {
            // Trimming removes a trailing carriage return left by splitting on newline alone, as
            // well as surrounding spaces; blank lines are then dropped.
            lines[i] = lines[i].trim();
            if(lines[i] == null || lines[i].equals(""))
            {
                continue;
            }
            else {
                fileName = _SP530 + lines[i];
                // Each entry becomes sp530/ plus the entry. If its canonical path leaves the root,
                // as with ../../x.bin, it is skipped; ../x.bin resolves to a file directly under
                // the root and is kept.
                if(!isWithinRootPath(fileName)) {
                    Log.e("TMS TMS", "skipping entry outside download folder: " + lines[i]);
                    continue;
                }
                // Using result.size() as the id numbers the kept entries 0, 1, 2 and so on with no
                // gaps for skipped lines, which the last-file check in downloadFiles relies on.
                result.add(new Data_ftpdlObject(fileName, result.size(), false, null));
            }
        }

        return result;
    }

    private boolean isWithinRootPath(String relativePath) {
        try {
            File base = new File(DEFAULTROOTPATH).getCanonicalFile();
            File target = new File(base, relativePath).getCanonicalFile();
            // Appending the separator rejects a sibling folder whose name merely starts with the
            // root's name, and it also rejects the root itself. An IOException while resolving
            // counts as outside.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static String getBasePath(Context context) {
        String relPath = getDataFolder();
        return context.getExternalFilesDir(null).getPath() + "/" + relPath;
    }


    private class ListLoaderThread extends Thread {
        @Override
        public void run() {
            super.run();

            try {
                synchronized (FtpTmsUpdater.this) {
                    // Blocks until CleanupThread calls notifyAll. An interrupt is only printed,
                    // and the thread then goes on to check for the list file.
                    FtpTmsUpdater.this.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Signals CleanupThread to stop its notify loop.
            listLoaderWoken = true;

            if(!listFileExists())
                return;

            loadFileList();

            if(m_tmsFtpdlObjectList == null || m_tmsFtpdlObjectList.size() == 0)
                return;

            downloadTmsList();
        }
    }

    private class CleanupThread extends Thread {
        @Override
        public void run() {
            super.run();

            try {
                // Removes the whole ralrero tree under the external files directory before
                // fetching a new list. If deletion fails, the error is printed and the list
                // download still goes ahead.
                FileUtils.deleteDirectory(new File(context.getExternalFilesDir(null).getPath() + "/ralrero"));
            } catch (IOException e) {
                e.printStackTrace();
            }

            downloadListFile();
            // Keep waking the list loader once the list file is present or its download has finished, until it has woken
            while(!listLoaderWoken) {
                // notifyAll is repeated because the loader may not have reached wait() yet, and a
                // single notify sent before that point would be lost.
                if(listFileExists() || listDownloadFinished) {
                    synchronized (FtpTmsUpdater.this) {
                        FtpTmsUpdater.this.notifyAll();
                    }
                }
                // An interrupt ends the loop, and the loader is not notified after that.
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        }
    }

    private boolean listFileExists() {
        String fileFullPathName = getListFilePath();

        File file = new File(fileFullPathName);
        // A zero-length file counts as absent.
        if (!file.exists() || file.length() <= 0)
        {
            return false;

        }
        return true;
    }

    private String getListFileName() {
        String tmsFileName = normalizePath("sp530");
        String fullFileName = tmsFileName + "list.txt";
        return fullFileName;
    }

    private String getListFilePath() {
        // normalizePath keeps the trailing slash set by setRootPath, giving the root followed by
        // sp530/list.txt.
        return normalizePath(DEFAULTROOTPATH) + getListFileName(); //Reads from local downloaded storage
    }

    private String readListFile() {
        if(!listFileExists())
            return null;
        String fileFullPathName = getListFilePath();

        String result = null;

        File file = new File(fileFullPathName);
        try (FileInputStream in = new FileInputStream(file)) {
            result = readStream(in);
        } catch (FileNotFoundException e) {
            result = null;
        } catch (IOException e) {
            result = null;
        }

        return result;
    }

    private String readSp530Section()
    {
        String sp530Label = "SP530";
        return readSection(sp530Label);
    }

    // Returns the lines after the given section header up to the END tag
    private String readSection(String listSection)
    {
        // For example, a list of <SP530>, a.bin, b.bin, <END> yields a.bin and b.bin, each
        // followed by a newline. If the first non-blank line is another tag, the result is empty;
        // if there is no <END>, every line to the end of the file is kept.
        String fileNameListString = readListFile();

        String result = fileNameListString;
        if(result == null || result.equals(""))
            return result;

        String result1 = "";
        Scanner s = new Scanner(fileNameListString);
        int i = 0;
        while(s.hasNextLine())
        {
            String line = s.nextLine();
            if(line == null || line.length() == 0)
                continue;

            String theTag = stripBrackets(line);
            if(i == 0)  //Start
            {
                if(!listSection.equals(theTag))
                    break;
            } else
            {   if("END".equals(theTag))
                    break;
                result1 += line + "\n";
            }
            i++;
        }
        return result1;
    }

    // Method stripBrackets(). Return the contents between XML Tags e.g. Given "<Tag>" this method returns "Tag"
    private String stripBrackets(String inString)
    {
        // Drops the first and last characters whatever they are. So <END> gives END, <> gives an
        // empty string, and a line shorter than two characters gives null, which matches no tag.
        String outString = null;
        if(inString == null || inString.length() < 2)
            return outString;

        // Remove the starting character
        outString = inString.substring(1);

        // Remove the finishing character
        outString = outString.substring(0,outString.length()-1);

        return outString;
    }

    private String readStream(InputStream is) {
        if (is == null) return null;
        byte[] bb = new byte[1024];

        StringBuilder sb = new StringBuilder();
        int len = 0;
        String s = "";
        try {
            // Reads 1024-byte chunks until read returns -1. An IOException part way through
            // returns an empty string rather than the text read so far.
            while ((len = is.read(bb)) >= 0) {
                sb.append(new String(bb, 0, len));
            }
        } catch (IOException e) {
            return s;
        }
        return sb.toString();
    }

    public static void setRootPath(String rootPath) {
        // Changes both the download destination and the list-file location for every instance.
        DEFAULTROOTPATH = rootPath;
    }

    private void downloadTmsList() {
        // Goes through the same callback logic as the list download, so the last object in
        // m_tmsFtpdlObjectList decides the final outcome.
        downloadFiles(m_tmsFtpdlObjectList, 2);
    }
}
