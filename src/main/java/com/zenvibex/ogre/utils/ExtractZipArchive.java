/*
 * Unpacks the media.zip asset into a resource folder under a given directory and reports through
 * an optional DownloadStateListner. startExtract wipes and recreates that folder, and also deletes
 * the document folder under the app's external files directory. It then streams each entry to
 * disk, with deleteDirectory doing the recursive removals.
 */
package com.zenvibex.ogre.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ExtractZipArchive {
	private Context mContext;

	DownloadStateListner mStateListner;

	public void setStateListner(DownloadStateListner listner) {
		this.mStateListner = listner;
	}

	public ExtractZipArchive(Context c) {
		this.mContext = c;
	}

	/**
	 * Deletes children depth-first so the final delete finds dir empty; if listFiles gives null,
	 * it returns true and leaves dir in place. Only the top-level delete result is returned.
	 */
	private boolean deleteDirectory(File dir) {
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files == null) {
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (dir.delete());
	}

	public boolean startExtract(String fileDir) {
		boolean ret = false;
		String zipFileToExtract = "media.zip";
		StringBuffer temp = new StringBuffer(fileDir).append("/resource");
		String theFilePath = temp.toString();

		File outFile;
		outFile = new File(theFilePath);
		if (outFile.exists()) {
			deleteDirectory(outFile);
		}
		outFile.mkdirs();

		File documentDir;
		documentDir = new File(mContext.getExternalFilesDir(null).toString()
				+ "/document");
		if (documentDir.exists()) {
			deleteDirectory(documentDir);
		}

		try {
			long size = 0L;
			byte[] data = new byte[1024 * 1024];
			int dataRead;

			AssetManager am = mContext.getAssets();
			AssetFileDescriptor mFileDescriptor = am
					.openFd(zipFileToExtract);
			if (mStateListner != null) {
				// total is the zip asset's length, while progress counts uncompressed bytes
				// written, so the two are on different scales.
				mStateListner.onDownloadStart(mFileDescriptor.getLength());
			}
			ZipInputStream zipData = new ZipInputStream(
					mFileDescriptor.createInputStream());

			ZipEntry zipEntry;


			while ((zipEntry = zipData.getNextEntry()) != null) {

				if (zipEntry.isDirectory()) {
					temp = new StringBuffer(theFilePath).append(File.separator)
							.append(zipEntry.getName());
					String folder = temp.toString();
					File newFolder = new File(folder);
					if (!newFolder.exists()) {
						newFolder.mkdir();
					}
				}

				else {
					temp = new StringBuffer(theFilePath).append(File.separator)
							.append(zipEntry.getName());
					String fileName = temp.toString();

					File theFile = new File(fileName);
					// The folder was wiped first, so this skip only applies to a name repeated
					// inside the archive.
					if (!theFile.exists()) {
						// createNewFile throws IOException when the parent folder is missing, so
						// each directory entry must come before its files; that error ends
						// extraction with false.
						theFile.createNewFile();
						FileOutputStream fileout = new FileOutputStream(
								theFile);

						// read returns -1 at the end of the current entry, so this loop copies
						// exactly one entry through the 1 MB buffer.
						while ((dataRead = zipData.read(data)) > 0) {
							if (mStateListner != null) {
								size += dataRead;
								mStateListner.onDownloadProgress(size);
							}
							fileout.write(data, 0, dataRead);
						}

						fileout.close();
					}
				}
			}

			zipData.close();
			mFileDescriptor.close();
			if (mStateListner != null) {
				mStateListner.onDownloadComplemet();
			}
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
}
