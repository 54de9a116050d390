/*
 * Writes files to external storage in two separate ways. An instance rooted at a minsheng folder
 * copies an input stream into a named file, prepending SDPATH to every relative name it is given.
 * saveBitmap stores a PNG under a myImg folder and ignores SDPATH.
 */
package com.zenverex.minshengclub.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
	public String SDPATH;
	public String getSDPATH(){
		return SDPATH;
	}
	/**
	 * When storage is not mounted, SDPATH stays null and no folder is made.
	 */
	public FileUtils(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			SDPATH = Environment.getExternalStorageDirectory() + "/minsheng/";
			File file = new File(SDPATH);
			if(!file.exists()){
				file.mkdirs();
			}
		}
	}
	public File createSDDir(String dirString){
		File dir = new File(SDPATH+dirString);
		if(!dir.exists()){
			// mkdir creates only the last level, so a nested dirString needs its parent to exist
			// already.
			dir.mkdir();
		}
		return dir;
	}
	public File createSDFile(String fileString) throws IOException{
		File file = new File(SDPATH+fileString);
		// createNewFile leaves an existing file in place; write then opens a stream on it that
		// truncates it.
		file.createNewFile();
		return file;
	}
	public boolean isFileExist(String fileString){
		File file = new File(SDPATH+fileString);
		return file.exists();
	}
	 /**
     * 将输入流写入SD卡
     *
     * @param path
     * @param filkname
     * @param input
     * @return the created file, null when the write failed
     */
    public File write(String path, String filkname, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            createSDDir(path);
            // path is joined to the name with no separator, so it must end with one: path "img/"
            // and name "a.png" give SDPATH + "img/a.png".
            file = createSDFile(path+filkname);
            output = new FileOutputStream(file);
            byte buffer[] = new byte[4 * 1024];
            int leng = 0;
            // Copies in 4 KiB chunks until read returns -1; the input stream is not closed here,
            // so the caller owns it.
            while ((leng = input.read(buffer)) != -1) {
                output.write(buffer, 0, leng);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();// 写入不完整，不留残缺文件
            }
            file = null;
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }
    /** 保存bitmap到本地 **/
	public String saveBitmap(Bitmap pBitmap) {
		String path = null;
		try {
			String SavePath = "";
			if (SystemUtil.hasSdCard()) {
				SavePath = Environment.getExternalStorageDirectory().getPath();
			}
			// Without an SD card SavePath is empty, so this becomes the absolute path /myImg/.
			SavePath = SavePath + "/" + "myImg/";
			Date currenttime = new Date(System.currentTimeMillis());
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			String dateTime = formatter.format(currenttime);
			// Names have one-second resolution, so two saves in the same second get the same path
			// and the second overwrites the first.
			path = SavePath + dateTime + ".png";
			File f = new File(SavePath);
			if (!f.exists()) {
				f.mkdirs();
			}
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fOut = null;
			fOut = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect.
			pBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			if (fOut != null) {
				fOut.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}

		return path;
	}
}
