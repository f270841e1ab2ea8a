/*
 * Looks up the game version and the storage root folder names from native GLThread calls, checks
 * external storage, keeps one version int in a config file, copies asset trees out to external
 * storage and deletes file trees. initResStaticData must run before the config file is read or
 * written, because that path is built from mSdAppResRoot. If it has not run, the string "null"
 * ends up in the path. Any I/O failure is only printed, so callers see a default value or nothing
 * at all.
 */
package com.zx.lib;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZxResUtill {
	public static final String assetResFilePath = "res.jar";

	/**
	 * Fills all three static fields from native calls with the same folder name. Nothing else in
	 * this class sets them.
	 */
	public static void initResStaticData()
	{
		mGameVersion = GLThread.nativeGameVersion();
		mSdAppResRoot = GLThread.nativeFileRootExt("mrj_LeDou");
		mSdAppRoot = GLThread.nativeFileAppRootExt("mrj_LeDou");
	}
	
	
	//版本信息相关内容
	public static int   mGameVersion = 0;
	public static String mSdAppResRoot;
	public static String mSdAppRoot;
	/**
	 * Read once, when the class loads. sdcardPath2AssetPath reads the path again on its own.
	 */
	public static final String sSdcardPath = Environment.getExternalStorageDirectory().getPath();
	
	/**
	 * Free space is (available blocks - 4) * block size, in bytes, and must be strictly above 20
	 * MiB (20971520). For example, 5124 free blocks of 4096 bytes leave 5120 * 4096, which is
	 * exactly 20 MiB, so the result is false.
	 */
	public static boolean isSpaceEnough()
	{
		java.io.File path = new java.io.File(sSdcardPath);
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		availableBlocks -= 4; 
		long mbAvailable = (availableBlocks * blockSize);
		
		return (mbAvailable > (20*1024*1024));
	}
	
	/**
	 * A read-only mount reports a different state, so it counts as no card.
	 */
	public static boolean isHaveSdCard()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 保存游戏版本号。
	 * @param version 当前游戏版本号
	 */
	public static void saveGameVersionToFile(int version)
	{
		FileOutputStream config = null;
		DataOutputStream dataConfig = null;
		
		try {
			
			// Nothing is inserted between mSdAppResRoot and "config". readGameVersionFromFile
			// builds the same string, so the two paths must change together.
			File	     confile  = new File(sSdcardPath+"/"+mSdAppResRoot+"config");
			config = new FileOutputStream(confile);
			dataConfig = new DataOutputStream(config);
			
			// Writes four big-endian bytes and replaces any earlier contents. A failure is only
			// printed, and the caller is not told.
			dataConfig.writeInt(version);
			
		} catch (Exception e) {
			if(e != null)
				e.printStackTrace();
		} finally {
			try {
				
				if(config != null)
					config.close();
				if(dataConfig != null)
					dataConfig.close();
			} catch(Exception e) {
				if(e != null)
					e.printStackTrace();
			}
		}
	}
	
	/**
	 * 从缓存目录内读取原有游戏版本号
	 */
	public static int readGameVersionFromFile()
	{
		FileInputStream config = null;
		DataInputStream dataConfig = null;
		// Stays -1 when the file is missing, is shorter than four bytes (readInt throws
		// EOFException) or cannot be opened.
		int		oldVersion = -1;
		
		try {
			
			File	     confile  = new File(sSdcardPath + "/" + mSdAppResRoot + "config");
	
			if(confile.exists())
			{
				config = new FileInputStream(confile);
				dataConfig = new DataInputStream(config);
				
				oldVersion = dataConfig.readInt();
			}
		} catch (Exception e) {
			if(e != null)
				e.printStackTrace();
		} finally {
			try {
				if(config != null)
					config.close();
				if(dataConfig != null)
					dataConfig.close();
			} catch(Exception e) {
				if(e != null)
					e.printStackTrace();
			}
		}
		
		return oldVersion;
	}
	
	/**
	 * Removes every occurrence of sdcard path + app root + "/". The local variables hide the
	 * static fields. A path that does not contain that string comes back unchanged.
	 */
	public static String sdcardPath2AssetPath(String sdPath)
	{
		String		mSdAppRoot = GLThread.nativeFileAppRootExt("mrj_LeDou");
		String		sSdcardPath = Environment.getExternalStorageDirectory().getPath();
		
		return sdPath.replace(sSdcardPath+mSdAppRoot+"/", "");
	}
	
	/**
	 * First tries oldPath as a single asset file copied to sdcard/toPath. If opening it fails
	 * before any output exists, it lists oldPath as a directory and copies each child recursively.
	 * The do/while(false) lets break skip that listing step.
	 */
	public static void copyResToSdCard(Context activity,String oldPath,String toPath) 
	{
		AssetManager assetManager;
		try {
			assetManager = activity.getAssets();
			do {
				File dirTemp = null;
				InputStream instr = null;
				FileOutputStream fileoutput = null;
				try {
					// Missing parent directories are created before the output stream is opened.
					File fileTemp = new File(sSdcardPath + "/" + toPath);
					if(fileTemp.getParentFile() != null && 
							!fileTemp.getParentFile().exists())
					{
						dirTemp = fileTemp.getParentFile();
						dirTemp.mkdirs();
					}
					// A directory or missing asset throws here while fileoutput is still null,
					// which leads to the listing branch below.
					instr = assetManager.open(oldPath);
					fileoutput = new FileOutputStream(sSdcardPath + "/" + toPath);
					byte[] buff = new byte[1024];
					int readcount = 0 ;
					while((readcount = instr.read(buff)) != -1)
					{
						fileoutput.write(buff, 0, readcount);
					}
					instr.close();
					fileoutput.close();
					
					break;
					
				} catch (IOException e) {
					// a failed write removes the partial file; otherwise it is
					// not a single asset file: copy it as a directory below
					if(fileoutput != null)
					{
						e.printStackTrace();
						new File(sSdcardPath + "/" + toPath).delete();
						break;
					}
				} finally {
					try {
						if(instr != null)
							instr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if(fileoutput != null)
							fileoutput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// Each child keeps the same relative name on both sides. An empty listing ends the
				// recursion without writing anything.
				String[] subFilePath = assetManager.list(oldPath);
				for(int i = 0; i < subFilePath.length; i ++)
				{
					copyResToSdCard(activity, oldPath+"/"+subFilePath[i], toPath+"/"+subFilePath[i]);
				}
				
			} while (false);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works depth-first, so a directory is empty by the time it is deleted. A null listFiles
	 * result is treated as empty. It returns true even when a delete fails.
	 */
	public static boolean deleteDir(File path)
	{
		if(path.isDirectory())
		{
			File[] list = path.listFiles();
			int len = (list == null) ? 0 : list.length;
			for(int i = 0; i < len; i ++)
			{
				if(list[i].isDirectory())
				{
					deleteDir(list[i]);
				}
				else if(list[i].isFile())
				{
					deleteFile(list[i]);
				}
			}
				
		}
		
		path.delete();
		return true;
	}
	
	/**
	 * A path that is neither a file nor a directory is left alone. It always returns true.
	 */
	public static boolean deleteFile(File path)
	{
		if(path.isFile())
		{
			path.delete();
		}
		else if(path.isDirectory())
		{
			deleteDir(path);
		}
		return true;
	}
}
