/*
 * Builds file paths on external storage under two fixed folders, one for pictures and one for
 * downloaded sound, and creates the folder whenever it is missing. Helpers locate a fixed test
 * file in the picture folder. getTempFileName makes names from the login id, a type number and the
 * current time in milliseconds.
 */
package com.drarevan.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.renvoria.main.App;

import java.io.File;
import java.util.Date;

public class TempPathGerenatorUtils {
	/* 默认的图片文件夹名*/
	public static final String PIC_TEMP_DEFAULT_DIR = "/renvoria_pic_temp_dir";
	/* 默认的语音文件夹名*/
	public static final String SOUND_DOWN_DEFAULT_DIR = "/renvoria_sound_down_dir";
	/* 图片文件用于测试目录是否可写的文件名*/
	public static final String PIC_TEMP_TEST_FILE = "pic_temp_test_file";
	/* 语音文件用于测试目录是否可写的文件名*/
	public static final String SOUND_TEMP_TEST_FILE = "sound_temp_test_file";
	
	 /**
     * Gets file path
     * @param fileType 0 Picture File; others Sound File;
     */
    public static String getTempFilePath(String path, int fileType) {
    	String dir;
    	// Starts as the input, so when external storage is not mounted writable, the caller's path
    	// comes back unchanged, even if it is null.
    	String file_path = path;
    	
    	String status = Environment.getExternalStorageState(); 
        if (status.equals(Environment.MEDIA_MOUNTED) && !status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
        	// fileType 0 selects the picture folder; any other value selects the sound folder.
        	dir = Environment.getExternalStorageDirectory().getAbsolutePath() + (fileType == 0 ? TempPathGerenatorUtils.PIC_TEMP_DEFAULT_DIR : TempPathGerenatorUtils.SOUND_DOWN_DEFAULT_DIR);   
        	File docDir = new File(dir);
        	
        	if (!docDir.exists()) {
        		// The mkdirs result is not checked, so the path is still built if creation fails.
        		docDir.mkdirs();
        	}
        	
        	// A null or empty path skips joining and is returned as given, not as the folder path.
        	if (!TextUtils.isEmpty(path)) {
        		// Example: path "a.jpg" with type 0 gives <external
        		// root>/renvoria_pic_temp_dir/a.jpg.
        		File file = new File(docDir.getAbsolutePath() + "/" + path);
        		file_path = file.getAbsolutePath();
        	}	
        }
        
        return file_path;
    }
    
    /**
     * @return true if renvoria_pic_temp_dir/pic_temp_test_file exists, false otherwise
     */
    public static boolean isPicTestFileExisted()
    {
    	boolean ret = false;
    	File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_TEMP_DEFAULT_DIR);
		// Creates the picture folder as a side effect even though the method only queries.
		if (!path.exists()) {
			path.mkdirs();
		}
		if (!TextUtils.isEmpty(PIC_TEMP_TEST_FILE)) {
			File file = new File(path.getAbsolutePath() + "/" + PIC_TEMP_TEST_FILE);
			ret = file.exists();
		}
    	
    	return ret;
    }
    
    /**
     * @return path of renvoria_pic_temp_dir/pic_temp_test_file
     */
    public static String getPicTestFilePath()
    {
    	File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_TEMP_DEFAULT_DIR);
		if (!path.exists()) {
			path.mkdirs();
		}
		// Only the path is returned; the test file itself is not created.
		return path.getAbsolutePath() + "/" + PIC_TEMP_TEST_FILE;
    }
    /**
     * @return pictestfile
     */
    public static File getPicTestFile()
    {
    	File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_TEMP_DEFAULT_DIR);
		if (!path.exists()) {
			path.mkdirs();
		}
    	// Returns a File handle; whether the file exists is left to the caller.
    	return new File(path.getAbsolutePath() + "/" + PIC_TEMP_TEST_FILE);
    }
    
    /**
     * Gets temporary file name
     * @param fileType 40 Audio File; others Picture File;
     */
    public static String getTempFileName(int fileType) {
    	// Name layout is loginId_type_millis plus an extension; e.g. type 40 gives
    	// "<loginId>_40_<millis>.amr" and type 0 gives "<loginId>_0_<millis>.pic". Two calls with
    	// the same type in the same millisecond produce the same name.
    	String name = App.getInstance().getLoginId() + "_";

        name += fileType + "_";
        name += new Date().getTime();
        if(fileType == 40)//fileType is Audio
        {
        	name += ".amr";
        }
        else{//others use pic
        	name += ".pic";
        }
		return name;
    }

}
