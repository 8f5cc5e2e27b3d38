/*
 * Packs files into zip archives and unpacks them back to disk. It uses the Apache zip classes for
 * archives on the file system and java.util.zip for archives read from Android assets. Writers
 * build one entry per file, copy its bytes through a buffer and then close the archive; folder
 * compression first gathers regular files recursively with getSubFiles and names each entry by its
 * path relative to the folder through getAbsFileName. Extractors pass entry names through
 * checkEntryName, which rejects a ".." segment, before turning them into files under the output
 * directory. All methods are static and share only the BUFFER size.
 */
package com.jalvidor.lib.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;


import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class ZipUtil {
	/**
	 * Copy buffer size in bytes used by createZipFile, releaseFileFromZip and the File overload of
	 * createFileToZip; the other methods allocate their own 1024 or 4096 byte arrays.
	 */
	static final int BUFFER = 8192;

	/**
	 * 压缩单个文件
	 * @param tardir
	 * @param srcFile
	 * @return
	 * @throws Exception
	 */
	public static long createFileToZip(String tardir, String srcFile) throws Exception{
		// The archive gets exactly one entry, named after the source file's last path component,
		// with the file's length and modification time recorded on it.
		File file = new File(srcFile);
		byte[] buf = new byte[1024];
		File zipFile=new File(tardir);
		ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
		org.apache.tools.zip.ZipEntry zipe = new org.apache.tools.zip.ZipEntry(file.getName());
		zipe.setSize(file.length());
		zipe.setTime(file.lastModified());

		zipOut.putNextEntry(zipe);
		InputStream is =  new BufferedInputStream(new FileInputStream(file));
		int len = -1;
		// Reads up to 1024 bytes per pass and writes only the len bytes actually read, so the last
		// partial chunk is copied exactly.
		while((len = is.read(buf, 0, 1024)) != -1) {
			zipOut.write(buf, 0, len);
		}
		is.close();
		zipOut.close();
		// Length is read after close, so it counts the whole finished archive in bytes.
		return zipFile.length();
	}
	/**
	 * 压缩整个文件夹
	 * @param srcDir
	 * @param tarDir
	 * @throws Exception
	 */
	public static void createZip(String srcDir, String tarDir) throws Exception {
		File file = new File(srcDir);
		if (!file.exists())
			throw new Exception("this folder isnot exist!");

		// Only regular files are gathered, so empty subfolders produce no entries.
		List<File> files = getSubFiles(new File(srcDir));
		ZipOutputStream outZipStream = new ZipOutputStream(new FileOutputStream(tarDir));

		byte[] buf = new byte[1024];
		for (int i = 0; i < files.size(); i++) {
			File fileSrc = files.get(i);

			// The entry name is the path relative to srcDir with '/' separators; for srcDir "/a"
			// and file "/a/b/c.txt", getAbsFileName yields "b/c.txt".
			org.apache.tools.zip.ZipEntry listAdapter = new org.apache.tools.zip.ZipEntry(getAbsFileName(srcDir,fileSrc));
			listAdapter.setSize(fileSrc.length());
			listAdapter.setTime(fileSrc.lastModified());
			outZipStream.putNextEntry(listAdapter);
			InputStream in = new BufferedInputStream(new FileInputStream(fileSrc));
			int len = -1;

			while ((len = in.read(buf, 0, 1024)) != -1) {
				outZipStream.write(buf, 0, len);
			}
			in.close();
		}
		outZipStream.close();
	}
	/**
	 * 多文件压缩
	 * @param fileList
	 * @param zipPath
	 * @return
	 */
	public static File createZipFile(LinkedList<File> fileList, String zipPath) {
		// A null or empty list or path returns null before anything is created on disk.
		if (fileList == null || fileList.size() == 0 || zipPath == null
				|| zipPath.length() == 0) {
			return null;
		}
		File zipFile = new File(zipPath);
		// Parent folders are created first so the FileOutputStream below can open the archive
		// path.
		File pFile = zipFile.getParentFile();
		if (!pFile.exists())
			pFile.mkdirs();
		ZipOutputStream zipout = null;
		try {
			if (!zipFile.exists()) {
				zipFile.createNewFile();
			}
			zipout = new ZipOutputStream(new FileOutputStream(zipFile));
			byte[] buf = new byte[BUFFER];
			// Files that don't exist are skipped; each entry is named by file name only, with no
			// folder part.
			for (File f : fileList) {
				if (!f.exists()) {
					continue;
				} // endif
				org.apache.tools.zip.ZipEntry zipe = new org.apache.tools.zip.ZipEntry(f.getName());
				zipe.setSize(f.length());
				zipe.setTime(f.lastModified());
				zipout.putNextEntry(zipe);
				FileInputStream fis = new FileInputStream(f);
				int len;
				while ((len = fis.read(buf, 0, BUFFER)) != -1) {
					zipout.write(buf, 0, len);
				}
				fis.close();
			} // endfor
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (zipout != null) {
				try {
					// Called in finally, so the archive is closed even after an IOException, which
					// returns null.
					zipout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return zipFile;
	}

	/**
	 * Each string is encoded with the platform default charset and written back to back with no
	 * separator, so ["ab", "c"] compresses the same bytes as "abc". Any exception while writing
	 * returns null.
	 */
	public static byte[] convertStringtoGzip(List<String> lstrSrc) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream out = null;
		try {
			out = new GZIPOutputStream(bos);
			for (String str : lstrSrc) {
				byte[] buffer = str.getBytes();
				out.write(buffer, 0, buffer.length);
			}
			// finish flushes the remaining deflated data and the gzip trailer into bos, which
			// toByteArray then reads.
			out.finish();
		} catch (Exception ex) {
			return null;
		} finally {
			try {
				out.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bos.toByteArray();

	}

	/**
	 * For a directory, creates it with all parents; for a file, only makes sure its parent folder
	 * exists and leaves creating the file to whoever opens it for writing.
	 */
	public static File buildFile(String fileName, boolean isDirectory) {
		File target = new File(fileName);
		if (isDirectory) {
			target.mkdirs();
		} else {
			if (!target.getParentFile().exists()) {
				target.getParentFile().mkdirs();
				target = new File(target.getAbsolutePath());
			}

		}
		return target;
	}

	/**
	 * Splits on both '/' and '\' and throws if any segment is exactly "..", so "a/../b" fails
	 * while "a..b" or "..x" pass; otherwise the name is returned unchanged.
	 */
	private static String checkEntryName(String entryName) throws IOException {
		for (String part : entryName.split("[/\\\\]")) {
			if ("..".equals(part)) {
				throw new IOException("Invalid zip entry name: " + entryName);
			}
		}
		return entryName;
	}

	/**
	 * Maps a '/'-separated entry name under baseDir: every segment but the last becomes a folder,
	 * created if absent, and the last becomes the file, created empty if absent. For baseDir
	 * "/out" and "x/y/z.txt" the result is /out/x/y/z.txt.
	 */
	private static File getRealFileName(String baseDir, String absFileName)
			throws IOException {
		checkEntryName(absFileName);
		String[] dirs = absFileName.split("/");
		File ret = new File(baseDir);
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				ret = new File(ret, dirs[i]);
			}
		}
		if (!ret.exists())
			ret.mkdirs();
		String basePath = ret.getAbsolutePath();
		ret = new File(ret, new String(dirs[dirs.length - 1].getBytes()));

		if (!ret.exists()) {
			try {
				ret.createNewFile();
			} catch (Exception ex) {
				int start = new String(dirs[dirs.length - 1].getBytes())
						.lastIndexOf(".");
				String subStr = "";
				if (start >= 0) {
					subStr = new String(dirs[dirs.length - 1].getBytes())
							.substring(start);
				}
				ret = new File(basePath, System.currentTimeMillis() + subStr);
				ret.createNewFile();
			}
		}
		return ret;
	}
	/**
	 * 从zip中解出单个文件
	 * @param zipfile
	 * @param outpath
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static File releaseFileFromZip(String zipfile, String outpath, String fileName) throws IOException {
		byte buf[] = new byte[8192];
		ZipFile zfile = new ZipFile(zipfile);
		// getEntry needs the exact stored entry name, folder prefix included; when no entry
		// matches, nothing is written and null is returned after the archive is closed.
		org.apache.tools.zip.ZipEntry entry = zfile.getEntry(fileName);
		File f = null;
		if(entry != null) {
			f = getRealFileName(outpath, entry.getName());

			OutputStream dest_f = new BufferedOutputStream(
					new FileOutputStream(f));
			InputStream zis = new BufferedInputStream(zfile.getInputStream(entry));
			int len = 0;
			while ((len = zis.read(buf, 0, BUFFER)) != -1) {
				dest_f.write(buf, 0, len);
			}
			zis.close();
			dest_f.close();
		}
		zfile.close();
		return f;
	}
	/**
	 * Walks up from the file's parent, prepending each folder name and "/", until it reaches a
	 * File equal to baseDir or runs out of parents. File.equals compares abstract paths, so
	 * baseDir must be written in the same form as the files' paths to stop the walk.
	 */
	public static String getAbsFileName(String baseDir, File realFileName) {
		File baseFile = new File(baseDir);
		String relativePath = realFileName.getName();
		realFileName = realFileName.getParentFile();

		while (true) {
			if (realFileName == null)
				break;

			if(realFileName.equals(baseFile))
				break;

			relativePath = realFileName.getName() + "/" + relativePath;
			realFileName = realFileName.getParentFile();
		}
		return relativePath;
	}
	public static void unzip(String zipfile, String outdir) throws IOException{
		ZipFile file = null;
		InputStream is = null;
		OutputStream os = null;

		try{
			// Entry names are decoded as GBK. With no outdir, the archive is extracted to a folder
			// beside it named after it minus its extension, so "/d/a.zip" goes to "/d/a".
			file = new ZipFile(zipfile, "GBK");
			if(outdir==null || "".equals(outdir)){
				outdir = zipfile.substring(0, zipfile.lastIndexOf("."));
			}
			Enumeration<?> enumeration = file.getEntries();

			if (enumeration != null) {
				while (enumeration.hasMoreElements()) {
					org.apache.tools.zip.ZipEntry entry = (org.apache.tools.zip.ZipEntry) enumeration.nextElement();
					// Directory entries and entries with a recorded size of zero or less are
					// skipped; folders appear only as parents made by buildFile, so empty files
					// and empty folders are not reproduced.
					if (entry.isDirectory() || entry.getSize()<=0) {
						/* 对于directory则不需要做动作 */
					} else {
						// checkEntryName runs before the name is joined to outdir, so a ".." entry
						// raises IOException, which is printed and rethrown.
						File target = buildFile(outdir + File.separator + checkEntryName(entry.getName()), false);
						os = new BufferedOutputStream(new FileOutputStream(target));
						is = file.getInputStream(entry);
						byte[] buf = new byte[4096];
						while (true) {
							int count = is.read(buf, 0, buf.length);
							if (count < 0)
								break;
							os.write(buf, 0, count);
						}
						os.flush();
						os.close();
					}
				}
				if (is != null){
					is.close();
				}
			}
			file.close();
		}catch(IOException e){
			e.printStackTrace();
			throw e;
		}finally{
			if(file!=null){
				file.close();
			}
			if(is!=null){
				is.close();
			}
			if(os!=null){
				os.close();
			}
		}

	}
	/**
	 * Depth-first in listFiles order: a child that is a regular file is added, and a child
	 * folder's files are inserted in its place by recursion.
	 */
	public static List<File> getSubFiles(File fileIn) {
		List<File> fileList = new ArrayList<File>();
		File[] allfiles = fileIn.listFiles();
		for (int i = 0; i < allfiles.length; i++) {
			if (allfiles[i].isFile()) {
				fileList.add(allfiles[i]);
			}

			if (allfiles[i].isDirectory()) {
				fileList.addAll(getSubFiles(allfiles[i]));
			}
		}
		return fileList;
	}
	public static InputStream getZipFromAssetsInputStream(Context context, String assetName, String entryName) throws Exception{
		InputStream is = context.getAssets().open(assetName);
		// On a match the ZipInputStream itself is returned, positioned at that entry's data, so
		// reads return only that entry's bytes until it ends; closing it is left to the caller.
		ZipInputStream zipIn = new ZipInputStream(is);
		boolean goon = true;
		ZipInputStream ret = null;
		// Entries are scanned in order until the name equals entryName exactly or the stream ends.
		while (goon) {
			ZipEntry ze = zipIn.getNextEntry();
			if(ze!=null && ze.getName().equals(entryName)){
				ret = zipIn;
				break;
			}
			if (ze == null)
				goon = false;
		}
		if (ret == null) {
			throw new RuntimeException("Entry " + entryName + " not found in " + assetName);
		}
		return ret;
	}
	/**
	 * 解压assets中的zip包
	 * 
	 * @param context		上下文
	 * @param assetName		zip包名
	 * @param outPath		解压后文件夹
	 * @throws Exception
	 */
	public static void UnZipAssetsFolder(Context context, String assetName, String outPath) throws Exception {

	    // Reads the asset archive sequentially, entry by entry, with each name checked for ".."
	    // before use.
	    ZipInputStream inZip = new ZipInputStream(context.getAssets().open(assetName));
	    ZipEntry zipEntry;
	    String szName = "";

	    while ((zipEntry = inZip.getNextEntry()) != null) {
	        szName = checkEntryName(zipEntry.getName());

	        // Directory entries are names ending in '/', so dropping the last character gives the
	        // folder path, and mkdirs creates any missing parents too.
	        if (zipEntry.isDirectory()) 
	        {  
	            //获取部件的文件夹名  
	            szName = szName.substring(0, szName.length() - 1);  //去掉最后的/
	            File folder = new File(outPath + File.separator + szName);  
	            folder.mkdirs();  
	        } 
	        else 
	        {  
	            File file = new File(outPath + File.separator + szName);  
	            if (!file.exists())
	            {  
	                file.getParentFile().mkdirs();  
	                file.createNewFile();  
	            }  
	            // 获取文件的输出流  
	            FileOutputStream out = new FileOutputStream(file);  
	            int len;  
	            byte[] buffer = new byte[1024];  
	            // 读取（字节）字节到缓冲区  
	            while ((len = inZip.read(buffer)) != -1) {  
	                // 从缓冲区（0）位置写入（字节）字节  
	                out.write(buffer, 0, len);  
	                out.flush();  
	            }  
	            out.close();  
	        } 
	    } 
	    inZip.close();
	}

	/**
	 * 压缩单个文件，出错时只打印异常
	 * @param srcFile
	 * @param zipFile
	 * @return
	 */
	public static long createFileToZip(File srcFile, File zipFile) {
		// Same output as the String overload, but uses the BUFFER-sized copy and catches I/O
		// errors instead of throwing them.
		byte[] buf = new byte[BUFFER];
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
			org.apache.tools.zip.ZipEntry zipe = new org.apache.tools.zip.ZipEntry(srcFile.getName());
			zipe.setSize(srcFile.length());
			zipe.setTime(srcFile.lastModified());
			out.putNextEntry(zipe);
			InputStream is = new BufferedInputStream(new FileInputStream(srcFile));
			int len;
			while ((len = is.read(buf, 0, BUFFER)) != -1) {
				out.write(buf, 0, len);
			}
			is.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		// Returns the archive's size in bytes, or 0 if writing it failed. Exceptions are only
		// printed.
		return zipFile.length();
	}
}
