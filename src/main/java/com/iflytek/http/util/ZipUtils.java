/*
 * Extracts every entry of a zip archive into a target directory, recreating each entry's folders.
 * Each entry's path is resolved canonically and rejected with an IOException if it would land
 * outside the target. Files that already exist are replaced, and the archive and each stream are
 * closed by try-with-resources.
 */
package com.iflytek.http.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/*
 * 标题：ZIP压缩文件处理工具类
 */
public class ZipUtils {

	/**
	 * 解压输入的Zip文件
	 * @param zipFilePath	 输入的Zip文件
	 * @param unzipFilePath	 解压的文件要存放的路径
	 */
	public static void unzip(String zipFilePath,String unzipFilePath) throws IOException{
		
		// A null or empty zipFilePath fails before any directory is created.
		if(org.apache.commons.lang3.StringUtils.isEmpty(zipFilePath)){
			throw new InvalidParameterException("zipFilePath and unzipFilePath cant be empty!");
		}
		
		//要解压的zip文件是一个File对象
		File fileZip = new File(zipFilePath);
		
		//解压到的目标路径
		File path = new File(unzipFilePath);
		
		//确保解压路径存在
		String outputFileDir = path.getAbsolutePath();
		if(!path.exists() || !path.isDirectory()){
			path.mkdirs();
		}
		
		//用来保存数据的字节数组
		byte[] buffer = new byte[1024];
		
		// An IOException from a rejected entry stops the loop, but entries written before it stay
		// on disk.
		try(ZipFile zip = new ZipFile(fileZip);) {
			Enumeration<?> entries = null;
			ZipEntry entry = null;
			String outputfilename = null;
			String entryFolder = null;
			int readcount = 0;
			//zip文件中的每一条数据可用ZipEntry对象来描述
			entries = zip.entries();
			while (entries.hasMoreElements()) {
				//用来描述zip文件中的一条数据
				entry = (ZipEntry) entries.nextElement();
				outputfilename = outputFileDir + File.separator + entry.getName();
				//拒绝会写到解压路径之外的条目
				String canonicalOutput = new File(outputfilename).getCanonicalPath();
				String canonicalDir = path.getCanonicalPath();
				// Matching the directory plus a separator stops prefix look-alikes: with target
				// /out, the entry "../out2/x" resolves to /out2/x, which starts with "/out" but
				// not "/out/", so it is rejected.
				if(!canonicalOutput.equals(canonicalDir) && !canonicalOutput.startsWith(canonicalDir + File.separator)){
					throw new IOException("zip entry is outside of the target dir: " + entry.getName());
				}
				//目录条目只需创建目录
				if(entry.isDirectory()){
					new File(outputfilename).mkdirs();
					continue;
				}
				// The parent folder is the text before the last separator; for example,
				// /out/a/b.txt gives /out/a.
				entryFolder = ((outputfilename.lastIndexOf(File.separator) != -1) 
						? (outputfilename.substring(0, outputfilename.lastIndexOf(File.separator))) : (""));
				File fileDir = new File(entryFolder);
				//确保目录存在
				if(!fileDir.exists() || !fileDir.isDirectory()){
					fileDir.mkdirs();
				}
				
				File outputFile = new File(outputfilename);
				//确保文件已经不存在
				if(outputFile.exists()){
					outputFile.delete();
				}
				
				try(BufferedOutputStream outputstream = new BufferedOutputStream(new FileOutputStream(outputFile));) {
					try(BufferedInputStream in = new BufferedInputStream(zip.getInputStream(entry));){
						// Writes only readcount bytes, so a short last read, such as 300 of 1024,
						// copies no stale buffer data.
						while((readcount = in.read(buffer, 0, 1024)) != -1){
							outputstream.write(buffer, 0, readcount);
						}
						outputstream.flush();
					}
				}
			}
		}
	}
}
