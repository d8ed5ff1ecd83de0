// Stand-in, for Robolectric, of android.util.Xml.parse(InputStream, Xml.Encoding, ContentHandler).
// On a device that method parses with the native Expat library, which Robolectric lacks; this
// shadow hands the stream to the JDK's SAX parser instead. Like Expat's, the element and
// attribute names it reports are interned Strings, so code that compares them by reference
// (TXmlNode) behaves as on a device.
package host;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
			throws IOException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
		factory.setNamespaceAware(true);
		XMLReader reader;
		try {
			reader = factory.newSAXParser().getXMLReader();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		// Names come back as interned Strings, as Expat's do.
		reader.setFeature("http://xml.org/sax/features/string-interning", true);
		reader.setContentHandler(contentHandler);
		InputSource source = new InputSource(in);
		// UTF_8 becomes "UTF-8", ISO_8859_1 "ISO-8859-1", and so on.
		source.setEncoding(encoding.name().replace('_', '-'));
		reader.parse(source);
	}
}
