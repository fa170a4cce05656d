/*
 * Holds one download's URL, output folder, file name and size, where -1 means unknown, plus a flag
 * that skips the content-type check. setFileName turns a suggested name into one that stays inside
 * the output folder and does not clash with an existing file; getOutputFile joins folder and name
 * once a name exists.
 */
package model;

import java.nio.file.Files;
import java.nio.file.Path;

import model.transfer.TransferInfo;

public class DLInfo extends TransferInfo{

	protected Path output;
	protected long fileSize;
	protected String url;
	protected String fileName;
	protected boolean disableTypeCheck;
	
	/**
	 * The given name is stored as is, without the steps of setFileName.
	 */
	public DLInfo(String s, Path output, String filename){
		this(s, output);
		fileName = filename;
	}
	
	public DLInfo(String s, Path output){
		super();
		this.output = output;
		url = s;
		fileSize = -1;
	}
		
	public String getUrl(){
		return url;
	}
	
	public void setFileSize(long size){
		fileSize = size;
	}
	
	public long getFileSize(){
		return fileSize;
	}
	

	public void setFileName(String fileName){
		// Only the part after the last '/' or '\' is kept, e.g. 'a/b\c.zip' becomes 'c.zip'.
		fileName = baseName(fileName);
		Path out = output.resolve(fileName);
		Path base = output.normalize();
		Path target = out.normalize();
		// Names such as '..', '.' or an empty name resolve to the folder's parent or to the folder
		// itself, so they are rejected.
		if(!target.startsWith(base) || target.equals(base)){
			throw new IllegalArgumentException("Invalid file name: " + fileName);
		}
		int i;
		// On a clash a counter from 2 goes before the extension: 'report.pdf' becomes
		// 'report(2).pdf', then 'report(3).pdf'; a name without a dot gets it at the end.
		if(Files.exists(out)){			
			int k = fileName.lastIndexOf('.');
			if(k > -1){
				String f = fileName.substring(0, k);
				String ext = fileName.substring(k);
				i = 2;
				while(Files.exists(out)){
					out = output.resolve(f + "(" + i + ")" + ext);
					i++;
				}
			}else{
				i = 2;
				while(Files.exists(out)){
					out = output.resolve(fileName + "(" + i + ")");
					i++;
				}
			}
		}
		this.fileName = out.getFileName().toString();
	}	
	
	private static String baseName(String name){
		int k = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(k + 1);
	}
	
	public Path getOutputFile(){
		if(fileName != null){
			Path out = output.resolve(fileName);
			return out;
		}else{
			return null;
		}
	}
	
	public Path getOutputPath(){
		return output;
	}
	
	public String getFileName(){
		return fileName;
	}
	
	public void disableTypeCheck(){
		disableTypeCheck = true;
	}
	
	public boolean typeCheckDisabled(){
		return disableTypeCheck;
	}
}
