package model;

import static model.util.Util.HTTP_TOKEN;

import io.IDownloaderConfig;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import model.urlconfig.URLConfig;

import net.util.LinkExtractor;

import shoshone.httpclient.UrlUtil;

import util.StringUtil;
import util.exception.CancelException;

public class WebsiteParserModel {
	/**
	 * Stays null if the constructor throws, and the accessor then returns null.
	 */
	private static WebsiteParserModel wpm;

	/**
	 * Strings that end a link in the plain-text scan and that the href scan rewrites to a single
	 * quote.
	 */
	private String[] delimiters;

	static {
		try {
			wpm = new WebsiteParserModel();
			System.out.println("loaded");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private WebsiteParserModel() throws IOException {
		load();
	}

	public static WebsiteParserModel getWebsiteParserModel() {
		return wpm;
	}

	/**
	 * Applies one URLConfig on top of the plain-text scan and keeps the scan's order.
	 */
	public Set<String> getLinks(String text, URLConfig cfg) throws IOException, CancelException {
		Set<String> links = new LinkedHashSet<String>();
		for (String l : getLinks(text)) {
			if (cfg.matchesExpression(l)) {
				links.add(l);
			}
		}
		return links;
	}

	public Set<String> getLinks(String text) throws IOException, CancelException {
		Set<String> links = new LinkedHashSet<String>();

		if (text != null) {
			int pos = text.indexOf(HTTP_TOKEN);
			while (pos > -1) {
				// a link ends at the nearest delimiter
				int end = text.length();
				for (String delim : delimiters) {
					int d = text.indexOf(delim, pos);
					if (d > -1) {
						end = Math.min(end, d);
					}
				}

				// A delimiter sitting right at the token start gives an empty range, which is
				// skipped here.
				if (pos > -1 && end > -1 && end > pos) {
					String l = text.substring(pos, end);
					try {
						// A link is kept only if some downloader config claims the URL and accepts
						// it; malformed URLs are dropped without notice.
						IDownloaderConfig cfg = JIDModel.getDownloaderConfigByUrl(l);
						if (cfg != null && cfg.validLink(l)) {
							links.add(l);
						}
					} catch (MalformedURLException e) {

					}
				}

				pos = text.indexOf(HTTP_TOKEN, pos + 1);
			}
		}

		return links;
	}

	/**
	 * Collects href links; links without http:// are resolved against the
	 * source url.
	 */
	public Set<String> getLinks(String text, String sourceUrl) throws IOException, CancelException {
		Set<String> links = new LinkedHashSet<String>();

		if (text != null) {
			text = LinkExtractor.preFilterHtml(text);
			// Once each delimiter becomes a single quote, one character search finds the end of
			// any value.
			for (int i = 0; i < delimiters.length; i++) {
				text = StringUtil.replaceAll(text, delimiters[i], "'");
			}
			String href = "href";
			int pos = 0;
			boolean hasSource = sourceUrl != null && sourceUrl.length() > 0;
			while ((pos = text.indexOf(href, pos + 1)) > -1) {
				// skip the attribute name, '=' and the opening quote
				int start = (pos + 6);
				int end = text.indexOf('\'', start);
				// no quote left, so no value either
				if (end < 0) {
					break;
				}
				String l = text.substring(start, end);
				if (l.length() > 0) {
					// Without a source URL, relative values are passed on unchanged to the config
					// lookup.
					if (!l.startsWith(HTTP_TOKEN) && hasSource) {
						l = UrlUtil.getAbsolutePath(l, sourceUrl);
					}
					try {
						IDownloaderConfig cfg = JIDModel.getDownloaderConfigByUrl(l);
						if (cfg != null && cfg.validLink(l)) {
							links.add(l);
						}
					} catch (MalformedURLException e) {

					}
				}
			}
		}
		return links;
	}

	/**
	 * Collects the values of the given attribute, resolved against the source
	 * url and kept only if all link conditions match.
	 */
	public Set<String> getLinks(String text, String sourceUrl, String htmlAttr, List<URLConfig> linkConditions)
			throws IOException, CancelException {
		Set<String> links = new LinkedHashSet<String>();
		int pos = 0;
		boolean hasSource = sourceUrl != null && sourceUrl.length() > 0;
		text = LinkExtractor.preFilterHtml(text);
		// Example: for htmlAttr "src", "src='a.jpg'" gives start = pos + 5, just past "='".
		// Delimiters are not rewritten here, so a value ends only at a single quote.
		while ((pos = text.indexOf(htmlAttr, pos + 1)) > -1) {
			int start = pos + htmlAttr.length() + 2;
			int end = text.indexOf('\'', start);
			if (end < 0) {
				break;
			}
			String l = text.substring(start, end);
			if (l.length() > 0) {
				if (!l.startsWith(HTTP_TOKEN) && hasSource) {
					l = UrlUtil.getAbsolutePath(l, sourceUrl);
				}

				// Every condition must match; a null list keeps all values, and so does an empty
				// one, since result stays true.
				if (linkConditions != null) {
					boolean result = true;
					for (URLConfig urlConfig : linkConditions) {
						if (!urlConfig.matchesExpression(l)) {
							result = false;
							break;
						}
					}
					if (result) {
						links.add(l);
					}
				} else {
					links.add(l);
				}
			}
		}
		return links;
	}

	private void load() {
		delimiters = JIDModel.getDelimiters();
	}

}
