/*
 * Loads downloader configurations from XML in a configuration directory, which setCfgDir must set
 * before any other method is called. load parses hosts.xml, downloading it first when it is
 * absent, using a SAX handler that turns each host element into an IDownloaderConfig keyed by host
 * name. The url and action elements that follow are attached to that most recent host. loadCustom
 * reads parser/direct.xml into direct-download configs, and loadDelimiters reads
 * parser/delimiters.cfg. Plugin classes for additional hosts are loaded through the shared
 * PluginLoader.
 */
package io;

import init.JID2;

import io.downloaders.newdownloader3.AppendToUrlAction;
import io.downloaders.newdownloader3.ConditionalRedirectAction;
import io.downloaders.newdownloader3.DisableContentTypeCheckAction;
import io.downloaders.newdownloader3.DisableGzipAction;
import io.downloaders.newdownloader3.RedirectAction;
import io.downloaders.newdownloader3.ReplaceInURLAction;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.transfer.ConfigUpdate;
import model.urlconfig.URLConfig;
import model.urlconfig.URLContainsConfig;
import model.urlconfig.URLEndsWithConfig;
import model.urlconfig.URLMatchesConfig;
import model.urlconfig.URLNotContainsConfig;
import model.urlconfig.URLStartWithConfig;

import net.util.LinkExtractor;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import plugin.PluginLoader;

import util.exception.CancelException;

import xml.reader.DefaultXMLReader;

public class ConfigLoader3 {

	private static Path cfgDir;
	private static Path hostsFile;
	private static PluginLoader pluginLoader = new PluginLoader();
	
	/**
	 * Also derives hostsFile, so both static fields refer to the same directory for later calls.
	 */
	public static void setCfgDir(Path cfgDir) {
		ConfigLoader3.cfgDir = cfgDir;
		ConfigLoader3.hostsFile = cfgDir.resolve("hosts.xml");
	}
	
	public static Map<String, IDownloaderConfig> load() throws IOException, CancelException {
		try {
			CfgLoaderHandler cl = new CfgLoaderHandler();			
			
			// If there is no hosts file yet, a forced update fetches it before parsing.
			if (!Files.exists(hostsFile)) {
				downloadUpdates(true);
			}
			DefaultXMLReader.read(hostsFile, JID2.UTF8, cl);
			
			return cl.getCfgs();
		} catch (SAXException e) {
			// Any SAX error, including a module path rejected by resolveModule, reaches callers as
			// an IOException.
			throw new IOException();
		}
	}
	
	/**
	 * Accepts only a module path that, once normalized, lies strictly inside baseDir; otherwise it
	 * throws SAXException. For example, with base /cfg/additional, "x.jar" passes. "../x.jar"
	 * normalizes to /cfg/x.jar and "." normalizes to the base itself, so both are rejected.
	 */
	private static Path resolveModule(Path baseDir, String module) throws SAXException {
		Path base = baseDir.toAbsolutePath().normalize();
		Path target = base.resolve(module).normalize();
		if (!target.startsWith(base) || target.equals(base)) {
			throw new SAXException("Invalid module path: " + module);
		}
		return baseDir.resolve(module);
	}
	
	/**
	 * Maps the method attribute of a url element to its matcher; an unknown method name throws
	 * IllegalArgumentException, which ends the parse.
	 */
	private static URLConfig getUrlConfig(String method, String expr) {
		if (method.equals("matches")) {
			return new URLMatchesConfig(expr);
		} else if (method.equals("contains")) {
			return new URLContainsConfig(expr);
		} else if (method.equals("startsWith")) {
			return new URLStartWithConfig(expr);
		} else if (method.equals("endsWith")) {
			return new URLEndsWithConfig(expr);
		} else if (method.equals("notContains")) {
			return new URLNotContainsConfig(expr);
		}
		
		throw new IllegalArgumentException();
	}
	
