/*
 * Static application model: init stores the settings, points the config loader at the
 * configuration folder, and loads downloader configs and delimiters. Later calls look up a config
 * by the host part of a URL or build DLInfo objects under the output folder. The settings and
 * config map used by these calls are filled by init, so it must run first.
 */
package model;

import init.JID2;

import io.ConfigLoader3;
import io.IDownloaderConfig;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import settings.Settings;

import util.exception.CancelException;

public class JIDModel {

	private static Settings settings;
	private static Map<String, IDownloaderConfig> downloaderCfgs;
	private static String[] delimiters;
	
	public static void init(Settings settings) throws IOException, CancelException{
		JIDModel.settings = settings;
		ConfigLoader3.setCfgDir(JID2.getInstance().getConfigurationPath());
		resetConfigs();
		delimiters = ConfigLoader3.loadDelimiters();
	}
	
	public static Settings getSettings(){
		return settings;
	}

	/**
	 * A relative outputDir is resolved against the program's execution path.
	 */
	public static Path getOutput(){
		String out = settings.getString("outputDir");
		Path p  = Paths.get(out);
		if(!p.isAbsolute()){ 
			p = JID2.getInstance().getExecPath().resolve(out);
		}
		return p;
	}
	
	public static DLInfo createDLInfo(String urlString, String subdir,String filename) throws MalformedURLException{
		Path p = getOutput();
		if(subdir != null){
			p = p.resolve(subdir);
		}
		return new DLInfo(urlString, p, filename);
	}

	public static DLInfo createDLInfo(String l, String subdir) throws MalformedURLException{
		Path p = getOutput();
		if(subdir != null){
			p = p.resolve(subdir);
		}
		return new DLInfo(l, p);
	}
	
	public static DLInfo createDLInfo(String l) throws MalformedURLException{
		return new DLInfo(l, getOutput());
	}
	
	public static String[] getDelimiters(){
		return delimiters;
	}
	
	public static String getHost(String urlString) throws MalformedURLException{
		// Keeps the last two host labels, or three when the second-to-last has two letters:
		// 'dl.example.com' gives 'example.com', 'files.example.co.uk' gives 'example.co.uk', and a
		// host without dots comes back whole.
		URL url = new URL(urlString);
		String u = url.getHost().toLowerCase();
		char dot = '.';
		int k1 = u.lastIndexOf(dot);
		int k2 = u.lastIndexOf(dot, k1 -1);
		if(k1 - k2 == 3){
			int k3 = u.lastIndexOf(dot, k2 -1);
			if(k3 > -1){
				return u.substring(k3+1);
			}else{
				return u.substring(k2+1);
			}
		}else if(k2 > -1){
			return u.substring(k2+1);
		}else{
			return u;
		}
	}
	
	public static IDownloaderConfig getDownloaderConfigByUrl(String url) throws IOException, CancelException{
		return getDownloaderConfig(getHost(url));
	}
	
	public static IDownloaderConfig getDownloaderConfig(String host) throws IOException, CancelException{
		// A host without an entry gives null, which addDownload turns into a plain FileDownloader.
		return downloaderCfgs.get(host);
	}
	
	private static void resetConfigs() throws IOException, CancelException{
		
		downloaderCfgs = ConfigLoader3.load();
		// Custom configs are added last, so they replace loaded ones for the same host.
		downloaderCfgs.putAll(ConfigLoader3.loadCustom());
	}	
	
	public static boolean downloadUpdates() throws IOException, CancelException{
		boolean b = ConfigLoader3.downloadUpdates();
		if(b){
			resetConfigs();
		}
		return b;
	}
}
