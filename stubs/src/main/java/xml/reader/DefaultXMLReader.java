/* Small working replacement of the maker's base-library class DefaultXMLReader: only the members this program calls. */
package xml.reader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DefaultXMLReader {

	/**
	 * Namespace-aware SAX parse of the file, so handlers get the local names.
	 */
	public static void read(Path file, Charset cs, ContentHandler h) throws IOException, SAXException {
		SAXParserFactory f = SAXParserFactory.newInstance();
		f.setNamespaceAware(true);
		InputStream in = Files.newInputStream(file);
		try {
			XMLReader r = f.newSAXParser().getXMLReader();
			r.setContentHandler(h);
			r.parse(new InputSource(new InputStreamReader(in, cs)));
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		} finally {
			in.close();
		}
	}
}