	public static String[] loadDelimiters() throws IOException {
		Path f = cfgDir.resolve("parser").resolve("delimiters.cfg");

		if (Files.exists(f)) {
			List<String> d = Files.readAllLines(f, JID2.UTF8);
			
			String[] delimiters = new String[d.size()];
			int i = 0;
			for (String s : d) {
				if (s.equals("\\u0020")) {
					delimiters[i] = " ";
				} else if (s.equals("\\n")) {
					delimiters[i] = "\n";
				} else if (s.equals("\\r")) {
					delimiters[i] = "\r";
				} else {
					delimiters[i] = s;
				}
				i++;
			}
			
			return delimiters;
		}
		
		// A missing delimiters file is an error, whereas an empty file gives an empty array.
		throw new FileNotFoundException();
	}
	
	public static Map<String, IDownloaderConfig> loadCustom() throws IOException {
		// CfgLoaderHandler2 acts only on entry elements, so the returned map holds only
		// DirectDownloadCfg instances.
		CfgLoaderHandler2 handler = new CfgLoaderHandler2();
		try {
			DefaultXMLReader.read(cfgDir.resolve("parser").resolve("direct.xml"), JID2.UTF8, handler);
			
			return handler.getCfgs();
		} catch (SAXException e) {
			throw new IOException();
		}
	}
	
	private static class CfgLoaderHandler implements ContentHandler {

		/**
		 * Maps Host to Engine Configuration instance
		 */
		protected Map<String, IDownloaderConfig> cfgs;
		/**
		 * The most recently started host config. url and action elements are attached to it, so
		 * they must come after their host element in the file.
		 */
		protected IDownloaderConfig currentCfg;

		public CfgLoaderHandler() {
			cfgs = new HashMap<>();
		}

		@Override
		public void setDocumentLocator(Locator locator) {
		}

		@Override
		public void startDocument() throws SAXException {
		}

