/*
 * A background task that walks storage directories and collects files, either those whose names
 * contain a given text or those whose extensions are listed in a string-array resource.
 * doInBackground picks the search from the type of its second argument. Both searches go through
 * listFilesAsArray and listFiles, which filter every entry and recurse into subdirectories,
 * skipping entries that isSymlink reports as links. mMimeType is the only state passed from
 * doInBackground to onPostExecute, and it picks which list on the device object is replaced.
 * saveArray and loadArray separately store and read a list of strings as a gzip-compressed
 * serialized object.
 */
package com.sytadex.filemanager.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.filemanager.gui.model.DeviceObject;
import com.sytadex.filemanager.gui.model.TargetObject;
import com.mediaplayer.smart.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class FileSearchTask extends AsyncTask {
    /**
     * Used on the background thread, to read the extension array resource.
     */
    private Context mContext;
    /**
     * Receives the extension-search result in onPostExecute, on the UI thread.
     */
    private DeviceObject mDeviceObject;
    /**
     * Holds the string-array resource id of the last extension search. It is compared against the
     * four media arrays in onPostExecute.
     */
    private int mMimeType;

    public FileSearchTask(Context context, DeviceObject deviceObject){
        mContext = context;
        mDeviceObject = deviceObject;
        mMimeType  = 0;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] objects) {
        boolean ignoreCase = false;
        // objects[0] must be the list of storage paths. objects[1] is either a String (name
        // search) or an Integer string-array resource id (extension search). An optional Boolean
        // objects[2] is passed on to findFilesBySearch as its third argument.
        ArrayList<String> storageList = (ArrayList<String>)objects[0];
        Object object1 = objects[1];
        if (objects.length == 3)
            ignoreCase = (boolean)objects[2];

        if (object1 instanceof String){
            return findFilesBySearch(storageList, object1.toString(), ignoreCase);
        }else{
            int  mimeType = (int)object1;
            // Only an extension search records the resource id. After a name search mMimeType
            // stays 0, so onPostExecute stores nothing.
            mMimeType = mimeType;
            return findFilesByMediaType(mContext, storageList,mimeType);
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);

        // The result is stored only when mMimeType equals one of these four array ids. Any other
        // id leaves the device object unchanged.
        if (mMimeType == R.array.media_audio){
            mDeviceObject.entireListMusic = (ArrayList<TargetObject>) object;
        }else if (mMimeType == R.array.media_image){
            mDeviceObject.entireListImage = (ArrayList<TargetObject>) object;
        }else if (mMimeType == R.array.media_video){
            mDeviceObject.entireListVideo = (ArrayList<TargetObject>) object;
        }else if (mMimeType == R.array.media_document){
            mDeviceObject.entireListDocument = (ArrayList<TargetObject>) object;
        }
    }

    // Searches only the first storage path of the list
    public ArrayList<File> findFilesBySearch(ArrayList<String> storageList, final String characters, final boolean matchCase){

        ArrayList<File> listToReturn = new ArrayList<File>();
        File fileDirectory = new File(storageList.get(0));

        FilenameFilter nameFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // When matchCase is true the name must contain the text exactly. Otherwise both
                // sides are lowercased, so the text "so" matches "Song.mp3".
                if (matchCase)
                    return name.contains(characters);
                else
                    return name.toLowerCase().contains(characters.toLowerCase());
            }
        };
        // A depth of -1 means no limit, so the whole tree under the first path is searched.
        File[] list = listFilesAsArray(fileDirectory,new FilenameFilter[]{nameFilter},-1);

        // Matching directories are dropped here. listFiles has still descended into them, so files
        // inside a matching or non-matching folder are both reached.
        for (File fileEntry : list) {
            if (!fileEntry.isDirectory()) {
                listToReturn.add(fileEntry);
            }
        }
        return  listToReturn;
    }

    public ArrayList<TargetObject> findFilesByMediaType(Context context, ArrayList<String> storageList, int mimeType){

        ArrayList<TargetObject> listToReturn = new ArrayList<TargetObject>();

        // The resource must be a string array of bare extensions without dots. One filter is built
        // per entry.
        String [] extensions = context.getResources().getStringArray(mimeType);
        FilenameFilter[] extensionFilters = new FilenameFilter[extensions.length];
        int index = 0;
        for (final String extension : extensions) {
            extensionFilters[index] = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // A leading dot is required and case is ignored, so the extension "mp3"
                    // accepts "Track.MP3" but not "mp3" or "Trackmp3".
                    return name.toLowerCase().endsWith("."+extension.toLowerCase());
                }
            };
            index++;
        }

        // Unlike the name search, every storage path in the list is walked, and results are
        // appended in path order.
        for (String storagePath : storageList) {
            File fileDirectory = new File(storagePath);
            File[] list = listFilesAsArray(fileDirectory,extensionFilters,-1);
            for (File fileEntry : list) {
                if (!fileEntry.isDirectory()) {
                    listToReturn.add(new TargetObject(fileEntry, 0, false));
                }
            }
        }

        return  listToReturn;
    }

    public void saveArray(String fullFileName, List<String> prevFiles) {
        try (FileOutputStream fos = new FileOutputStream(fullFileName)) {
            // Closing the object stream also finishes the gzip trailer. Without that close the
            // file could not be read back by loadArray.
            GZIPOutputStream gz = new GZIPOutputStream(fos);
            ObjectOutputStream oos = new ObjectOutputStream(gz);
            oos.writeObject(prevFiles);
            oos.flush();
            oos.close();

        } catch (IOException e1) {
            e1.getStackTrace();
        }
    }

    public List<String> loadArray(String fullFileName) {

        try (FileInputStream fis = new FileInputStream(fullFileName)) {
            GZIPInputStream gz = new GZIPInputStream(fis);
            ObjectInputStream ois = new ObjectInputStream(gz);
            // Any failure to open, decompress or deserialize, including a missing file, ends in
            // the catch and returns null instead of a list.
            List<String> prevFiles = (List<String>) ois.readObject();
            ois.close();
            return prevFiles;
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }

    }

    public File[] listFilesAsArray(File directory,
                                   FilenameFilter[] filter, int recurse){
        // The Vector is copied into an array sized to its element count, so an empty directory
        // yields a zero-length array, never null.
        Collection<File> files = listFiles(directory, filter, recurse);

        File[] arr = new File[files.size()];
        return files.toArray(arr);
    }

    public Collection<File> listFiles(
            File directory, FilenameFilter[] filter, int recurse){

        Vector<File> files = new Vector<File>();

        // listFiles returns null for a plain file or an unreadable directory. The null check below
        // turns both into an empty result, which is how recursion into ordinary files ends.
        File[] entries = directory.listFiles();

        if (entries != null) {
            for (File entry : entries) {
                for (FilenameFilter filefilter : filter) {

                    if (filter == null
                            || filefilter.accept(directory, entry.getName())) {
                        files.add(entry);

                        Log.v("FileUtil", "Added: "+entry.getName());
                    }
                }

                // Any negative depth recurses into every entry without limit, because decrementing
                // keeps it negative. A positive depth recurses only into directories. For example,
                // a depth of 1 descends one level with depth 0, where no further recursion
                // happens.
                if ((recurse <= -1) || (recurse > 0 && entry.isDirectory())) {
                    if (!isSymlink(entry)) {
                        // The depth is lowered for the child call and restored afterwards, so
                        // every sibling at this level is visited with the same depth.
                        recurse--;
                        files.addAll(listFiles(entry, filter, recurse));
                        recurse++;
                    }
                }
            }
        }

        return files;
    }

    public boolean isSymlink(File file) {

        try {
            if (file == null)
                throw new NullPointerException("File must not be null");
            File canon;
            // A file with no parent is compared as it stands. Otherwise only the parent is
            // resolved first, so a link in a parent folder does not make this entry count as a
            // link.
            if (file.getParent() == null) {
                canon = file;
            } else {
                File canonicalDir = file.getParentFile().getCanonicalFile();
                canon = new File(canonicalDir, file.getName());
            }
            // The entry counts as a link when resolving its own name gives a different path from
            // its plain absolute path.
            return !canon.getCanonicalFile().equals(canon.getAbsoluteFile());

        }catch (IOException ex){
            // When the path cannot be resolved, the entry is treated as a link, so listFiles does
            // not descend into it.
            return true;
        }

    }
}
