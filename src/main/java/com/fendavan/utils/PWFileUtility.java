package com.fendavan.utils;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Utility class for dealing with file system needs such as downloading,
 * copying and reading html/images
 */
public class PWFileUtility {
    private static final String TAG = "PWFileUtility";

    /**
     * Implement Singleton pattern
     */
    private static PWFileUtility pwFileUtility;
    private static Context context = null;
    private PWFileUtility(Context context){
    }
    /**
     * Every call replaces the shared context, so all methods on the single instance use the
     * context passed by the most recent caller.
     */
    public static PWFileUtility getPwFileUtility(Context mcontext){
        if(pwFileUtility == null){
            pwFileUtility = new PWFileUtility(context);
        }
        context = mcontext;
        return pwFileUtility;
    }

    /**
     * Download the file from the URL and store it in the file_name.
     *
     * @param downloadUrl
     * @param file_name
     * @throws IOException
     */
    public File downloadFile(URL downloadUrl, String file_name) throws IOException {
        // Streams the response into app-private storage under file_name, replacing any existing
        // file. A malformed URL is logged, and other IOExceptions propagate after the streams are
        // closed.
        InputStream input = null;
        OutputStream output = null;
        try {
            OkHttpClient client = new OkHttpClient();
            HttpURLConnection connection = client.open(downloadUrl);
            input = connection.getInputStream();
            output = context.openFileOutput(file_name, Context.MODE_PRIVATE);
            byte data[] = new byte[8192];
            int count;

            // The last read usually fills only part of the buffer, so only count bytes are
            // written.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
        } catch (MalformedURLException mue) {
            Log.e(TAG, "Malformed URL Exception in downloadFile: ", mue);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Exception: ", e);
            }
        }

        // The path is built from the files directory and the name whether or not anything was
        // written, so a logged malformed URL still returns a File.
        return new File(context.getFilesDir()+"/"+file_name);
    }

    /**
     * Simple method to remove the PW tags inserted into the HTML.
     *
     * @param html
     * @return the stripped HTML
     */
    public String stripPWTags(String html){
        // Removes [[PW-HEAD-INJECT]], [[PW-BODY-TOP-INJECT]] and [[PW-BODY-FOOT-INJECT]]. The
        // brackets are escaped because they are regex metacharacters.
        return html.replaceAll("\\[\\[PW-(BODY-(TOP|FOOT)|HEAD)-INJECT\\]\\]", "");
    }

    /**
     * Simple method to remove all instances of '@2x' in image paths
     *
     * @param html
     * @return htmlString
     */
    public String strip2xImages(String html) {
        return html.replaceAll("@2x", "");
    }

    /**
     * Recursively copy a directory and its files into the destination directory.
     *
     * @param sourceDirectoryPath
     * @param destinationDirectoryPath
     */
    public boolean copyFiles(String sourceDirectoryPath, String destinationDirectoryPath) {
        File sourceDirectory = new File(sourceDirectoryPath);
        // The source directory itself is recreated under the destination. For example,
        // copyFiles("/a/img", "/b") copies /a/img/x.png to /b/img/x.png.
        File destinationDirectory = new File(destinationDirectoryPath + "/" + sourceDirectory.getName());
        boolean copied = true;

        if(sourceDirectory.isDirectory()){

            //make the directories if it doesn't exist
            if (!destinationDirectory.exists() && destinationDirectory.mkdirs()) {
                Log.d(TAG, "directories made");
            }

            //list all the directory contents
            File files[] = sourceDirectory.listFiles();
            for (File f : files) {
                //construct the src and dest file structure
                File srcFile = new File(sourceDirectoryPath + "/" + f.getName());
                File destFile = new File(destinationDirectory.getPath() + "/" + f.getName());
                //recursive copy if it's a directory
                if (srcFile.isDirectory()) {
                    // Passing the new destination directory nests each subdirectory under its
                    // parent by name.
                    copied = copyFiles(sourceDirectoryPath + "/" + f.getName(), destinationDirectory.getPath()) && copied;
                } else {
                    //otherwise copy the file over
                    try {
                        // A failed file is printed and skipped, and the loop goes on with the
                        // remaining entries.
                        copy(srcFile, destFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        copied = false;
                    }
                }
            }
        }
        // Returns false when a file failed to copy, and true when the source is not a directory.
        return copied;

    }

    /**
     * Copy a file from src to dst using streams.
     *
     * @param src
     * @param dst
     * @throws IOException
     */
    private void copy(File src, File dst) throws IOException {

        //make input and output streams, closed on every path
        try (InputStream in = new FileInputStream(src);
             // Opening dst this way truncates an existing file before the bytes are copied.
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            out.flush();
        }
    }

    /**
     * Simple file helper method to read a file into a String
     *
     * @param filePath
     * @return File contents in String form
     */
    public String readFileIntoString(String filePath) {

        //begin reading the file
        try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
            StringBuilder b = new StringBuilder();

            //concat
            String line;
            // readLine drops line terminators, so "a\nb" becomes "ab".
            while ((line = br.readLine()) != null) {
                b.append(line);
            }

            return b.toString();

        } catch (FileNotFoundException fnfe) {
            Log.e(TAG, fnfe.getMessage());
        } catch (IOException ioe) {
            Log.e(TAG, ioe.getMessage());
        }

        // A missing or unreadable file yields "", the same result as an empty file.
        return "";
    }

    public File readRawResourceIntoFile(String file_name, int resourceId) {
        File template = null;
        // Copies the raw resource into the files directory under file_name, replacing any
        // existing file. Returns null if reading fails before the File is created.
        try (InputStream is = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int read;
            while ((read = is.read(bytes, 0, 1024)) >= 0) {
                out.write(bytes, 0, read);
            }
            byte[] content = out.toByteArray();
            template = new File(context.getFilesDir() + "/" + file_name);
            try (FileOutputStream fos = new FileOutputStream(template)) {
                fos.write(content);
            }

            //clean up
            out.flush();
            out.close();

        } catch (IOException e) {
            Log.e(TAG, "I/O Exception: ", e);
        }

        return template;

    }

    public void deleteRecursive(String path) {
        File directory = new File(path);

        // Only the contents are removed and the given directory stays. A non-empty subdirectory is
        // emptied but kept, while an empty one is deleted.
        if (directory.isDirectory())
            for (File child : directory.listFiles()) {
                if (child.isDirectory() && child.list().length != 0) {
                    deleteRecursive(child.getPath());
                } else {
                    child.delete();
                }
            }
    }

    /**
     * Logs each entry depth-first, descending into every subdirectory.
     */
    public void printFiles(String dir) {
        File d = new File(dir);
        if (d.exists() && d.isDirectory()) {
            File[] files = d.listFiles();
            for (File f : files) {
                Log.d(TAG, "file: " + f.getPath());
                if (f.isDirectory()) {
                    printFiles(f.getPath());
                }
            }
        }
    }

}