		@Override
		public void endDocument() throws SAXException {
		}

		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException {
		}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts)
				throws SAXException {
			if (localName.equals("host")) {
				String a = atts.getValue("additional");
				// An attribute counts as true only when it is exactly "true"; a missing value or
				// any other value means false.
				boolean additional = a != null && a.equals("true");
				String strDirect = atts.getValue("direct");
				boolean direct = strDirect != null && strDirect.equals("true");
				IDownloaderConfig cfg;
				
				// There are three cases. A non-additional host uses the built-in configurable
				// downloader. An additional direct host downloads files directly and matches URLs
				// containing its arg. Any other additional host is a plugin class loaded from the
				// named module under the configuration path's additional directory.
				if (!additional) {
					cfg = new DefaultDownloaderConfig3();
				} else if (direct) {
					cfg = new DirectDownloadCfg();
					cfg.addUrlConfig(new URLContainsConfig(atts.getValue("arg")));
				} else {
					Path f = resolveModule(JID2.getInstance().getConfigurationPath().resolve("additional"), atts.getValue("module"));
					cfg = (IDownloaderConfig) pluginLoader.load(f, atts.getValue("class"));
				}
				
				// A repeated host name replaces the earlier config in the map, and the new config
				// receives the child elements that follow.
				cfgs.put(atts.getValue("name"), cfg);
				currentCfg = cfg;
			} else if (localName.equals("url")) {
				// Only url elements with exactly two attributes are used, read as method and arg;
				// a url element with any other attribute count is skipped without error.
				if (atts.getLength() == 2) {
					//currentCfg is set by previous "host" start element
					URLConfig uc = getUrlConfig(atts.getValue("method"), atts.getValue("arg"));
					// A url element that appears before any host element has no config to join, so
					// it throws.
					if (currentCfg == null) throw new RuntimeException();
					currentCfg.addUrlConfig(uc);
				}
			} else if (localName.equals("redirect")) {
				String type = atts.getValue("extractorType");
				if (type == null) {
					throw new SAXException();
				} else {
					// The extractor type decides which attribute names are read as its arguments;
					// an absent attribute leaves null in that slot.
					LinkExtractor extractor = LinkExtractor.getLinkExtractor(type);
					String[] argNames = extractor.getArgNames();
					String[] extractorArgs = new String[argNames.length];
					
					for (int i = 0; i < argNames.length; i++) {
						extractorArgs[i] = atts.getValue(argNames[i]);
					}
					
					RedirectAction a = new RedirectAction(extractor, extractorArgs);
					// For a DirectDownloadCfg host, addAction discards the action.
					currentCfg.addAction(a);
				}
			} else if (localName.equals("appendToUrl")) {
				currentCfg.addAction(new AppendToUrlAction(atts.getValue("arg")));
			} else if (localName.equals("conditionalRedirect")) {
				String type = atts.getValue("extractorType");
				if (type == null) {
					throw new SAXException();
				} else {
					LinkExtractor extractor = LinkExtractor.getLinkExtractor(type);
					String[] argNames = extractor.getArgNames();
					String[] extractorArgs = new String[argNames.length];
					String[] extractorArgsElse= new String[argNames.length];
					
					for (int i = 0; i < argNames.length; i++) {
						extractorArgs[i] = atts.getValue(argNames[i]);
					}
					for (int i = 0; i < argNames.length; i++) {
						// The else-branch arguments use the same names with the suffix "Else", so
						// an argument named x is read from xElse. The contains attribute is passed
						// to the action along with both argument sets.
						extractorArgsElse[i] = atts.getValue(argNames[i] + "Else");
					}
					
					ConditionalRedirectAction a = new ConditionalRedirectAction(extractor, atts.getValue("contains"), extractorArgs, extractorArgsElse);
					currentCfg.addAction(a);
				}
			} else if (localName.equals("replaceInUrl")) {
				currentCfg.addAction(new ReplaceInURLAction(atts.getValue("target"), atts.getValue("replace")));
			} else if (localName.equals("disableGzip")) {
				currentCfg.addAction(new DisableGzipAction());
			} else if (localName.equals("disableContentTypeCheck")) {
				currentCfg.addAction(new DisableContentTypeCheckAction());
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		}

		@Override
		public void processingInstruction(String target, String data) throws SAXException {
		}

		@Override
		public void skippedEntity(String name) throws SAXException {
		}
		
		public Map<String, IDownloaderConfig> getCfgs() {
			return cfgs;
		}
		
	}
	
	private static class CfgLoaderHandler2 extends CfgLoaderHandler {

		public CfgLoaderHandler2() {
		}
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts)
				throws SAXException {
			// Replaces the host-based parsing entirely. Each entry element alone yields a
			// DirectDownloadCfg, keyed by its host attribute, that accepts URLs containing its
			// arg; all other elements are ignored.
			if (localName.equals("entry")) {
				String host = atts.getValue("host");
				DirectDownloadCfg cfg = new DirectDownloadCfg();
				cfg.addUrlConfig(new URLContainsConfig(atts.getValue("arg")));
				cfgs.put(host, cfg);
			}
		}
		
	}
	
	public static boolean downloadUpdates() throws IOException, CancelException {
		return downloadUpdates(false);
	}
	
	/**
	 * Downloads updates for downloaders
	 * @param force Forces the download
	 * @return Returns true if there was at least one update
	 * @throws IOException
	 * @throws CancelException
	 */
	public static boolean downloadUpdates(boolean force) throws IOException, CancelException {
		String type = "additional";
		String name = "jid";
		Path additionalDir = cfgDir.resolve(type);
		// Both updates are run before their results are combined, so the non-XML update is fetched
		// even when the hosts update already reported a change.
		boolean b1 = ConfigUpdate.downloadUpdates(name, "hosts", JID2.getInstance(), cfgDir, force);
		boolean b2 = ConfigUpdate.downloadNonXMLUpdates(name, type, JID2.getInstance(), additionalDir, force);
		
		return (b1 || b2);
	}
	
}
